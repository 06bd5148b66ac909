/*
 * Deletes the given purchase requests on the server in the background and reports the outcome
 * through a CartRemoveCallback. doInBackground calls onRemoveStart, then removeItems posts the
 * joined ids, and onPostExecute passes the server's boolean answer to onRemoveFinish. Any failure
 * is reported as false.
 */
package com.android.appshopping.purchaseinfo;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.appshopping.shoppingcar.CartRemoveCallback;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

public class RemovePurchaseTask extends AsyncTask<Void, Void, Void> {

	private int[] listIds;
	private CartRemoveCallback callback;
	/**
	 * Written by doInBackground and read in onPostExecute.
	 */
	private boolean removed;

	public RemovePurchaseTask(int[] listIds, CartRemoveCallback callback) {
		this.listIds = listIds;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("myPurchaseRemove", "doInBackground");
		if (callback != null)
			callback.onRemoveStart();
		removed = removeItems(listIds);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (callback != null)
			callback.onRemoveFinish(removed);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Joins the ids with commas into one string value. For example, {5, 8, 13} gives
	 * {"ListID":"5,8,13"}. An empty array makes listIds[0] throw, and the catch then returns false
	 * without sending anything.
	 */
	public boolean removeItems(int[] listIds) {
		boolean status = false;

		Map<String, String> header = new HashMap<String, String>();
		header.put("syscode", "002");
		// Same fixed header values and token as the list request.
		header.put("sysPwd", AppUtils.getScrambledText());
		header.put("token", TokenManager.getToken());

		try {

			String listIdParameter = listIds[0] + "";
			for (int i = 1; i < listIds.length; i++) {
				listIdParameter += "," + listIds[i];
			}
			String postParameter = "{\"ListID\":\"" + listIdParameter + "\"}";
			Log.d("myPurchaseRemove", "json = " + postParameter);

			HttpClient2 client = new HttpClient2();
			InputStream inputStream = client.post("http://203.0.113.10:8090/Req/Remove?lang=" + AppUtils.getLanguageCode(),
					postParameter, header).getInputStream();

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte buffer[] = new byte[4096];
			int n = 0;
			while (-1 != (n = inputStream.read(buffer, 0, buffer.length))) {
				output.write(buffer, 0, n);
			}

			String responseBody = new String(output.toByteArray(), "utf-8");
			Log.d("myPurchaseRemove", "SellCentreProductRemoveTask responseBody = " + responseBody);
			// The result is the boolean "v"; if it is missing or not a boolean, this throws and
			// status stays false.
			JSONObject responseObject = new JSONObject(responseBody);
			// response true
			status = responseObject.getBoolean("v");
			Log.d("myPurchaseRemove", "status  = " + status);

		} catch (Exception e) {
			Log.d("myPurchaseRemove", "error = " + e.toString());
			e.printStackTrace();
		}
		Log.d("JDOE", "return  status  = " + status);
		return status;
	}

}
