/*
 * On click, dismisses the dialog and builds a PlaceItem filled with a fixed sample name, phone
 * number and address.
 */
package com.ixretix;

import android.content.DialogInterface;

import tw.com.velrenia.poi.PlaceItem;

/*package*/
class SampleDestinationClickListener implements DialogInterface.OnClickListener {
	final Papago papago;
	SampleDestinationClickListener(final Papago papago) {
		this.papago = papago;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		final PlaceItem placeItem = new PlaceItem();
		placeItem.name = "長庚醫院";
		placeItem.tel = "87510123";
		placeItem.address = "港墘路200";
	}
}
