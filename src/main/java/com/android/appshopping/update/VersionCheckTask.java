/*
 * Asks the update server for the latest version. It posts a default CheckVersionData as JSON,
 * reads the whole reply and copies ServerVersionUrl, ServerVersion and Status back. It then hands
 * the result to the listener on the main thread. Any failure is only logged, so the listener still
 * gets the status and fields as far as they were filled, false and unset if nothing was read.
 */
package com.android.appshopping.update;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.android.appshopping.c.HttpClient2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class VersionCheckTask extends
		AsyncTask<Void, Integer, Void> {

	private CheckVersionData versionData;
	private VersionCheckListener listener;
	private boolean serverStatus;

	public VersionCheckTask(VersionCheckListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("VersionCheckTask", "doInBackground");
		if (listener != null) {
			// Called on the background thread, not the main thread.
			listener.onCheckStarted();
		}
		versionData = new CheckVersionData();
		requestVersionInfo();
		return null;
	}

	public void requestVersionInfo() {
		Log.d("VersionCheckTask", "getVersionInfoRequest");
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Gson leaves out the null version fields by default, so only DeviceType and
			// DeviceModel are sent.
			String json = new Gson().toJson(versionData);
			Log.d("VersionCheckTask", "json = " + json);
			InputStream is = new HttpClient2()
					.post("http://203.0.113.10:1080/Version/Update", json)
					.getInputStream();
			byte[] buf = new byte[4096];
			int readlen = 0;
			while ((readlen = is.read(buf, 0, buf.length)) != -1) {
				os.write(buf, 0, readlen);
			}
			is.close();
			// The reply is decoded as UTF-8 only after the stream has ended.
			String responseBody = new String(os.toByteArray(), "utf-8");
			Log.d("VersionCheckTask", "responseBody =" + responseBody);
			JSONObject jsonObject = new JSONObject(responseBody);
			if (!jsonObject.isNull("ServerVersionUrl")) {
				this.versionData.ServerVersionUrl = jsonObject.getString("ServerVersionUrl");
				Log.d("VersionCheckTask", "ServerVersionUrl = " + versionData.ServerVersionUrl);
			}
			if (!jsonObject.isNull("Status")) {
				// Status counts as true only when it is exactly the string true.
				this.serverStatus = jsonObject.getString("Status").equals("true");
			}
			if (!jsonObject.isNull("ServerVersion")) {
				this.versionData.ServerVersion = jsonObject.getString("ServerVersion");
				Log.d("VersionCheckTask", "ServerVersion = " + versionData.ServerVersion);
			}
		} catch (Exception e) {
			Log.d("VersionCheckTask", "error =" + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyResult(result);
	}

	protected void notifyResult(Void result) {
		super.onPostExecute(result);
		if (this.listener != null)
			this.listener.onCheckFinished(this.serverStatus, this.versionData);
	}
}
