/*
 * Receives ChangeBindPhoneNumberActivity's messages and changes that activity's views and fields
 * directly. A message with what 0 shows the progress dialog and what 1 hides it. A message whose
 * what equals countdownWhat drives the one-second resend countdown on getCodeButton.
 */
package com.android.appshopping.account;

import android.os.Handler;
import android.os.Message;

import com.android.appshopping.R;

class ChangeBindPhoneHandler extends Handler{
	final ChangeBindPhoneNumberActivity activity;

	ChangeBindPhoneHandler(ChangeBindPhoneNumberActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// The progress codes 0 and 1 never equal countdownWhat, which starts at 100, so the
		// countdown check below does not fire for them.
		switch(msg.what){
		case 0://show pd
			activity.showProgress();
			break;
		case 1://hide pd
			activity.hideProgress();
		}
		
		// Each tick subtracts one and reposts itself a second later. From 60 the label shows (59),
		// then (58), and so on. At 0 the pending ticks are removed, the button gets back its
		// clickability and original label, and the counter returns to 60 for the next request.
		if(msg.what == activity.countdownWhat){
			activity.countdownSeconds = activity.countdownSeconds - 1;
			if(activity.countdownSeconds <= 0){//stop countdown
				activity.countdownHandler.removeMessages(activity.countdownWhat);
				
				activity.getCodeButton.setClickable(true);
				activity.getCodeButton.setText(R.string.regist_indentify_code_btn_text);
				activity.countdownSeconds = 60;
			}else{//continue countdown
				activity.getCodeButton.setClickable(false);
				activity.countdownHandler.sendEmptyMessageDelayed(activity.countdownWhat,1000);
				
				activity.getCodeButton.setText(activity.getResources().getString(R.string.regist_get_indentify_code_again_text) + "(" + activity.countdownSeconds + ")");
			}			
		}
	}
}
