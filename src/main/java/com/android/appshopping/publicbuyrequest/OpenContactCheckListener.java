/*
 * Mirrors the public-phone checkbox into the activity's openContact flag, which fillRequestInfo
 * sends as OpenContact 1 when checked and 0 otherwise.
 */
package com.android.appshopping.publicbuyrequest;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class OpenContactCheckListener implements OnCheckedChangeListener {
	final PublicBuyRequestActivity activity;

	OpenContactCheckListener(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.openContact = isChecked;
	}
}
