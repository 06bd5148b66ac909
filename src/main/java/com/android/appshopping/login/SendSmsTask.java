/*
 * Sends an SMS on a background thread for the registration screen. The constructor stores the
 * mobile number and text, and doInBackground calls sendSms. sendSms builds a JSON body, adds the
 * syscode, sysPwd and token headers, and posts it through HttpClient2. The reply is read in full
 * and parsed, but nothing from it reaches the caller, and onPostExecute adds nothing beyond the
 * superclass.
 */
package com.android.appshopping.login;

import android.os.AsyncTask;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SendSmsTask extends AsyncTask<Object, Object, Object>{
	
	private String mobile;
	private String content;
	final UserRegisterActivity activity;
	public SendSmsTask(UserRegisterActivity activity,String mobile,String content) { 
		this.activity = activity;
		this.mobile = mobile;
		this.content = content;
	}
	
	
	private int sendSms(final String mobile,final String message) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("syscode", "002");
		headers.put("sysPwd", AppUtils.getScrambledText());
		headers.put("token", TokenManager.getToken());
		try {
			// JSONObject.quote wraps each value in double quotes and escapes quotes and
			// backslashes, so the hand-built body stays valid JSON whatever text is sent.
			String smsJson = "{\"ToMobile\":" + JSONObject.quote(mobile) + ",\"Content\":" + JSONObject.quote(content) + "}";
			String url = "http://203.0.113.10:8090/Sms/New?lang=" + AppUtils.getLanguageCode();
			HttpClient2 hc = new HttpClient2();
			InputStream is = hc.post(url, smsJson, headers).getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
			int len = 0;
			// Copies the response in 4096-byte chunks until read returns -1 at end of stream.
			while((len = is.read(buff, 0, buff.length)) != -1){
				out.write(buff, 0, len);
			}
			String json = new String(out.toByteArray(),"utf-8");
			// the response is only parsed, its content is not used
			new JSONObject(json);
		} catch (Exception e) {
			// Any network, I/O or JSON failure is only printed; the task still finishes normally,
			// and sendSms returns -1 on every path.
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		this.sendSms(mobile, content);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
	}
	
}
