/*
 * Opens a two-item dialog when the photo is tapped, with camera first and gallery second. The
 * choice goes to PublicBuyRequestDialogListener, which receives this listener and the picked
 * index: 0 for camera, 1 for gallery.
 */
package com.android.appshopping.publicbuyrequest;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.appshopping.R;

class ImagePickClickListener implements OnClickListener {
	final PublicBuyRequestActivity activity;

	ImagePickClickListener(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		new AlertDialog.Builder(activity)
				.setItems(
						new String[] {
								activity.getResources()
										.getString(
												R.string.public_purchase_get_img_from_camera),
								activity.getResources()
										.getString(
												R.string.public_purchase_get_img_from_gallery) },
						new PublicBuyRequestDialogListener(this)).show();
	}
}
