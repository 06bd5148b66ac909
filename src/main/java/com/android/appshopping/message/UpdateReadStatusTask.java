/*
 * Sends a message's read-status update to the server off the main thread and reports whether the
 * server accepted it. doInBackground runs updateReadStatus and keeps the result in success.
 * onPostExecute then passes it to the callback set through setCallback. With no callback set by
 * then, the result is dropped.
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

public class UpdateReadStatusTask extends AsyncTask<Void, Void, Void> {

	private UpdateMessageDateInfo dateInfo;
	private boolean success;
	private ReadStatusCallback callback;

	public UpdateReadStatusTask(UpdateMessageDateInfo updateDataInfo) {
		this.dateInfo = updateDataInfo;
	}

	protected Void runUpdate(Void... unused) {
		success = updateReadStatus(dateInfo);
		return null;
	}

	public void setCallback(ReadStatusCallback callback) {
		this.callback = callback;
	}

	protected void notifyResult(Void result) {
		super.onPostExecute(result);
		if (callback != null) {
			this.callback.onReadStatusUpdated(success);
		}
	}

	/**
	 * Posts dateInfo as Gson JSON with the syscode, sysPwd and token map and reads the full UTF-8
	 * response. It reads field v as a string and parses it with Boolean.valueOf. For example,
	 * {"v":true} or {"v":"TRUE"} give true, while {"v":"1"} or {"v":false} give false.
	 */
	public boolean updateReadStatus(UpdateMessageDateInfo dateInfo) {
		Map<String, String> map = new HashMap<String, String>();

		try {
			map.put("syscode", "002");
			map.put("sysPwd", AppUtils.getScrambledText());
			map.put("token", TokenManager.getToken());
			Gson writer = new Gson();
			String json = writer.toJson(dateInfo);
			String url = "http://203.0.113.10:8090/Msg/Update?lang="
					+ AppUtils.getLanguageCode();

			Log.d("UpdateMessageReadStatusTask", "json = " + json);

			HttpClient2 httpClient = new HttpClient2();
			InputStream inputStream = httpClient.post(url, json, map).getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] sBuffer = new byte[4096];
			int readBytes = 0;
			while ((readBytes = inputStream.read(sBuffer, 0, 4096)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			String responseBody = new String(content.toByteArray(), "utf-8");
			Log.d("UpdateMessageReadStatusTask", "responseBody = "
					+ responseBody);
			JSONObject json_object = new JSONObject(responseBody);
			boolean status = Boolean.valueOf(json_object.getString("v"));
			Log.d("UpdateMessageReadStatusTask", "statue = " + status);
			return status;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runUpdate(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyResult(result);
	}
}
