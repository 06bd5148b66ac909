/*
 * Sends an edited Order to the order service off the main thread and reports whether the server
 * accepted it. onPreExecute calls the callback's onStart, doInBackground posts the order and
 * stores the outcome in success, and onPostExecute hands that outcome to onResult. The callback
 * must be set before execute in order to receive these calls.
 */
package com.android.appshopping.order;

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

public class UpdateOrderTask extends AsyncTask<Void, Void, Void> {

	private Order order;
	private String errorMessage;
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground has finished.
	 */
	private boolean success;
	private UpdateOrderCallback callback;

	public UpdateOrderTask(Order order) {
		this.order = order;
	}

	protected Void doInBackground(Void... arg0) {
		Log.d("UpdateOrderTask", "doInBackground");
		success = postUpdateOrder(order);
		return null;
	}

	public void setCallback(UpdateOrderCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != callback) {
			callback.onStart();
		}
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (null != callback) {
			callback.onResult(success);
		}
		Log.d("UpdateOrderTask", "onPostExecute");
	}

	public boolean postUpdateOrder(Order param) {
		Log.d("UpdateOrderTask", "postPulicBuyRequest");
		Map<String, String> reqHeads = new HashMap<String, String>();
		boolean status = false;
		try {
			reqHeads.put("syscode", "002");
			String scrambleText = AppUtils.getScrambledText();
			reqHeads.put("sysPwd", scrambleText);
			reqHeads.put("token", TokenManager.getToken());

			Gson jsonWriter = new Gson();
			// Gson serializes the Order's public fields into the request body.
			String json = jsonWriter.toJson(param);

			String reqUrl = "http://203.0.113.10:8090/Order/Update?lang="
					+ AppUtils.getLanguageCode();
			Log.d("UpdateOrderTask", "postRequest json = " + json);
			HttpClient2 client = new HttpClient2();

			InputStream instream = client.post(reqUrl, json, reqHeads).getInputStream();
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096 * 1];
			int cnt = -1;
			while ((cnt = instream.read(buffer, 0, buffer.length)) != -1) {
				byteOut.write(buffer, 0, cnt);
			}

			// Decoding only after the whole body is buffered keeps multibyte characters that are
			// split across reads intact.
			String responseBody = new String(byteOut.toByteArray(), "utf-8");

			Log.d("UpdateOrderTask", "responseBody = " + responseBody);
			JSONObject jobStatus = new JSONObject(responseBody);
			// "v" holds the accept flag; a missing or non-boolean value throws here and leaves
			// status false.
			status = jobStatus.getBoolean("v");
			Log.d("UpdateOrderTask", "status = " + status);

			// If "errMSg" is absent this line throws after status was already set, so the status
			// that was read is still returned.
			errorMessage = jobStatus.getString("errMSg");

		} catch (Exception e) {
			// Any failure before "v" is read makes the method return false.
			Log.d("UpdateOrderTask", "postPulicBuyRequest error =" + e.toString());
			e.printStackTrace();
		}
		return status;
	}

}
