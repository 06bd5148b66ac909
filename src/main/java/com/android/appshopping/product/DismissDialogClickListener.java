/*
 * Dialog button handler that only closes the dialog; the held detail activity is not used by the
 * click.
 */
package com.android.appshopping.product;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    
    final ProductDetailActivity activity;

    DismissDialogClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
