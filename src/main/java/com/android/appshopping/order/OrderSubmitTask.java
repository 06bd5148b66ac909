/*
 * Posts a new order in the background. The OrderInfo is serialized to JSON with Gson and sent with
 * the syscode, sysPwd and token headers. The response's "c" code and "errMSg" text are then passed
 * to the OrderSubmitListener on the main thread. The listener must be set before execute to
 * receive onStart.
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

public class OrderSubmitTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Holds -1 when the request or parsing failed before "c" was read.
	 */
	private int result;
	/**
	 * Stays null unless the response has the "errMSg" key; if "c" parsed but that key is missing,
	 * result keeps the code while message stays null.
	 */
	private String message;
	private OrderInfo orderInfo;

	private OrderSubmitListener listener;

	/**
	 * 订单提交类
	 * 
	 * @param order
	 *            订单对象
	 */
	public OrderSubmitTask(OrderInfo order) {
		orderInfo = order;
	}

	public int postOrder(OrderInfo order) {
		Log.d("NewOrderTask", "postPulicBuyRequest");
		Map<String, String> headers = new HashMap<String, String>();
		int result = -1;
		try {
			headers.put("syscode", "002");
			headers.put("sysPwd", AppUtils.getScrambledText());
			headers.put("token", TokenManager.getToken());

			String json = (new Gson()).toJson(order);

			String urlString = "http://203.0.113.10:8090/Order/New?lang="
					+ AppUtils.getLanguageCode();

			Log.d("NewOrderTask", "postNewProductRequest json = " + json);
			InputStream responseStream = new HttpClient2().post(urlString,
					json, headers).getInputStream();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();

			byte[] buffer = new byte[4096];
			int len = -1;
			// The body is collected whole before UTF-8 decoding, so multi-byte characters split
			// between reads survive.
			while ((len = responseStream.read(buffer, 0, buffer.length)) != -1) {
				outstream.write(buffer, 0, len);
			}

			String responseStr = new String(outstream.toByteArray(), "utf-8");

			Log.d("NewOrderTask", "responseBody = " + responseStr);
			JSONObject response = new JSONObject(responseStr);
			result = response.getInt("c");
			message = response.getString("errMSg");
		} catch (Exception e) {
			Log.d("NewOrderTask",
					"postPulicBuyRequest error =" + e.toString());
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("NewOrderTask", "doInBackground");
		result = postOrder(orderInfo);
		return null;
	}

	/**
	 * 设置提交监听器
	 * 
	 * @param listener
	 */
	public void setListener(OrderSubmitListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the main thread, so the listener may update views and show toasts.
		if (listener != null)
			listener.onFinish(this.result, this.message);
		Log.d("NewOrderTask", "onPostExecute");

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null)
			listener.onStart();
	}
}
