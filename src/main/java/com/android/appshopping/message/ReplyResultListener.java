/*
 * Runs on the main thread once a reply finishes. On success it posts code 102, which hides
 * progress and closes the detail screen, then shows a success toast. On failure it shows only a
 * failure toast.
 */
package com.android.appshopping.message;

import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

class ReplyResultListener implements ReplyCallback {
	final ReplyClickListener owner;

	ReplyResultListener(ReplyClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onReplyFinished(boolean status) {
		Log.d("MessageDetailActivity", "finish status = " + status);
		if (status) {
			owner.activity.handler.sendEmptyMessage(102);
			AppUtils.showToastResId(owner.activity,
					R.string.message_detail_reply_succ);
		} else {
			AppUtils.showToastResId(owner.activity,
					R.string.message_detail_reply_fail);
		}
	}
}
