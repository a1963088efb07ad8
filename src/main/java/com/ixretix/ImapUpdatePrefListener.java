/*
 * Schedules an IMAP update message on Papago's imapHandler when the auto-check preference is
 * turned on while the update observable is running.
 */
package com.ixretix;

import android.content.SharedPreferences;

import com.ixretix.letspapago.R;
import tw.com.velrenia.util.Logger;
import tw.com.velrenia.papago.ImapMessageType;

class ImapUpdatePrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final Papago papago;

    ImapUpdatePrefListener(Papago papago) {
      this.papago = papago;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      Logger.log("Papago", "onSharedPreferenceChanged() - key = " + key);
      String autoCheckKey = papago.getResources().getString(R.string.prefIMapUpdateAutoCheckKey);

      // All three checks must hold: the changed key is the auto-check key, its stored value is
      // true (false if absent), and the status is RUNNING. Turning the preference off sends
      // nothing.
      if (key.equals(autoCheckKey) && sharedPreferences.getBoolean(autoCheckKey, false)
          && Papago.updateObservable.getStatus() == PapagoStatus.RUNNING) {
        // The message's what is the enum ordinal, sent after 500 ms.
        papago.imapHandler.sendEmptyMessageDelayed(ImapMessageType.TRIGGER_IMAP_UPDATE_IND
                .ordinal(), 500);
      }
    }
  }
