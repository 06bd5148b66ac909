/*
 * Sends a reply to the message shown in the detail activity when the button is tapped. The reply
 * goes out only if the network check and the activity's validateReply both pass; otherwise the
 * click does nothing here.
 */
package com.android.appshopping.message;

import android.os.AsyncTask;
import android.view.View;

import com.android.appshopping.util.AppUtils;

class ReplyClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	ReplyClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.checkNetworkAvailable(activity)) {
			if (activity.validateReply()) {
				ReplyCallback callback = new ReplyResultListener(this);
				MessageInfo info = new MessageInfo();
				info.MsgID = activity.message.MsgID;
				info.Content = activity.replyContentEdit.getText().toString();
				info.Title = activity.replyTitleEdit.getText().toString();
				info.Sender = AppUtils.getLoginMemberId(activity);
				// The reply goes back to the original sender and keeps the original MsgID.
				info.Receiver = activity.message.Sender;
				info.SendTime = AppUtils.getCurrentDateTime();
				AsyncTask<Void, Void, Void> task = new ReplyMessageTask(info,
						callback);
				task.execute();
			}
		}
	}
}
