/*
 * LoginCallback used by LoginActivity: it posts progress messages to the activity's handler and
 * maps LoginTask result codes to toasts, completing the login flow on success.
 */
package com.android.appshopping.login;

import android.content.Intent;
import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.collection.UpdateCollectionLocalDataTask;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.QFCApplication;

class LoginResultHandler implements LoginCallback {
    
    final LoginActivity activity;
    
    LoginResultHandler (LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onStart() {
        // onStart is called from LoginTask's background work, so it posts a message instead of
        // touching the dialog directly.
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(LoginHandler.START_LOGIN);
        }
    }

    @Override
    public void onResult(int resultCode, int mType, int compId, int membId) {
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(LoginHandler.END_LOGIN);
        }
        
        Log.d("LoginActivity","LoginEnd status = "+resultCode+"   MType = "+mType+"   MembID = "+membId);
        switch (resultCode) {
        // Code 1 means the password hash matched; only member type 2 is accepted, the same type
        // LoginTask stores credentials for.
        case 1:
            if(mType == 2){
                AppUtils.showToastResId(activity, R.string.login_succ);
                QFCApplication app = (QFCApplication)activity.getApplication();
                // Marks the session as logged in, opens MeActivity, starts a refresh of local
                // collection data, then closes the login screen.
                app.setLoggedIn(true);
                Intent intent = new Intent(activity,MeActivity.class);
                activity.startActivity(intent);
                new UpdateCollectionLocalDataTask(activity).execute();
                activity.finish();
            }
            else{
                AppUtils.showToastResId(activity, R.string.login_type_error_msg);
            }
            break;
        case 2:
            AppUtils.showToastResId(activity, R.string.login_username_no_exite);
            break;

        case 3:
            AppUtils.showToastResId(activity, R.string.login_password_fail);
            break;
        case 300:
            AppUtils.showToastResId(activity, R.string.no_internet_toast);
            break;
        // Unlisted codes only hide the progress dialog.
        default:
            break;
        }
        
        
    }
}
