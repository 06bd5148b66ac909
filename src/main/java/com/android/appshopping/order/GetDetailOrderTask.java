/*
 * Requests one order's details from the order service on a background thread. The request carries
 * the system code, the scrambled password and the session token as headers, with the language and
 * order id in the query string. The response is read whole, logged and parsed as JSON.
 */
package com.android.appshopping.order;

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

public class GetDetailOrderTask extends AsyncTask<Void, Void, Void> {

	private int orderId;

	public GetDetailOrderTask(int orderId) {
		this.orderId = orderId;
	}

	private DetailOrderInfo getDetailOrder(int orderId) {
		DetailOrderInfo orderInfo = null;
		Map<String, String> reqHeads = new HashMap<String, String>();
		try {
			reqHeads.put("syscode", "002");
			String scrambleText = AppUtils.getScrambledText();
			reqHeads.put("sysPwd", scrambleText);
			reqHeads.put("token", TokenManager.getToken());
			String param = "OrderID=" + orderId;
			// The "&" is needed because the URL already opens its query with the lang parameter.
			param = "&" + param;
			String reqUrl = "http://203.0.113.10:8090/Order/Detail/Get/?lang="
					+ AppUtils.getLanguageCode() + param;
			Log.d("GetDetailOrderTask", "Parameter = " + param);
			HttpClient2 client = new HttpClient2();
			InputStream instream = client.get(reqUrl, reqHeads).getInputStream();
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096 * 1];
			int cnt = -1;
			while ((cnt = instream.read(buffer, 0, buffer.length)) != -1) {
				byteOut.write(buffer, 0, cnt);
			}

			// Decoding only after the whole body is buffered keeps UTF-8 characters that are split
			// across 4096-byte reads intact.
			String responseBody = new String(byteOut.toByteArray(), "utf-8");

			Log.d("GetDetailOrderTask", "responseBody = " + responseBody);
			JSONObject response = new JSONObject(responseBody);
			response.getJSONObject("v");

		} catch (Exception e) {
			// Network, I/O and JSON errors, including a missing "v" object, are printed and
			// swallowed.
			e.printStackTrace();
		}

		return orderInfo;
	}

	protected Void doInBackground(Void... params) {
		// The value returned here is discarded.
		getDetailOrder(orderId);

		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
