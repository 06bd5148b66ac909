/*
 * Starts a search in a ShangjiaMuLuActivity when the keyboard's send action fires or an Enter key
 * event arrives. Returning true marks the action as handled. Any other action returns false and
 * runs nothing.
 */
package com.android.appshopping;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class SearchEditorActionListener implements OnEditorActionListener {
	final ShangjiaMuLuActivity activity;
	
	SearchEditorActionListener(ShangjiaMuLuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			activity.search();
			return true;
		}
		return false;
	}
}
