/*
 * Posts one reply message to the server off the main thread and reports the outcome.
 * doInBackground runs sendReply and stores its result in success. onPostExecute then runs on the
 * main thread and hands that flag to the callback given at construction, if it is not null.
 */
package com.android.appshopping.message;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReplyMessageTask extends AsyncTask<Void, Void, Void> {

	private MessageInfo info;
	private ReplyCallback callback;
	private boolean success;

	public ReplyMessageTask(MessageInfo info, ReplyCallback callback) {
		this.info = info;
		this.callback = callback;
	}

	protected Void runSend(Void... unused) {
		success = sendReply(info);
		return null;
	}

	protected void notifyResult(Void result) {
		super.onPostExecute(result);
		if (callback != null) {
			this.callback.onReplyFinished(success);
		}
	}

	/**
	 * Serializes info to JSON with Gson and posts it through HttpClient2 together with a map
	 * holding syscode, sysPwd and token. It reads the whole response as UTF-8 and returns true
	 * only when field c equals 200. Any exception, such as a network error, a body that is not
	 * JSON or a missing c, is printed and yields false.
	 */
	public boolean sendReply(MessageInfo info) {
		Map<String, String> map = new HashMap<String, String>();
		boolean status = false;
		try {
			map.put("syscode", "002");
			map.put("sysPwd", AppUtils.getScrambledText());
			map.put("token", TokenManager.getToken());

			Gson writer = new Gson();
			String json = writer.toJson(info);
			String url = "http://203.0.113.10:8090/Msg/Reply?lang="
					+ AppUtils.getLanguageCode();
			Log.d("ReplyMessageTask", "json = " + json);
			HttpClient2 httpClient = new HttpClient2();
			InputStream inputStream = httpClient.post(url, json, map).getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] sBuffer = new byte[4096];
			int readBytes = 0;
			while ((readBytes = inputStream.read(sBuffer, 0, 4096)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			String responseBody = new String(content.toByteArray(), "utf-8");
			Log.d("ReplyMessageTask", "responseBody = " + responseBody);
			JSONObject json_object = new JSONObject(responseBody);
			int code = json_object.getInt("c");
			if (code == 200) {
				status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runSend(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyResult(result);
	}
}
