/*
 * Main-thread handler for UserRegisterActivity: messages 1 and 2 show and hide the registration
 * progress dialog, and 100 drives the one-second countdown on the get-code button.
 */
package com.android.appshopping.login;

import android.os.Handler;
import android.os.Message;

import com.android.appshopping.R;

class RegisterHandler extends Handler {
    final UserRegisterActivity activity;
    
    RegisterHandler (UserRegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
        case 1:
            activity.showProgress();
            break;
        case 2:
            activity.hideProgress();
            break;
        // This 100 must equal the activity's countdownMessage, since that is the value that gets
        // posted.
        case 100:
            // Each tick decrements the count and reposts itself one second later, so from 60 the
            // label shows 59, then 58 and so on. When the count reaches 0, the button is
            // re-enabled and the count is reset to 60 for the next request.
            activity.countdownSeconds--;
            if(activity.countdownSeconds > 0){
                activity.getCodeButton.setClickable(false);
                activity.handler.sendEmptyMessageDelayed(activity.countdownMessage, 1000);
                activity.getCodeButton.setText(
                        activity.getResources().getString(
                        		R.string.regist_get_indentify_code_again_text)
                        +"("+activity.countdownSeconds+")");
            }
            else{
                activity.handler.removeMessages(activity.countdownMessage);
                activity.getCodeButton.setClickable(true);
                activity.getCodeButton.setText(
                        R.string.regist_indentify_code_btn_text);
                activity.countdownSeconds = 60;
            }
            break;
        default:
            break;
        }
    }
}
