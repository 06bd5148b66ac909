/*
 * Relays contact loading to ChangeGerenXinxi: it sends message 100 at start, then stores the
 * contact before sending 101 so the handler finds it set.
 */
package com.android.appshopping.account;

class ContactInfoListener implements UserInfoListener {
	@Override
	public void onLoadStart() {
		activity.handler.sendEmptyMessage(100);
	}
	@Override
	public void onLoaded(int state, CHUserContactInfo contact) {
		activity.contact = contact;
		activity.handler.sendEmptyMessage(101);
	}
	final ChangeGerenXinxi activity;
	ContactInfoListener(ChangeGerenXinxi activity) {
		this.activity = activity;
	}
}
