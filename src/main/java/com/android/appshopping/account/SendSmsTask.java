/*
 * Posts an SMS request to the server off the UI thread for the number and text given at
 * construction. sendSms builds a JSON body with the target number, the text and the current time,
 * posts it with the shared header set, and reads and parses the reply. onPostExecute adds nothing
 * beyond the superclass.
 */
package com.android.appshopping.account;

import android.os.AsyncTask;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SendSmsTask extends AsyncTask<Object,Object,Object>{
	
	final ChangeBindPhoneNumberActivity activity;
	private String phoneNumber;
	private String content;
	public SendSmsTask(ChangeBindPhoneNumberActivity activity,String phoneNumber,String content){
		this.activity=activity;
		this.phoneNumber=phoneNumber;
		this.content=content;
	}

	private int sendSms(String phoneNumber, String content) {
		Map<String, String> headers = new HashMap<String, String>();
		// The same three headers go with every request in this package; the token is read from
		// TokenManager at call time.
		headers.put("syscode", "002");
		headers.put("sysPwd", AppUtils.getScrambledText());
		headers.put("token", TokenManager.getToken());  
		try {
			// The body takes the shape
			// {"ToMobile":"<number>","Content":"<text>","SendTime":"<time>"}.
			StringBuilder jsonBuilder=new StringBuilder();
			jsonBuilder.append("{");
			jsonBuilder.append("\"ToMobile\":\"");
			jsonBuilder.append(phoneNumber);
			jsonBuilder.append("\",");
			jsonBuilder.append("\"Content\":\"");
			jsonBuilder.append(this.content);
			jsonBuilder.append("\",");
			jsonBuilder.append("\"SendTime\":\"");
			jsonBuilder.append(AppUtils.getCurrentDateTime());
			jsonBuilder.append("\"");
			jsonBuilder.append("}");
			StringBuilder url = new StringBuilder();
			url.append("http://203.0.113.1:8090/Sms/New?lang=");
			url.append(AppUtils.getLanguageCode());
			String json =jsonBuilder.toString();
			
			HttpClient2 httpClient2 = new HttpClient2();
			InputStream in = httpClient2.post(url.toString(), json, headers).getInputStream();
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length = -1;
			// Reads the reply in 4096-byte chunks until read returns -1.
			while (true) {
				length = in.read(buffer, 0, buffer.length);
				if (length == -1) {
					break;
				} else {
					out.write(buffer, 0, length);
				}
			}
			String responseBody = new String(out.toByteArray(), "utf-8");
			JSONObject jsonObject = new JSONObject(responseBody);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	@Override
	protected Object doInBackground(Object... params) {
		// Uses the constructor's fields; execute arguments are ignored.
		sendSms(phoneNumber, content);
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
