/*
 * Shows the cart's bottom operation bar only while the adapter reports a non-empty selection.
 */
package com.android.appshopping.shoppingcar;

import android.view.View;

class ListVisibilityListener implements CartChangeCallback{
    final MyShoppingCarActivity activity;
    
    ListVisibilityListener(MyShoppingCarActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(boolean selectionEmpty) {
        // Hidden with GONE rather than INVISIBLE, so the bar also gives up its layout space.
        if(selectionEmpty){
            activity.operatView.setVisibility(View.GONE);
        }else{
            activity.operatView.setVisibility(View.VISIBLE);
        }
    }

}
