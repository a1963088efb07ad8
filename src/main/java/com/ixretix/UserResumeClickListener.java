/*
 * Sends IMAP_PREFERENCE_ACTIVITY_USER_RESUME_REQ to Papago's iMap handler, using its ordinal as
 * the message code, then closes the dialog. The receiving handler has to map what back by that
 * same ordinal.
 */
package com.ixretix;

import android.content.DialogInterface;

import tw.com.velrenia.papago.ImapMessageType;

class UserResumeClickListener implements DialogInterface.OnClickListener {

    final IMapPreferenceActivity activity;

    UserResumeClickListener(IMapPreferenceActivity iMapPreferenceActivity) {
        activity = iMapPreferenceActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.papago.getImapHandler().sendEmptyMessage(ImapMessageType.IMAP_PREFERENCE_ACTIVITY_USER_RESUME_REQ.ordinal());
        dialog.dismiss();
    }

}
