/*
 * Takes the filter panel's selection, reduces it to one product index on the icon-editing screen,
 * and hides the panel. When a filtered bitmap exists, it also opens the product list as type 2,
 * passing that bitmap as JPEG bytes along with the chosen index.
 */
package com.android.appshopping;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.appshopping.filter.SelectionCallback;
import com.android.appshopping.product.ProductListDisplayActivity;
import com.android.appshopping.util.TokenManager;

import java.util.ArrayList;
import java.util.Iterator;

class EditIconFilterListener implements SelectionCallback
{
	final EditIconActivity activity;

	EditIconFilterListener(EditIconActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(ArrayList<ArrayList<Integer>> groups, boolean fabricSelected)
	{
		Log.d("EditIconActivity", "data.size = " + groups.size() + "  fabricSelected = " + fabricSelected);
		// The count totals ids across all groups so an empty selection can be detected.
		int count = 0;
		Iterator<ArrayList<Integer>> groupIterator = groups.iterator();
		while (groupIterator.hasNext()) {
			ArrayList<Integer> group = groupIterator.next();
			count = group.size() + count;
			// The last selected id wins
			for (Integer id : group)
				activity.selectedIndex = id;

		}
		// An empty selection falls back to 1 when fabric is selected, otherwise 5; for example,
		// groups [[],[]] with fabricSelected false give 5.
		if (count == 0) {
			if (fabricSelected)
				activity.selectedIndex = 1;
			else
				activity.selectedIndex = 5;
		}
		if (activity.filterView != null) {
			activity.filterView.setVisibility(View.GONE);
		}
		// Without a filtered bitmap, only the panel is hidden and no screen opens.
		if (activity.filteredBitmap != null) {
			Intent intent = new Intent(activity, ProductListDisplayActivity.class);
			intent.putExtra("com.android.qfc.product.list.type", 2);
			intent.putExtra("bitmap_byte", TokenManager.bitmapToJpeg(activity, activity.filteredBitmap));
			intent.putExtra("product_id", activity.selectedIndex);
			Log.d("EditIconActivity", "start category activity");
			activity.startActivity(intent);
			activity.overridePendingTransition(-1, -1);
		}
	}
}
