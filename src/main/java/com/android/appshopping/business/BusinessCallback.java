/*
 * Receives BusinessDetailTask's events: load start, then the parsed business, then the product
 * images list.
 */
package com.android.appshopping.business;

import android.graphics.Bitmap;

import com.android.appshopping.pojo.BusinessItem;

import java.util.ArrayList;

public interface BusinessCallback {

    public void onLoadStart();

    public void onBusinessLoaded(BusinessItem business);

    public void onProductImagesLoaded(ArrayList<Bitmap> productImages);

}
