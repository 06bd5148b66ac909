/*
 * Relays business-data loading events to the merchant detail screen. Load start posts message 100
 * to show progress, and a loaded item is stored and bound before message 101 hides progress.
 * Product bitmaps go straight to the recommended-products binding.
 */
package com.android.appshopping;

import android.graphics.Bitmap;

import com.android.appshopping.business.BusinessCallback;
import com.android.appshopping.pojo.BusinessItem;

import java.util.ArrayList;

class DetailDataListener implements BusinessCallback
{
	final ShangJiaDetailActivity activity;

	DetailDataListener(ShangJiaDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoadStart()
	{
		activity.handler.sendEmptyMessage(100);
	}

	@Override
	public void onBusinessLoaded(BusinessItem businessItem)
	{
		this.activity.business = businessItem;
		this.activity.bindDetail();
		this.activity.handler.sendEmptyMessage(101);
	}

	@Override
	public void onProductImagesLoaded(ArrayList<Bitmap> bitmaps)
	{
		this.activity.bindRecommendProducts(bitmaps);
	}
}
