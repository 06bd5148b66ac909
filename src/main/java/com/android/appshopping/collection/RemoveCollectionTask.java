/*
 * Removes a set of favorites on the server one request at a time on a background thread and
 * reports a single overall result. doInBackground stops at the first failure, and onPostExecute
 * passes the outcome to the callback on the main thread.
 */
package com.android.appshopping.collection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

public class RemoveCollectionTask extends AsyncTask<Void, Void, Void> {
	private int[] favoriteIds;
	/**
	 * Starts true, so an empty id array reports success without any request.
	 */
	private boolean success = true;
	private RemoveCallback callback;

	public RemoveCollectionTask(int[] ids, RemoveCallback callback) {
		this.favoriteIds = ids;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (int id : favoriteIds) {
			// With ids 5, 7 and 9, a failure on 7 means 9 is never sent and the callback gets
			// false, while 5 stays removed.
			if (!success) {
				break;
			}
			success = removeFavorite(id);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		callback.onRemoveResult(success);
	}

	public boolean removeFavorite(int favoriteId) {
		Log.d("RemoveCollectionTask", "postNewCollectionRequest FavoriteID ="
				+ favoriteId);
		boolean result = false;
		Map<String, String> defaultHeaders = new HashMap<String, String>();
		defaultHeaders.put("syscode",
				"002");
		defaultHeaders.put("sysPwd",
				AppUtils.getScrambledText());
		defaultHeaders.put("token", TokenManager.getToken());
		try {
			String par = "FavoriteID="+favoriteId;
			// The id travels as an extra query parameter after lang, e.g. &FavoriteID=7.
			String Parameter = "&" + par;
			System.out.println(Parameter);
			Log.i("RemoveCollectionTask", "Parameter = " + Parameter);
			String url = "http://203.0.113.10:8090/Member/Favorite/Remove?lang=" + AppUtils.getLanguageCode()
					+ Parameter;
			HttpClient2 httpClient = new HttpClient2();
			InputStream is = httpClient.get(url, defaultHeaders).getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int len = 0;
			while ((len = is.read(bytes, 0, bytes.length)) != -1) {
				os.write(bytes, 0, len);
			}
			String responseBody = new String(os.toByteArray(), "utf-8");
			Log.d("RemoveCollectionTask", "responseBody = " + responseBody);
			JSONObject json = new JSONObject(responseBody);
			// 解析请求结果代号
			result = json.getBoolean("v");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
