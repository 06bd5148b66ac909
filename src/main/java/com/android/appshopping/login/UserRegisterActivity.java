/*
 * Registration screen. On each resume it shows an agreement dialog whose listeners finish the
 * screen unless the user agrees. Requesting a code needs an 11-character phone entry; it generates
 * a six-digit code, sends it with SendSmsTask and starts a 60-second countdown through
 * RegisterHandler. Registering validates the form against that code and then runs RegisterTask,
 * which calls back into buildUserInfoJson and posts progress messages to handler. Fields without
 * private are shared with the handler, task and dialog listeners in this package.
 */
package com.android.appshopping.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.android.appshopping.R;
import com.android.appshopping.pojo.UserInfo;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;
import com.android.appshopping.view.TopNavArea;

import java.security.SecureRandom;

public class UserRegisterActivity extends Activity implements View.OnClickListener {

    private TopNavArea topNav;
    private EditText phoneInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private EditText codeInput;
    private LinearLayout codeLayout;
    private Button registerButton;
    Button getCodeButton;
    private Button getPhoneButton;
    private String identifyCode;
    private AlertDialog agreementDialog;
    private ProgressDialog progressDialog;
    /**
     * Message code the countdown posts; RegisterHandler handles it under the literal 100, so both
     * must change together.
     */
    int countdownMessage = 100;
    /**
     * Seconds left on the get-code button; RegisterHandler decrements this count and resets it to
     * 60.
     */
    int countdownSeconds = 60;
    private int sex = 1;
    /**
     * Set by the agreement buttons and read by AgreementDismissListener; onResume clears it before
     * showing the dialog.
     */
    boolean agreed = false;
    Handler handler = new RegisterHandler(this);

    private void initViews () {
        topNav = (TopNavArea) this.findViewById(R.id.icon_search_top);
        topNav.setTitle(R.string.user_zhu_ce_title);

        phoneInput = (EditText) findViewById(R.id.user_name_input_edit);
        pwdInput = (EditText) findViewById(R.id.regist_pwd_input);
        confirmPwdInput = (EditText) findViewById(R.id.regist_confirm_pwd_input);
        codeInput = (EditText) findViewById(R.id.yan_zheng_ma_input_edit);
        registerButton = (Button) findViewById(R.id.bt_zhu_ce);
        registerButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.regist_get_identify_code);
        getCodeButton.setOnClickListener(this);
        getPhoneButton = (Button) findViewById(R.id.regist_get_phone_num);
        getPhoneButton.setOnClickListener(this);
        
        codeLayout = (LinearLayout) findViewById(R.id.register_activity_indentify_view);
    }
    
    private void saveInfo () {
        Log.d("UserRegisterActivity", "saveInfo input num = " + codeInput.getText().toString());
        // Registration starts only after every check in validateInput passes; each failure shows
        // its own toast.
        if (validateInput()) {
            new RegisterTask(this).execute();
        }
    }
    
    final String buildUserInfoJson () {
        UserInfo userInfo = new UserInfo();
        // Always registers as member type 2, the only type LoginResultHandler accepts, and sends
        // an MD5 hash of the password rather than the text.
        userInfo.member.MType = 2;
        userInfo.member.Login = String.valueOf(phoneInput.getText());
        userInfo.member.PWD = TokenManager.md5(String.valueOf(pwdInput.getText()));
        userInfo.member.IsAuth = 0;
        userInfo.member.RegTime = AppUtils.getCurrentDateTime();
        userInfo.contact.Sex = sex;
        userInfo.contact.Mobile = phoneInput.getText().toString();       
        
        return new Gson().toJson(userInfo);
    }
    
    /**
     * Checks run in order and stop at the first failure: empty phone, empty password or
     * confirmation, mismatched passwords, then the code.
     */
    private boolean validateInput () {
        boolean result = false;
        String phoneNum = String.valueOf(phoneInput.getText()).trim();
        String pwd = String.valueOf(pwdInput.getText()).trim();
        String confirmPwd = String.valueOf(confirmPwdInput.getText()).trim();
        if ("".equals(phoneNum)) {
            AppUtils.showToastResId(this, R.string.register_fail_no_usrname);
        } else if ("".equals(pwd) || "".equals(confirmPwd)) {
            AppUtils.showToastResId(this, R.string.register_fail_no_pwd);
        } else if (!passwordsMatch()) {
            AppUtils.showToastResId(this, R.string.register_fail_pwd_no_equels);
        }
        else if(!codeInput.getText().toString().equals(identifyCode)){
            AppUtils.showToastResId(this, R.string.regist_toast_indantify_code_error);
        } 
        else {
        	result = true;
        }
        return result;
    }
    
    private boolean passwordsMatch () {
        String pwd = String.valueOf(pwdInput.getText()).trim();
        String confirmPwd = String.valueOf(confirmPwdInput.getText()).trim();
        return pwd.equals(confirmPwd);
    }

    final void showProgress () {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.reging_alert));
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
        case R.id.regist_get_phone_num:
            AppUtils.checkNetwork(this, null, "OCP019001");
            TelephonyManager phoneMgr = (TelephonyManager) getSystemService(
            		Context.TELEPHONY_SERVICE);
            String phoneNum = phoneMgr.getLine1Number();
            if(phoneNum != null && phoneNum.length()>0){
            	// When +86 appears, substring(3) drops the first three characters, so
            	// +8612345678901 becomes 12345678901.
            	if(phoneNum.contains("+86")){
            		phoneNum.replace("+86", "");
            		phoneNum = phoneNum.substring(3);
            	}
            	phoneInput.setText(phoneNum);
            }
            break;
        case R.id.regist_get_identify_code:
            AppUtils.checkNetwork(this, null, "OCP019002");
            String num = phoneInput.getText().toString();
            // Exactly 11 characters are required; no check is made that they are digits.
            if(num != null && num.length() == 11){
            	// The first countdown tick comes one second later, and the button is disabled on
            	// that tick.
            	handler.sendEmptyMessageDelayed(countdownMessage, 1000);
            	// nextDouble is below 1, so randNum lies in [1, 10), and after scaling in [100000,
            	// 1000000), which gives six digits; for example, 0.5 gives 5.5 and then 550000.
            	double randNum = 1+new SecureRandom().nextDouble()*9;
            	randNum = randNum*100000;
            	identifyCode = String.valueOf((int)randNum);
            	String codeText = this.getResources().getString(
            			R.string.regist_sms_text_start)+identifyCode ;
            	SendSmsTask sendSmsTask = new SendSmsTask(this,
            			phoneInput.getText().toString(),
            			codeText);
				sendSmsTask.execute();
            }
            else{
                AppUtils.showToastResId(this, R.string.regist_toast_input_phone_num_error);
            }
            break;
            
        case R.id.bt_zhu_ce:
            AppUtils.checkNetwork(this, null, "OCP019003");
            saveInfo();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_zhu_ce_activity);

        initViews();
    }
    
    @Override
    protected void onDestroy() {
        // Closes the progress dialog if it is still showing when the screen is destroyed.
        hideProgress();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the dialog must be accepted again each time the screen
        // returns.
        agreed = false;
        AppUtils.checkNetwork(this, "OCP019", null);
        // The dialog is built once and reused; only its dismiss listener is set again on each
        // resume.
        if (agreementDialog == null) {
            agreementDialog = new AlertDialog.Builder(this).setPositiveButton(
                    getResources().getString(R.string.regist_agreement_yes),
                    new AgreeClickListener(this)).setNegativeButton(
                    getResources().getString(R.string.regist_agreement_no),
                    new DisagreeClickListener(this)).setMessage(R.string.regist_agreement_context)
                    .setTitle(R.string.regist_agreement_title).create();
        }

        // Button clicks run before the automatic dismiss, so agreed is already set when this
        // listener checks it; a back press cancels, dismisses with agreed false and finishes the
        // screen.
        agreementDialog.setOnDismissListener(new AgreementDismissListener(this));
        agreementDialog.show();
    }
}
