package com.android.appshopping.message;

class DeleteResultListener implements DeleteCallback {
	final MessageDetailActivity activity;

	DeleteResultListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDeleteFinished(boolean status) {
		if (status) {
			activity.message.IsRead = 1;
			activity.handler.sendEmptyMessage(100);
		}
	}
}
