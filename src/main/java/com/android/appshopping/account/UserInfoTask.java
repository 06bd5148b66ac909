/*
 * Loads a member's profile by login name with a GET request off the UI thread. It copies each
 * non-null field of the reply's "v" object into a contact record and passes a result code with
 * that record to a UserInfoListener on the UI thread. Credentials must be set before execute
 * because doInBackground reads them; the listener is optional. The result code comes from
 * comparing savedPassword with the MD5 of the given password.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoTask extends AsyncTask<Void, Void, Void> {
	private String loginName;
	private String password;
	/**
	 * fetchUserInfo sets this on both its success and failure paths, so onPostExecute sees 1, 2 or
	 * 3.
	 */
	private int resultCode;
	private String savedPassword;
	private UserInfoListener listener;
	/**
	 * One record per task; keys absent from the reply leave its fields at their initial values.
	 */
	private CHUserContactInfo contactInfo = new CHUserContactInfo();

	@Override
	protected Void doInBackground(Void... params) {
		// Called on the worker thread; ContactInfoListener copes with this by only sending a
		// Handler message.
		if (listener != null) {
			listener.onLoadStart();
		}
		fetchUserInfo(loginName, password);
		return null;
	}
 
	public void setListener(UserInfoListener listener) {
		this.listener = listener;
	}

	public void setCredentials(String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onLoaded(resultCode, contactInfo);
		}
	}

	public void parseUserInfo(JSONObject userInfo) {
		try {
			// isNull is true both for a missing key and for JSON null, so either case leaves the
			// field untouched.
			if (!userInfo.isNull("Mobile")) {
				contactInfo.Mobile = userInfo.getString("Mobile");
			}
			if (!userInfo.isNull("Tel")) {
				contactInfo.Tel = userInfo.getString("Tel");
			}
			if (!userInfo.isNull("IM_qq")) {
				contactInfo.IM_qq = userInfo.getString("IM_qq");
			}
			if (!userInfo.isNull("IM_wx")) {
				contactInfo.IM_wx = userInfo.getString("IM_wx");
			}
			if (!userInfo.isNull("IM_ww")) {
				contactInfo.IM_ww = userInfo.getString("IM_ww");
			}
			// MembID is only logged, not stored.
			if (!userInfo.isNull("MembID")) {
				Log.d("getUserInfoTask", "MembID = "
						+ userInfo.getInt("MembID"));
			}
			if (!userInfo.isNull("CName")) {
				contactInfo.CName = userInfo.getString("CName");
			}
			if (!userInfo.isNull("Email")) {
				contactInfo.Email = userInfo.getString("Email");
			}
			if (!userInfo.isNull("Skype")) {
				contactInfo.Skype = userInfo.getString("Skype");
			}
			if (!userInfo.isNull("IM_msn")) {
				contactInfo.IM_msn = userInfo.getString("IM_msn");
			}
			if (!userInfo.isNull("Sex")) {
				contactInfo.Sex = userInfo.getInt("Sex");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// resultCode: 1 password matches, 3 password differs, 2 request failed
	public void fetchUserInfo(String loginName, String password) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("syscode", "002");
		headers.put("sysPwd", AppUtils.getScrambledText());
		headers.put("token", TokenManager.getToken());
		try {
			// For login "alice" this yields "&Login=alice", so the URL ends
			// "?lang=<code>&Login=alice".
			String parameterField = new StringBuilder().append("Login")
					.append("=").append(loginName).toString();
			StringBuilder parameterBuffer = new StringBuilder();
			parameterBuffer.append("&");
			parameterBuffer.append(parameterField);
			String parameter = parameterBuffer.toString();
			Log.d("getUserInfoTask", "Parameter = " + parameter);
			StringBuilder url = new StringBuilder();
			url.append("http://203.0.113.1:8090/Member/Get/?lang=");
			url.append(AppUtils.getLanguageCode());
			url.append(parameter);
			HttpClient2 httpClient2 = new HttpClient2();
			InputStream in = httpClient2.get(url.toString(), headers).getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length = -1;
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
			Log.d("getUserInfoTask", "responseBody = " + responseBody);
			JSONObject jsonObject = new JSONObject(responseBody);
			// A missing or non-object "v" throws here and ends in resultCode 2.
			JSONObject userInfo = jsonObject.getJSONObject("v");
			parseUserInfo(userInfo);
			// A null savedPassword gives 3 rather than a NullPointerException.
			if (savedPassword != null
					&& savedPassword.equals(TokenManager
							.md5(password))) {
				resultCode = 1;
			} else {
				resultCode = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = 2;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public UserInfoTask(Context context) {

	}
}
