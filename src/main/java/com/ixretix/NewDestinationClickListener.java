/*
 * Dismisses its dialog, then passes the place given at construction to PapagoJNI.iPoiP2pNewDest.
 */
package com.ixretix;

import android.content.DialogInterface;

import com.pelnevan.PapagoJNI;

import tw.com.velrenia.poi.PlaceItem;

/*package*/
class NewDestinationClickListener implements DialogInterface.OnClickListener {
	final Papago papago;
	/**
	 * Set once in the constructor, so each listener instance always sends the same place.
	 */
	private final PlaceItem destination;
	NewDestinationClickListener(final Papago papago, final PlaceItem destination) {
		this.papago = papago;
		this.destination = destination;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PapagoJNI.iPoiP2pNewDest(destination);
	}
}
