/*
 * Runs UI updates for the message detail screen from codes posted by callbacks such as
 * ReadStatusListener (100) and ReplyResultListener (102). Code 100 redraws the read-state label.
 * Code 101 shows the progress indicator. Code 102 hides it and closes the activity. Any other code
 * is ignored.
 */
package com.android.appshopping.message;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.appshopping.R;

class MessageDetailHandler extends Handler {
	final MessageDetailActivity activity;

	MessageDetailHandler(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("MessageDetailActivity", "handler msg.what = " + msg.what);
		switch (msg.what) {
		case 100:
			// The label changes only when a message is loaded. IsRead 1 picks the read text and
			// any other value the unread text, each after the same prefix.
			if (activity.message != null) {
				if (activity.message.IsRead == 1) {
					activity.readStateView
							.setText(activity
									.getResources()
									.getString(
											R.string.message_center_detail_read_state_text)
									+ activity
											.getResources()
											.getString(
													R.string.message_list_msg_read_state_read));
				} else {
					activity.readStateView
							.setText(activity
									.getResources()
									.getString(
											R.string.message_center_detail_read_state_text)
									+ activity
											.getResources()
											.getString(
													R.string.message_list_msg_read_state_unread));
				}
			}
			break;
		case 101:
			activity.showProgress();
			break;
		case 102:
			activity.hideProgress();
			activity.finish();
			break;
		default:
			break;
		}
	}
}
