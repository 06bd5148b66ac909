/*
 * Handles taps on the dial button by asking the user to confirm before calling the service center.
 * Confirming goes to DialConfirmListener and cancelling to DialCancelListener; each gets this
 * listener as its way back to the activity.
 */
package com.android.appshopping.servicecenter;

import android.app.AlertDialog;
import android.view.View;

import com.android.appshopping.R;

class DialClickListener implements View.OnClickListener{
    final ServiceCenterActivity activity;
    
    DialClickListener(ServiceCenterActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View arg0) {
        // The dialog is built fresh on every tap, so repeated taps can stack several dialogs.
        new AlertDialog.Builder(activity).setPositiveButton(R.string.comfirm, new DialConfirmListener(this)).setNegativeButton(R.string.cancel, new DialCancelListener(this)).setMessage(R.string.really_to_dial_service_center_phone).show();
    }

}
