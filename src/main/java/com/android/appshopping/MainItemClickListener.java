/*
 * Routes taps on the main menu by position. Position 0 asks for a camera or gallery icon source, 4
 * only shows an incomplete-feature toast, and 6 needs a logged-in member. Every other position
 * opens the screen from createMenuIntent.
 */
package com.android.appshopping;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.appshopping.util.AppUtils;

class MainItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	MainItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Log.i("dana", "arg2 = " + index);
		if (index == 0) {
			// Let the user pick the icon source: camera or gallery
			new AlertDialog.Builder(activity)
					.setItems(new String[] { activity.getResources().getString(R.string.icon_search_camera), activity.getResources().getString(R.string.choose_icon) }, new IconChoiceListener(this)).show();
		} else if (index == 4) {
			AppUtils.showToastResId(activity, R.string.no_complete_alert);
		} else if (index == 6) {
			// A member id of -1 means nobody is logged in, so the user gets a toast instead of the
			// screen.
			if (AppUtils.getLoginMemberId(activity) == -1)
				AppUtils.showToastResId(activity, R.string.no_login_toast_msg);
			else
				activity.startActivity(activity.createMenuIntent(index));
		} else {
			activity.startActivity(activity.createMenuIntent(index));
		}
	}
}
