/*
 * Ends a cart deletion: it hides the progress dialog and, only when the server reported success,
 * drops the selected rows from the list.
 */
package com.android.appshopping.shoppingcar;

import android.util.Log;

class RemoveStateListener implements CartRemoveCallback{
    final MyShoppingCarActivity activity;

    RemoveStateListener(MyShoppingCarActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRemoveStart() {
    }

    @Override
    public void onRemoveFinish(Boolean isSuccess) {
        Log.d(MyShoppingCarActivity.class.getSimpleName(), "removeCollectionFinish  status = "
                + isSuccess);
        // The dialog is hidden whether or not the deletion succeeded.
        activity.handler.sendEmptyMessage(4);
        // CartDeleteTask passes a boxed primitive, so this unboxing never meets null.
        if (isSuccess) {
            if (activity.adapter != null) {
                activity.adapter.removeSelected();
            }
        }
    }
}
