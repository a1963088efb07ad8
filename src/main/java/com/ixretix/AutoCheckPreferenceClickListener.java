/*
 * Handles a click on a preference by checking for an account of type "com.goyourlife.wsfms" in the
 * activity's AccountManager, and asks the activity to add one when none is found.
 */
package com.ixretix;

import android.accounts.Account;
import android.preference.Preference;

import tw.com.velrenia.util.Logger;

/*package*/
class AutoCheckPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final IMapPreferenceActivity preferenceActivity;
	AutoCheckPreferenceClickListener(final IMapPreferenceActivity preferenceActivity) {
		this.preferenceActivity = preferenceActivity;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Logger.info("IMapPreferenceActivity", "_prefIMapUpdateAutoCheckOnClickListener");
		final Account[] accounts =
				preferenceActivity.accountManager.getAccountsByType("com.goyourlife.wsfms");
		// Returns true only after addGoLifeAccount is called, which marks the click as consumed.
		// When an account already exists it returns false, so the default preference handling
		// continues.
		boolean consumed = false;
		if (accounts.length > 0) {
			// An account already exists.
			;
		} else {
			preferenceActivity.addGoLifeAccount();
			consumed = true;
		}
		return consumed;
	}
}
