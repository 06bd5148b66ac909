/*
 * Handler for the merchant detail screen. Codes 1 to 3 put the already-loaded company icon, large
 * image or map bitmap into its view, codes 100 and 101 show or hide progress, and other codes are
 * ignored.
 */
package com.android.appshopping;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DetailHandler extends Handler
{
	final ShangJiaDetailActivity activity;

	DetailHandler(ShangJiaDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch (message.what)
		{
			case 1:
				// A null bitmap leaves the view unchanged; for codes 2 and 3 the view is only made
				// visible once its bitmap exists.
				if (activity.companyBitmap != null) {
					activity.companyIcon.setImageBitmap(activity.companyBitmap);
				}
				break;
			case 2:
				if (activity.maxBitmap != null){
					activity.maxImage.setVisibility(View.VISIBLE);
					activity.maxImage.setImageBitmap(activity.maxBitmap);
				}
				break;
			case 3:
				if (activity.mapBitmap != null)
				{
					activity.mapImage.setVisibility(View.VISIBLE);
					activity.mapImage.setImageBitmap(activity.mapBitmap);
				}

				break;
			case 100:
				activity.showProgress();
				break;
			case 101:
				activity.hideProgress();
				break;
		}
	}
}
