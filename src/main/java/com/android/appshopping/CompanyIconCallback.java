/*
 * Receives the result of loading the company icon for a ShangJiaDetailActivity and shows either
 * the icon or the company name.
 */
package com.android.appshopping;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.appshopping.util.ImageLoadCallback;

class CompanyIconCallback implements ImageLoadCallback {
	final ShangJiaDetailActivity activity;
	CompanyIconCallback(ShangJiaDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onImageLoaded(Drawable drawable, ImageView targetImageView, String url) {
		// The icon and name views are always toggled opposite each other. A null drawable hides
		// the icon and shows business.CName as text instead.
		if (drawable != null) {
			activity.companyIcon.setVisibility(View.VISIBLE);
			activity.companyName.setVisibility(View.GONE);
			targetImageView.setImageDrawable(drawable);
		} else {
			activity.companyIcon.setVisibility(View.GONE);
			activity.companyName.setVisibility(View.VISIBLE);
			activity.companyName.setText(activity.business.CName);
		}
	}
	
}
