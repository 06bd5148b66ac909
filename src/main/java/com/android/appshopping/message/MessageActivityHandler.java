/*
 * Main-thread handler for MessageActivity: message 100 restyles the tabs for the current tabIndex
 * and shows the loading footer; other codes are ignored.
 */
package com.android.appshopping.message;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageActivityHandler extends Handler{
	final MessageActivity activity;
	MessageActivityHandler(MessageActivity act){
		this.activity = act;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			activity.updateTabs();
			if (activity.footerView!= null) {
				activity.footerView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
