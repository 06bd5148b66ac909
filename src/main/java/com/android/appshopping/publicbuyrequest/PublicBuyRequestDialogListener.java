/*
 * Handles a choice in the image-pick dialog: index 0 calls takePhoto and index 1 calls chooseIcon
 * on the activity's photo picker, while any other index does nothing.
 */
package com.android.appshopping.publicbuyrequest;

import android.content.DialogInterface;
import android.util.Log;

class PublicBuyRequestDialogListener implements DialogInterface.OnClickListener{
	final ImagePickClickListener owner;
	
	PublicBuyRequestDialogListener(ImagePickClickListener owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
			Log.d("PublicBuyRequestActivity","arg1 = "+arg1);
			switch(arg1){
			case 0:
				owner.activity.photoPicker.takePhoto();
				break;
			case 1:
				owner.activity.photoPicker.chooseIcon();
				break;
			}
	}

}
