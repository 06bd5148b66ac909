/*
 * Positive-button handler for the registration agreement dialog; it only marks the owning
 * UserRegisterActivity as agreed, which AgreementDismissListener checks.
 */
package com.android.appshopping.login;

import android.content.DialogInterface;

class AgreeClickListener implements DialogInterface.OnClickListener {
    
    final UserRegisterActivity activity;

    AgreeClickListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.agreed = true;
    }
}
