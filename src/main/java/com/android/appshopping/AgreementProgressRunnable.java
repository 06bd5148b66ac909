/*
 * Background loop that raises the activity's shared progress counter by 10 every half second and,
 * after each step, posts a ProgressUpdater to the activity's handler so the change is handled on
 * the handler's thread.
 */
package com.android.appshopping;

import android.util.Log;

class AgreementProgressRunnable implements Runnable {
	final AgreementActivity activity;

	AgreementProgressRunnable(AgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Log.d("AgreementActivity", "mProgressStatus = " + activity.progress);
		while (activity.progress <= 100) {
			activity.progress += 10;
			// 模拟耗时操作，每次增加后睡眠500毫秒
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 发送进度改变的消息
			activity.handler.post(new ProgressUpdater(this));
		}
	}

}
