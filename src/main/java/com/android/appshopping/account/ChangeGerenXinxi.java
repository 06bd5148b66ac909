/*
 * Shows and edits the logged-in member's contact details. initViews wires the fields and calls
 * loadContactInfo, which runs UserInfoTask with the saved login name, password and a
 * ContactInfoListener. The confirm button starts SaveProfileTask. submitChanges posts the JSON
 * built from every field and keeps the response's "v" string in result. The phone button opens
 * ChangeBindPhoneNumberActivity with the number from contact. onRestart loads the info again
 * whenever the activity returns to the foreground.
 */
package com.android.appshopping.account;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.android.appshopping.R;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;
import com.android.appshopping.view.TopNavArea;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeGerenXinxi extends Activity implements View.OnClickListener{
	
    private TopNavArea topNav;
	EditText telInput;
	EditText qqInput;
	EditText wxInput;
	EditText wwInput;
	EditText skypeInput;
	EditText nameInput;
	TextView sexText;
	EditText msnInput;
	EditText emailInput;
	private Button confirmButton;
	private Button phoneButton;
	private ProgressDialog progressDialog;
	/**
	 * Overwritten by submitChanges with the response's "v" string; keeps its previous value when
	 * the request or parsing fails.
	 */
	String result = "false";
	
	TextView phoneText;
	
	/**
	 * Read by the phone button; while it is null, the phone screen opens without a current number.
	 */
	CHUserContactInfo contact;
	
	Handler handler = new UserInfoHandler(this);
	/**
	 * Finds the views, sets their listeners and loads the contact info.
	 */
	private void initViews(){
		topNav = (TopNavArea)findViewById(R.id.icon_search_top);
		topNav.setTitle(R.string.my_ziliao_edit_info_title);
		
		// The phone number is only displayed here; it is changed on the separate phone screen, and
		// buildUpdateBody sends this text as Mobile.
		phoneText = (TextView)findViewById(R.id.change_bind_phonenumber);
		telInput = (EditText)findViewById(R.id.change_bind_tel);
		qqInput = (EditText)findViewById(R.id.change_bind_qq);
		wxInput = (EditText)findViewById(R.id.change_bind_wx);
		wwInput = (EditText)findViewById(R.id.change_bind_ww);
		skypeInput = (EditText)findViewById(R.id.change_bind_skype);
		nameInput = (EditText)findViewById(R.id.change_bind_name);
		sexText = (TextView)findViewById(R.id.change_bind_sex);
		sexText.setOnClickListener(this);
		msnInput = (EditText)findViewById(R.id.change_bind_msn);
		emailInput = (EditText)findViewById(R.id.change_bind_email);
		
		confirmButton = (Button)findViewById(R.id.confirm_change_xinxi);
		confirmButton.setOnClickListener(this);
		
		phoneButton = (Button)findViewById(R.id.change_bind_phonenumber_btn);
		phoneButton.setOnClickListener(this);
		
		loadContactInfo();
	}
	
	
    /**
     * Copies every field's current text, empty strings included, so Gson writes them all. Unlike
     * the phone screen's body, CardType and Sex stay in the JSON.
     */
    private String buildUpdateBody(){
    	CHUserInfo userChangeData = new CHUserInfo();
    	userChangeData.member.MembID = AppUtils.getLoginMemberId(this);
    	userChangeData.contact.Mobile = phoneText.getText().toString();
    	userChangeData.contact.Tel = telInput.getText().toString();
    	userChangeData.contact.IM_qq = qqInput.getText().toString();
    	userChangeData.contact.IM_wx = wxInput.getText().toString();
    	userChangeData.contact.IM_ww = wwInput.getText().toString();
    	userChangeData.contact.Skype = skypeInput.getText().toString();
    	userChangeData.contact.CName = nameInput.getText().toString();
    	userChangeData.contact.IM_msn = msnInput.getText().toString();
    	userChangeData.contact.Email = emailInput.getText().toString();
    	// Sex becomes 1 when the label equals the man string and 0 for the woman string. Any other
    	// label text leaves the default 0.
    	if(sexText.getText().toString().equals(getResources().getString(R.string.my_account_bind_xinxi_sex_man))){
    		userChangeData.contact.Sex = 1;
    	}else if(sexText.getText().toString().equals(getResources().getString(R.string.my_account_bind_xinxi_sex_woman))){
    		userChangeData.contact.Sex = 0;
    	}
    
    	return new Gson().toJson(userChangeData);
     }
    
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
	
	final void hideProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Returns without a request when either saved credential is an empty string; otherwise
	 * UserInfoTask runs with both credentials and the listener.
	 */
	public void loadContactInfo() {
		
		ContactInfoListener infoListener = new ContactInfoListener(this);
		String usernameString = AppUtils.getLoginName(this);
		String passwordString = AppUtils.getLoginPassword(this);
		if (usernameString.equals("") || passwordString.equals("")) {
			return;
		}
		
		UserInfoTask task = new UserInfoTask(this);
		task.setListener(infoListener);
		task.setCredentials(usernameString, passwordString);
		task.execute();
	}
	
	//提交数据
    public void submitChanges() {
        // Sends the body with the syscode, sysPwd and token headers and reads the response in
        // 4096-byte chunks. It decodes the response as UTF-8 and stores its "v" field. Exceptions
        // are only printed.
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("syscode", "002");
        headerParams.put("sysPwd", AppUtils.getScrambledText());
        headerParams.put("token", TokenManager.getToken());
        String responseBody = null;
        JSONObject responseJsonObject = null;
        try {
			Log.d("DONGYING","getUserChangeData =" + buildUpdateBody());
			InputStream is = new HttpClient2().post(
					"http://203.0.113.10:8090/Member/Update", buildUpdateBody(),
					headerParams).getInputStream();
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = is.read(buffer, 0, 4096)) != -1) {
				outstr.write(buffer, 0, len);
			}
			responseBody = new String(outstr.toByteArray(), "utf-8");
			Log.d("DONGYING", "responseBody =" + responseBody);
			responseJsonObject = new JSONObject(responseBody);
			result = responseJsonObject.getString("v");
		} catch (Exception e) {
			e.printStackTrace();
		}
   
    }
    
    @Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.change_bind_sex:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Item 0 is the man label and item 1 the woman label, the same strings buildUpdateBody
			// compares against; SexDialogListener receives the choice.
			builder.setItems(new String[] { getResources().getString(R.string.my_account_bind_xinxi_sex_man), getResources().getString(R.string.my_account_bind_xinxi_sex_woman)}, new SexDialogListener(this));
			builder.show();
			break;
		case R.id.confirm_change_xinxi:
			// Without network, this click starts nothing.
			if(AppUtils.checkNetworkAvailable(this)){
				Log.d("DONGYING","confirm_change_xinxi");
				new SaveProfileTask(this).execute();
			}	
			break;
		case R.id.change_bind_phonenumber_btn:
			i = new Intent(this, ChangeBindPhoneNumberActivity.class);
			
			// The number travels as the "currentNum" extra that ChangeBindPhoneNumberActivity
			// reads in initViews.
			if(contact != null){
				i.putExtra("currentNum", contact.Mobile);
			}
			
			startActivity(i);
			break;
		}
	}
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_gerenxinxi);
		Log.d("DONGYING","Utils.getRequestLanguage() ="+AppUtils.getLanguageCode());
				
		initViews();
		

	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the activity comes back after being stopped, for example after the
		// phone screen closes, so the contact info is requested again.
		loadContactInfo();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog before the activity is destroyed keeps it from outliving the
		// activity's window.
		hideProgress();
		super.onDestroy();
	}
	

}
