/*
 * Closes the service-center dial confirmation without placing a call; the negative button of the
 * dialog built in DialClickListener uses it.
 */
package com.android.appshopping.servicecenter;

import android.content.DialogInterface;

class DialCancelListener implements DialogInterface.OnClickListener{
    final DialClickListener  dialClickListener;
    
    DialCancelListener(DialClickListener dialClickListener){
        this.dialClickListener = dialClickListener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Dismissing is the cancel action; nothing else happens, so no intent is started.
        arg0.dismiss(); 
    }

}
