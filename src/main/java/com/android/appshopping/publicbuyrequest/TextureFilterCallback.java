/*
 * Applies the texture panel's pick: shows the picked names space-separated in textureText, or a
 * default label when there are none, stores one id in textureId and closes the panel.
 */
package com.android.appshopping.publicbuyrequest;

import android.util.Log;
import android.view.View;

import com.android.appshopping.R;
import com.android.appshopping.filter.FilterResultCallback;

import java.util.ArrayList;

class TextureFilterCallback implements FilterResultCallback {
	final PublicBuyRequestActivity activity;

	TextureFilterCallback(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ArrayList<Integer> result) {
		final String COM = " ";
		String textureString = "";
		// Reset to 0 so an empty pick clears the old id; with several ids the last one wins, e.g.
		// [5, 8] leaves 8.
		activity.textureId = 0;
		for (Integer id : result) {
			Log.i("PublicBuyRequestActivity", "texture id = " + id);
			textureString += activity.filterData.getCategoryName(id) + COM;
			activity.textureId = id;
		}
		if (textureString.equals("")) {
			textureString = activity.getResources().getString(R.string.product_filter_texture_text);
		}
		activity.textureText.setText(textureString);
		if (activity.textureFilterView.getVisibility() == View.VISIBLE) {
			activity.textureFilterView.setVisibility(View.GONE);
		}
	}
}
