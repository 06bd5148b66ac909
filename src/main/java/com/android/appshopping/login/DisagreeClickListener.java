/*
 * Negative-button handler for the agreement dialog: clears agreed and finishes
 * UserRegisterActivity, so the later dismiss callback also sees agreed as false.
 */
package com.android.appshopping.login;

import android.content.DialogInterface;

class DisagreeClickListener implements DialogInterface.OnClickListener {
    final UserRegisterActivity activity;

    DisagreeClickListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.agreed = false;
        activity.finish();
    }
}
