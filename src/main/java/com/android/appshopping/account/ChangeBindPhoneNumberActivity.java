/*
 * Runs a two-stage phone rebinding screen. The user first confirms a code generated for the
 * current number. Then the user enters a new number and a second code generated for it before
 * BindPhoneTask runs. onClick switches between the stages with the newNumberStage flag and
 * compares typed input against the locally generated verifyCode. SendSmsTask receives each number
 * and message. ChangeBindPhoneHandler, holding this activity, runs the resend countdown on
 * getCodeButton and shows or hides the progress dialog. submitPhoneChange posts the JSON from
 * buildUpdateBody and keeps the response's "v" string in result.
 */
package com.android.appshopping.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.android.appshopping.R;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeBindPhoneNumberActivity extends Activity implements View.OnClickListener{

	// button to get identify code 
	Button getCodeButton;
	//messages for async countdown
	int countdownWhat = 100;
	/**
	 * Seconds left before the code button is re-enabled; the handler counts it down and sets it
	 * back to 60 when the countdown ends.
	 */
	int countdownSeconds = 60;
	//top indicate text view to indicate user to input current number
	private TextView indicateText;
	private TextView oldPhoneText;
	
	private EditText identifyCodeInput;
	private EditText phoneInput;
	private Button confirmButton;
	
	private ProgressDialog progressDialog;
	/**
	 * False while the current number is being confirmed; true once its code matched and the new
	 * number is being entered.
	 */
	private boolean newNumberStage = false;
	/**
	 * Last generated code. A confirm click proceeds only when the typed code equals it. It is null
	 * until a code is requested and again right after the first stage passes.
	 */
	private String verifyCode;
	
	/**
	 * Overwritten by submitPhoneChange with the response's "v" string; keeps its previous value
	 * when the request or parsing fails.
	 */
	String result = "false";
	Handler countdownHandler = new ChangeBindPhoneHandler(this);
	
	/**
	 * The dialog is created once and reused; it cannot be cancelled, so it stays up until
	 * hideProgress dismisses it.
	 */
	final void showProgress(){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.data_loading));
	        progressDialog.setIndeterminate(false);
	        progressDialog.setCancelable(false);			
		}
		progressDialog.show();
	}
	
	/**
	 * Does nothing when the dialog was never created or is already hidden, so onDestroy can call
	 * it unconditionally.
	 */
	final void hideProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Second-stage check. It tests the phone field before the code field and toasts only for the
	 * first empty one. It returns true only when both hold text.
	 */
	private boolean validateInputs(){
		boolean validateSuccess = false;
		
		if(phoneInput.getText().toString() == null || phoneInput.getText().toString().equals("")){
			AppUtils.showToastResId(this, 
					R.string.change_bind_phoneNum_waring_no_phone_num);
		}else if(identifyCodeInput.getText().toString() == null || identifyCodeInput.getText().toString().equals("")){
			AppUtils.showToastResId(this, 
					R.string.change_bind_phoneNum_waring_no_indentyfy_num);
		}else{
			validateSuccess = true;
		}
		
		return validateSuccess;
	}
	
	/**
	 * First-stage check: only the code is required, because the current number comes from the
	 * intent extra.
	 */
	private boolean validateCodeInput(){
		boolean validateSuccess = false;
		if(identifyCodeInput.getText().toString() == null || identifyCodeInput.getText().toString().equals("")){
			AppUtils.showToastResId(this, 
					R.string.change_bind_phoneNum_waring_no_indentyfy_num);
		}else{
			validateSuccess = true;
		}
		
		return validateSuccess;
	}
	
    /**
     * Fills only MembID and Mobile. Gson leaves out the null String fields. The int fields
     * CardType and Sex would otherwise go out as 0, so they are removed, giving
     * {"member":{"MembID":7},"contact":{"Mobile":<typed number>}} for member 7.
     */
    private String buildUpdateBody(){
    	CHUserInfo userChangeData = new CHUserInfo();
    	userChangeData.member.MembID = AppUtils.getLoginMemberId(this);
    	userChangeData.contact.Mobile = phoneInput.getText().toString();
   
    	JsonObject body = new Gson().toJsonTree(userChangeData).getAsJsonObject();
    	body.getAsJsonObject("member").remove("CardType");
    	body.getAsJsonObject("contact").remove("Sex");
    	return new Gson().toJson(body);
     }
    
    //提交数据
    public void submitPhoneChange() {
        // Sends the body with the syscode, sysPwd and token headers and reads the whole response
        // in 4096-byte chunks. It decodes the response as UTF-8 and stores its "v" field. Any
        // exception is only printed.
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("syscode", "002");
        headerParams.put("sysPwd", AppUtils.getScrambledText());
        headerParams.put("token", TokenManager.getToken());
        String responseBody = null;
        JSONObject responseJsonObject = null;
        try {
			Log.d("ChangeBindPhoneNumberActivity","getUserChangeData ="
					+ buildUpdateBody());
			InputStream is = new HttpClient2().post(
					"http://203.0.113.10:8090/Member/Update",
					buildUpdateBody() , headerParams).getInputStream();	
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = is.read(buffer, 0, 4096)) != -1) {
				outstr.write(buffer, 0, len);
			}
			responseBody = new String(outstr.toByteArray(), "utf-8");
			Log.d("ChangeBindPhoneNumberActivity", "responseBody ="
					+ responseBody);
			responseJsonObject = new JSONObject(responseBody);
			result = responseJsonObject.getString("v");
		} catch (Exception e) {
			e.printStackTrace();
		}
   
    }
	
	/**
	 * inits the ui components
	 */
	private void initViews(){
		indicateText = (TextView)findViewById(R.id.change_bind_phonenum_indicate_text);
		
		identifyCodeInput = (EditText)findViewById(R.id.change_bind_phonenum_yan_zheng_ma_input_edit);
		phoneInput = (EditText)findViewById(R.id.change_bind_phonenum_edit);
		
		confirmButton = (Button)findViewById(R.id.confirm_change_phonenum_send_btn);
		confirmButton.setOnClickListener(this);
		
		getCodeButton = (Button)findViewById(R.id.change_bind_phonenum_get_identify_code);
		getCodeButton.setOnClickListener(this);
		oldPhoneText = (TextView)findViewById(R.id.change_bind_phonenum_old);
		// The calling screen passes the current number as the "currentNum" extra; without it the
		// old number view keeps the layout's text, and getting a code reads that text.
		Intent i = getIntent();
		String currentNum = i.getStringExtra("currentNum");
		if(currentNum!= null){
			oldPhoneText.setText(currentNum);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_bind_phonenum);
		
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_change_phonenum_send_btn:
			if(newNumberStage){
				// Second stage: both fields must be filled and the code must match before the new
				// number is bound.
				if(validateInputs() && identifyCodeInput.getText().toString().equals(verifyCode)){
					new BindPhoneTask(this).execute();
				}
			}else{
				// The first stage passes when the typed code equals the one generated for the
				// current number; the screen then switches to new-number input.
				if(validateCodeInput() && identifyCodeInput.getText().toString().equals(verifyCode)){
					newNumberStage = true;
					oldPhoneText.setVisibility(View.GONE);
					phoneInput.setVisibility(View.VISIBLE);
					phoneInput.setText("");
					identifyCodeInput.setText("");
					// Dropping the code means the one sent to the old number cannot pass the
					// second stage, because equals(null) is false for any typed text.
					verifyCode = null;
					
					// A tick that is already pending then computes 0 - 1 = -1. That ends the
					// countdown, re-enables the button and resets the counter to 60.
					countdownSeconds = 0;
					indicateText.setText(R.string.change_bind_phonenum_indicate_new);
				}
			}
			break;
		case R.id.change_bind_phonenum_get_identify_code:
			// In the first stage the code goes to the current number; in the second stage it goes
			// to the typed new number.
			String number = (newNumberStage ? phoneInput : oldPhoneText).getText().toString();
			if(number== null || number.equals("")){
				AppUtils.showToastResId(this, R.string.regist_toast_input_phone_num_error);
				break;
			}
			// The first countdown tick arrives one second later; the handler makes the button
			// unclickable only on that tick.
			countdownHandler.sendEmptyMessageDelayed(countdownWhat,1000);
			// six-digit code between 100000 and 999999
			int numcode = 100000 + new SecureRandom().nextInt(900000);
			verifyCode = String.valueOf(numcode);
			String startString = getResources().getString(R.string.regist_sms_text_start);
			String message = startString + verifyCode;
			new SendSmsTask(this,number,message).execute();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog before the activity is destroyed keeps it from outliving the
		// activity's window.
		hideProgress();
		super.onDestroy();
	}
	

}
