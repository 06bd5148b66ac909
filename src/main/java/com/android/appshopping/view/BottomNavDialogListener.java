/*
 * Handles the search tab's chooser. It first sends the bottom_press broadcast, as the other tabs
 * do, then opens EditIconActivity with an extra that depends on the chosen item.
 */
package com.android.appshopping.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.appshopping.EditIconActivity;

class BottomNavDialogListener implements DialogInterface.OnClickListener {
	final BottomNavArea navArea;

	BottomNavDialogListener(BottomNavArea navArea) {
		this.navArea = navArea;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		navArea.getContext().sendBroadcast(new Intent("com.android.appshopping.bottom_press"));
		// which is the index in the items array: 0 is the camera string and 1 is the gallery
		// string. Each sets a different extra key (1 or 2), so EditIconActivity can tell them
		// apart by which key is present.
		switch (which) {
		case 0:
			Intent cameraInIntent = new Intent(navArea.getContext(),
					EditIconActivity.class);
			cameraInIntent.putExtra("camera_type_key", 1);
			navArea.getContext().startActivity(cameraInIntent);
			break;
		case 1:
			Intent galleryInIntent = new Intent(navArea.getContext(),
					EditIconActivity.class);
			galleryInIntent.putExtra("gallery_type_key", 2);
			navArea.getContext().startActivity(galleryInIntent);
			break;
		default:
			break;
		}
	}
}
