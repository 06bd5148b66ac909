/*
 * Fetches one news article by id. onPreExecute sends code 1 to show progress. The background step
 * posts the id, reads the reply and parses its "v" object into the detail's item. onPostExecute
 * sends code 2 to hide progress and asks the detail screen to bind the item. The item is null when
 * the request, the reading or the parsing fails.
 */
package com.android.appshopping;

import android.os.AsyncTask;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.pojo.ZiXunItem;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ZiXunDetailLoadTask extends AsyncTask<Void, Void, Void> {
	final ZiXunDetail detail;
	private int newsId;
	public ZiXunDetailLoadTask(ZiXunDetail detail, int newsId) {
		this.detail = detail;
		this.newsId = newsId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		detail.handler.sendEmptyMessage(1);
	}

	/**
	 * Text fields that are present are copied, and blank ones get the no_know string; Pic1 is
	 * copied as it is. A JSONException passes up to requestDetail, which then returns null.
	 */
	private ZiXunItem parseDetail(JSONObject jsonObject) throws JSONException {
		ZiXunItem item = new ZiXunItem();
		if (!jsonObject.isNull("PubDate")) {
			item.PubDate = jsonObject.getString("PubDate");
			if (item.PubDate == null || item.PubDate.trim().length() == 0) {
				item.PubDate = detail.getResources().getString(R.string.no_know);
			}
		}
		if (!jsonObject.isNull("Title")) {
			item.Title = jsonObject.getString("Title");
			if (item.Title == null
					|| item.Title.trim().length() == 0) {
				item.Title = detail.getResources().getString(R.string.no_know);
			}
		}
		if (!jsonObject.isNull("Pic1")) {
			item.Pic1 = jsonObject.getString("Pic1");
		}
		if (!jsonObject.isNull("Content")) {
			item.Content = jsonObject.getString("Content");
			if (item.Content == null
					|| item.Content.trim().length() == 0) {
				item.Content = detail.getResources().getString(R.string.no_know);
			}
		}
		return item;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Sets the shared item from the worker thread; bindDetail reads it later in onPostExecute
		// on the UI thread.
		detail.item = requestDetail();
		return null;
	}

	public ZiXunItem requestDetail() {
		Map<String, String> header = new HashMap<String, String>();
		ZiXunItem item = null;
		try {
			header.put("syscode", "002");
			header.put("sysPwd", AppUtils.getScrambledText());
			header.put("token", TokenManager.getToken());

			// Example: id 42 gives the body {"NewsId":42}.
			String postData = "{\"NewsId\":" + newsId + "}";
			HttpClient2 httpClient = new HttpClient2();
			String url = "http://203.0.113.10:8090/News/Get?lang="
					+ AppUtils.getLanguageCode();
			InputStream input = httpClient.post(url, postData, header).getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			// The finally block closes the stream even when a read fails.
			try {
				while ((bytesRead = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
					baos.write(buffer, 0, bytesRead);
				}
			} finally {
				input.close();
			}
			String json = new String(baos.toByteArray(), "utf-8");
			JSONObject root = new JSONObject(json);
			JSONObject v = root.getJSONObject("v");
			item = parseDetail(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The hide message is queued before binding, so the indicator is removed even if
		// bindDetail throws; that exception is caught below.
		detail.handler.sendEmptyMessage(2);
		try {
			detail.bindDetail();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static final int BUFFER_SIZE = 4 * 1024;
}
