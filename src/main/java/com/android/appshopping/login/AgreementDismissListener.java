/*
 * Runs whenever the agreement dialog closes, by button or back press, and finishes
 * UserRegisterActivity unless the positive button set agreed first.
 */
package com.android.appshopping.login;

import android.content.DialogInterface;

class AgreementDismissListener implements DialogInterface.OnDismissListener {
    final UserRegisterActivity activity;
    
    AgreementDismissListener (UserRegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.agreed) {
            activity.finish();
        }
    }
}
