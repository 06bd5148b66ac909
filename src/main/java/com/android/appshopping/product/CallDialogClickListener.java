/*
 * Dialog button handler that places a direct phone call to the number of the product shown on the
 * detail screen, and does nothing when that number is null.
 */
package com.android.appshopping.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallDialogClickListener implements DialogInterface.OnClickListener {
    
    final ProductDetailActivity activity;

    CallDialogClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without this check the string concatenation would build the URI "tel:null", and
        // ACTION_CALL would dial it at once rather than opening the dialer.
        if (activity.product.Tel != null) {
            Intent directCall = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + activity.product.Tel));
            activity.startActivity(directCall);
        }
    }
    
}
