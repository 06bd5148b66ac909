/*
 * Submits the registration form in the background. onPreExecute shows progress through the
 * activity's handler, and register posts the JSON from buildUserInfoJson and records the server's
 * code and error text. onRegisterFinished then hides progress and either goes to LoginActivity or
 * shows the error. Messages 1 and 2 are the ones RegisterHandler maps to show and hide.
 */
package com.android.appshopping.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.appshopping.R;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RegisterTask extends AsyncTask<Void, Void, Void> {
    /**
     * Stays 0 when the request or parsing fails, which onRegisterFinished treats like any non-200
     * reply.
     */
    int resultCode = 0;
    String errorMessage = "";
    final UserRegisterActivity activity;
    
    RegisterTask (UserRegisterActivity activity) {
        super();
        this.activity = activity;
    }
    
    protected Void runRegister (Void... arg0) {
        register();
        return null;
    }
    
    public void register () {
    	String url = "http://203.0.113.10:8090/Member/New";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("syscode", "002");
        headers.put("sysPwd", AppUtils.getScrambledText());
        headers.put("token", TokenManager.getToken());
        try {
        	// buildUserInfoJson reads the activity's input fields from this worker thread.
        	String jsonStr = activity.buildUserInfoJson();
            InputStream is = new HttpClient2().post(url, jsonStr, headers).getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024 * 4];
            int len = 0;
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, len);
            }
            String result = new String(bos.toByteArray(), "utf-8");
            JSONObject json = new JSONObject(result);
            if (!json.isNull("c")) {
                resultCode = json.getInt("c");
            }
            // The key spelling errMSg must match the server reply exactly; when it is absent, the
            // empty default is shown.
            if (!json.isNull("errMSg")) {
                errorMessage = json.getString("errMSg");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void onRegisterFinished (Void result) {
        super.onPostExecute(result);
        activity.handler.sendEmptyMessage(2);
        // Only code 200 counts as success; the activity then finishes, so back does not return to
        // the form.
        if (resultCode == 200) {
            Toast.makeText(activity, R.string.regist_success, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        } else {
            AppUtils.showToastText(activity, errorMessage);
        }
    }
    
    @Override
    protected Void doInBackground(Void... arg0) {
        return runRegister(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        onRegisterFinished(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.handler.sendEmptyMessage(1);
    }
}
