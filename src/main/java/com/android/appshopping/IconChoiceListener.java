/*
 * Handles the icon-source dialog opened from the main menu by starting the icon editor. Item 0,
 * the camera entry, passes camera_type_key=1; item 1, the choose-icon entry, passes
 * gallery_type_key=2; any other index does nothing.
 */
package com.android.appshopping;

import android.content.DialogInterface;
import android.content.Intent;

class IconChoiceListener implements DialogInterface.OnClickListener {
	final MainItemClickListener parent;

	IconChoiceListener(MainItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent willEditDressInfo = new Intent(parent.activity, EditIconActivity.class);
			willEditDressInfo.putExtra("camera_type_key", 1);
			parent.activity.startActivity(willEditDressInfo);
			break;
		case 1:
			willEditDressInfo = new Intent(parent.activity, EditIconActivity.class);
			willEditDressInfo.putExtra("gallery_type_key", 2);
			parent.activity.startActivity(willEditDressInfo);
			break;
		}
	}
}
