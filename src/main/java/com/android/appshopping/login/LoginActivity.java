/*
 * Login screen that reads an account and password, runs a LoginTask and leaves the outcome to
 * LoginResultHandler, which opens MeActivity on success. Progress is driven by messages to handler
 * rather than direct calls, because the task's callbacks can run off the main thread. At creation
 * the activity closes itself when AppUtils reports no network, and it forwards an already
 * logged-in user straight to MeActivity. Other controls lead to registration and to a fixed web
 * page.
 */
package com.android.appshopping.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.QFCApplication;
import com.android.appshopping.view.TopNavArea;

public class LoginActivity extends Activity implements View.OnClickListener {

    private TopNavArea topNav;
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button registerButton;
    private TextView forgetPasswordText;
    private ProgressDialog progressDialog;
    /**
     * Created during field initialisation on the main thread, so its messages are handled there;
     * LoginResultHandler reaches it through this package-visible field.
     */
    Handler handler = new LoginHandler(this);
    private LoginCallback loginCallback = new LoginResultHandler(this);

    private void initViews () {
        topNav = (TopNavArea) this.findViewById(R.id.icon_search_top);
        topNav.setTitle(R.string.user_centre_title);

        forgetPasswordText = (TextView) findViewById(R.id.forget_password_txt);
        forgetPasswordText.setOnClickListener(this);

        accountInput = (EditText) findViewById(R.id.user_name_input_edit);
        passwordInput = (EditText) findViewById(R.id.password_input_edit);

        loginButton = (Button) findViewById(R.id.bt_deng_lu);
        loginButton.setOnClickListener(this);

        registerButton = (Button) findViewById(R.id.mian_fei_zhu_ce);
        registerButton.setOnClickListener(this);
    }
    
    /**
     * Creates the non-cancelable dialog lazily and reuses it, so repeated START_LOGIN messages
     * just show the same dialog again.
     */
    final void showProgress () {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.logining));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    final void hideProgress () {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_deng_lu:
            Log.d("LoginActivity", "click login btn");
            // Login starts only when the network check passes; otherwise the click does nothing
            // here.
            if(AppUtils.checkNetworkAvailable(this)){
            	AppUtils.checkNetwork(this, null, "OCP020001");
                // Both fields are trimmed, so surrounding spaces never reach LoginTask or the
                // stored credentials.
                String account = String.valueOf(accountInput.getText()).trim();
                String password = String.valueOf(passwordInput.getText()).trim();
                if (handler != null) {
                    // Shows progress immediately; LoginResultHandler.onStart posts the same
                    // message again once the task runs, and that reuses the one dialog.
                    handler.sendEmptyMessage(LoginHandler.START_LOGIN);
                }
                
                LoginTask task = new LoginTask(LoginActivity.this);
                task.setCallback(loginCallback);
                task.setCredentials(account, password);
                task.execute();

            }
            break;

        case R.id.mian_fei_zhu_ce:
            Log.d("LoginActivity", "regist btn click");
            if(AppUtils.checkNetworkAvailable(this)){
            	AppUtils.checkNetwork(this, null, "OCP020002");
                Intent intent = new Intent(LoginActivity.this, UserRegisterActivity.class);
                startActivity(intent);
            }
            break;
            
        case R.id.forget_password_txt:
            // Opens a fixed web address with ACTION_VIEW, handled by whichever app the system
            // picks for it.
            Uri uri= Uri.parse("http://203.0.113.20/getpass.php");
            startActivity(new Intent(Intent.ACTION_VIEW,uri));
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!AppUtils.checkNetworkAvailable(this)){
            finish();
        }else{
            QFCApplication app = (QFCApplication)getApplication();
            Log.d("LoginActivity", "login status = " + app.isLoggedIn());
            if (app.isLoggedIn()) {
                Intent intent = new Intent(this, MeActivity.class);
                startActivity(intent);
                AppUtils.checkNetwork(this, null, "OCP002006");
                finish();
            }
            
            setContentView(R.layout.login_layout);
            
            initViews();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Dismisses a still-showing progress dialog before the window goes away.
        hideProgress();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, with the code passed as the second argument rather
        // than the third.
        AppUtils.checkNetwork(this, "OCP020", null);
    }
}
