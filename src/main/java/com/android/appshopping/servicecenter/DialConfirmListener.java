/*
 * Places the service-center phone call once the user confirms in the dialog from
 * DialClickListener, using the activity that the listener holds.
 */
package com.android.appshopping.servicecenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialConfirmListener implements DialogInterface.OnClickListener{
    final DialClickListener  dialClickListener;
    
    DialConfirmListener(DialClickListener dialClickListener){
        this.dialClickListener = dialClickListener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // ACTION_CALL dials at once rather than opening the dialer, and Android allows it only
        // when the app holds the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02055501234"));
        // startActivity needs a Context, so the call goes through the activity kept by the owning
        // DialClickListener.
        dialClickListener.activity.startActivity(intent); 
    }

}
