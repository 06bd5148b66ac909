/*
 * Fetches one product's property list in the background and hands the main thread a success flag
 * plus the parsed properties. The list is created in the constructor and filled in place, so the
 * listener always receives the same list object, which may be empty or only partly filled when the
 * request fails. Success means only that the response's c value was 200.
 */
package com.android.appshopping.product;

import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.pojo.ProPropertyInfo;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPropertyListTask extends AsyncTask<Void, Void, Void> {

	private ProductPropertyListListener listener;
	private ArrayList<ProPropertyInfo> propertyList;
	private int productId;
	private int resultCode;

	public ProductPropertyListTask(int productId) {
		propertyList = new ArrayList<ProPropertyInfo>();
		this.productId = productId;
	}

	/**
	 * Appends one ProPropertyInfo per row, leaving keys that are absent at their defaults. A
	 * JSONException stops at that row but keeps the rows already added.
	 */
	private void parsePropertyList(JSONArray array) {

		Log.d("GetProductProPropertyListTask", "getProPropertyInfoItem");

		ProPropertyInfo item;

		try {
			int length = array.length();
			JSONObject obj = null;

			for (int i = 0; i < length; i++) {
				item = new ProPropertyInfo();
				obj = (JSONObject) array.get(i);
				if (!obj.isNull("PropID")) {
					item.PropID = obj.getInt("PropID");
				}
				if (!obj.isNull("PValue")) {
					item.PValue = obj.getString("PValue");
				}
				if (!obj.isNull("PName")) {
					item.PName = obj.getString("PName");
				}
				if (!obj.isNull("TextOption")) {
					item.TextOption = obj.getString("TextOption");
				}

				propertyList.add(item);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the response's c value, or -1 if the request fails before c is read. If c is read
	 * but v.rows is missing, the code is still returned, so a 200 can arrive with an empty list.
	 */
	private int requestPropertyList(int productId) {

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("syscode", "002");
		headers.put("sysPwd", AppUtils.getScrambledText());
		headers.put("token", TokenManager.getToken());

		int code = -1;
		String urlString, value;
		try {

			value = "ProID=" + productId;
			urlString = "&" + value;

			System.out.println(urlString);

			InputStream is = new HttpClient2().get(
					"http://203.0.113.10:8090/Product/ProProperty/List?lang="
					+ AppUtils.getLanguageCode() + urlString, headers).getInputStream();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int count = -1;
			while ((count = is.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, count);
			}
			is.close();

			String responseBody = new String(out.toByteArray(), "utf-8");

			Log.d("GetProductProPropertyListTask", "requestNet  responseBody = "
					+ responseBody);

			JSONObject json = new JSONObject(responseBody);
			code = json.getInt("c");
			// c=200 获取成功
			JSONArray ProPropertyArray = json.getJSONObject("v").getJSONArray("rows");
			parsePropertyList(ProPropertyArray);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// On failure resultCode keeps the -1 from requestPropertyList; onPostExecute treats only
		// 200 as success.
		resultCode = requestPropertyList(productId);
		return null;
	}

	public void setListener(ProductPropertyListListener listener) {
		this.listener = listener;
	}

	/**
	 * 处理返回结果
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			try {
				// Listener exceptions are caught here so they do not propagate out of the task.
				listener.onLoaded(resultCode == 200, propertyList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onStart();
		}
	}

}
