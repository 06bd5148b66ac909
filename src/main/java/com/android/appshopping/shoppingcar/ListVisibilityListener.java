package com.android.appshopping.shoppingcar;

import android.view.View;

class ListVisibilityListener implements ListVisibilityCallback{
    final MyShoppingCarActivity activity;
    
    ListVisibilityListener(MyShoppingCarActivity activity){
        this.activity = activity;
    }

    @Override
    public void setListVisible(boolean show) {
        if(show){
            activity.operatView.setVisibility(View.GONE);
        }else{
            activity.operatView.setVisibility(View.VISIBLE);
        }
    }

}
