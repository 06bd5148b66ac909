/*
 * Sends a password change to the server off the UI thread and reports the reply through a
 * PwdChangeListener. The old password comes from the saved login when the task is built. Both
 * passwords go into a hand-built JSON body as MD5 hashes, and the reply's "v" string becomes the
 * state handed to onChangeResult on the UI thread.
 */
package com.android.appshopping.account;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePwdTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String newPwd;
	private PwdChangeListener listener;
	private String oldPwd;
	private String state;

	public ChangePwdTask(Context context,String newPwd,PwdChangeListener listener) {
		this.context=context;
		this.newPwd=newPwd;
		// Read once here, so the password saved at construction time is what the server checks as
		// OldPWD.
		oldPwd = AppUtils.getLoginPassword(context);
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... param) {
		// Runs on the worker thread, so a listener that touches views must post back to the UI
		// thread first.
		if (listener != null) {
			listener.onChangeStart();
		}
		changePassword();

		return null;
	}

	public void changePassword() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("syscode", "002");
		headers.put("sysPwd", AppUtils.getScrambledText());
		headers.put("token", TokenManager.getToken());
		StringBuilder jsonBuilder = new StringBuilder();
		// The body takes the shape {"MembId":"<id>","PWD":"<md5 of new>","OldPWD":"<md5 of old>"}.
		jsonBuilder.append("{");
		jsonBuilder.append("\"MembId\":\"");
		jsonBuilder.append(AppUtils.getLoginMemberId(context));
		jsonBuilder.append("\"");
		jsonBuilder.append(",");
		jsonBuilder.append("\"PWD\":\"");
		jsonBuilder.append(TokenManager.md5(newPwd));
		jsonBuilder.append("\"");
		jsonBuilder.append(",");	
		jsonBuilder.append("\"OldPWD\":\"");
		jsonBuilder.append(TokenManager.md5(oldPwd));
		jsonBuilder.append("\"");
		jsonBuilder.append("}");
		String json = jsonBuilder.toString();
		try {
			StringBuilder url = new StringBuilder();
			url.append("http://203.0.113.1:8090/Member/PWD/?lang=");
			url.append(AppUtils.getLanguageCode());

			HttpClient2 httpClient2 = new HttpClient2();
			InputStream in = httpClient2.post(url.toString(), json, headers)
					.getInputStream();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length = -1;
			// Drains the stream in 4096-byte chunks until read returns -1, then decodes the whole
			// reply as UTF-8.
			while (true) {
				length = in.read(buffer, 0, buffer.length);
				if (length == -1) {
					break;
				} else {
					out.write(buffer, 0, length);
				}
			}
			String responseBody = new String(out.toByteArray(),
					"utf-8");
			Log.d("ChangePWDTask", "responseBody = " + responseBody);
			JSONObject jsonObject = new JSONObject(responseBody);
			state = jsonObject.getString("v");
			Log.d("ChangePWDTask", "state = " + state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onChangeResult(state);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
