/*
 * Checks a password-change form and hands the new password to ChangePwdTask. A click on the
 * confirm button, when the network is available, runs submitForm. submitForm validates in a fixed
 * order and stops with a toast at the first failure: old password entered, old password equal to
 * the saved login password, both new fields filled, both new fields equal. Only after all four
 * checks pass does submitNewPassword start the task with a PwdChangeCallback.
 */
package com.android.appshopping.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.TopNavArea;

public class ChangePWD extends Activity implements View.OnClickListener {
	
    private EditText newPwdInput;
    private EditText oldPwdInput;
    Context context;
    /**
	 * Finds the views and sets their listeners.
	 */
	private void initViews(){
	    TopNavArea	topNav = (TopNavArea)findViewById(R.id.icon_search_top);
		topNav.setTitle(R.string.my_account_edit_pwd);
		
		
		oldPwdInput = (EditText) findViewById(R.id.change_password_old);
		// Clicks on the text fields also reach onClick, where only the confirm button's id leads
		// to any action.
		oldPwdInput.setOnClickListener(this);
		
		newPwdInput = (EditText) findViewById(R.id.change_password_new);
		newPwdInput.setOnClickListener(this);
		
		confirmNewPwdInput = (EditText) findViewById(R.id.change_password_new_again);
		confirmNewPwdInput.setOnClickListener(this);
		
		Button confirmButton = (Button) findViewById(R.id.confirm_change_pwd);
		confirmButton.setOnClickListener(this);
    	
	}
	
	EditText confirmNewPwdInput;
    /**
     * 提交表单
     */
    private void submitForm() {
    	// The emptiness checks use the raw text, while the comparisons and the submitted value use
    	// trimmed text.
    	if(oldPwdInput.getText().toString().length() == 0){
    		AppUtils.showToastResId(this, R.string.change_pwd_old_null);
    		return;
    	}
    	
    	if(!oldPasswordMatches()){
    		AppUtils.showToastResId(this, R.string.change_pwd_old_not_match);
    		return;
    	}
    	
    	if(newPwdInput.getText().toString().length() == 0 || confirmNewPwdInput.getText().toString().length() == 0){
    		AppUtils.showToastResId(this, R.string.change_pwd_new_null);
    		return;
    	}
    	
    	if(!newPasswordsMatch()){
    		AppUtils.showToastResId(this, R.string.change_pwd_new_not_match);
    		return;
    	}
    	
    	submitNewPassword();
    }
    
    private boolean newPasswordsMatch(){
    	return String.valueOf(newPwdInput.getText()).trim().equals(String.valueOf(confirmNewPwdInput.getText()).trim());
    }
    
    private boolean oldPasswordMatches(){
    	// Only the typed text is trimmed; the saved password is compared exactly as AppUtils
    	// returns it.
    	return String.valueOf(oldPwdInput.getText()).trim().equals(AppUtils.getLoginPassword(this));
    }
    
    /**
     * submits the new password
     */
    private void submitNewPassword(){
    	PwdChangeCallback callback = new PwdChangeCallback(this);
    	
    	// The trimmed confirmation field is sent; it equals the trimmed new field because
    	// newPasswordsMatch has already passed.
    	ChangePwdTask pwdChangeTask = new ChangePwdTask(
    			this,
    			String.valueOf(confirmNewPwdInput.getText()).trim(),
    			callback);
    	pwdChangeTask.execute();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    	// Without network every click is ignored before the view id is checked.
    	if(!AppUtils.checkNetworkAvailable(this)){
     		return;
     	}
    	switch (v.getId()) { // Handle button clicks
        case R.id.confirm_change_pwd:
        	Log.d("DONGYING","OK TIJIAO");
            submitForm();
            break;
        }
    }
    
   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DONGYING","onCreate");
		setContentView(R.layout.change_pwd);
		context = this;
		initViews();
	}
}
