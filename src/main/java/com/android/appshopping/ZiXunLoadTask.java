/*
 * Loads one page of news for a type id. The background step posts a paging request with a TypeId
 * filter and a PubDate order and parses the "v.rows" array into ZiXunItem objects. When rows
 * arrive it advances the shared page index and records page count and total. On the UI thread,
 * onPostExecute clears the loading flag, appends the page and hides the footer after the last
 * page. It shows the no-data text when the list is still empty.
 */
package com.android.appshopping;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.pojo.ZiXunItem;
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

class ZiXunLoadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Page passed from doInBackground to onPostExecute; null after a failed request.
	 */
	private ArrayList<ZiXunItem> items;
	private String typeId;
	final ZiXunActivity activity;

	public ZiXunLoadTask(ZiXunActivity activity, String typeId){
		this.activity = activity;
		this.typeId = typeId;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d("ZiXunActivity", "onPreExecute");
	}

	/**
	 * Text fields that are present are copied, and blank ones are replaced by no_know. A
	 * JSONException ends parsing and returns the rows read so far.
	 */
	private ArrayList<ZiXunItem> parseItems(JSONArray jsonArray) {
		ArrayList<ZiXunItem> items = new ArrayList<ZiXunItem>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				ZiXunItem item = new ZiXunItem();
				// isNull covers a missing key as well as a JSON null, so absent fields keep the
				// ZiXunItem defaults.
				if (!jsonObject.isNull("NewsID")) {
					item.NewsID = jsonObject.getInt("NewsID");
				}
				if (!jsonObject.isNull("Substract")) {
					item.Substract = jsonObject.getString("Substract");
					if (item.Substract ==null || item.Substract.trim().length() == 0 ) {
						item.Substract = activity.getResources().getString(R.string.no_know);
					}
				}
				if (!jsonObject.isNull("PubDate")) {
					item.PubDate = jsonObject.getString("PubDate");
					if (item.PubDate ==null || item.PubDate.trim().length() == 0 ) {
						item.PubDate = activity.getResources().getString(R.string.no_know);
					}
				}
				if (!jsonObject.isNull("Title")) {
					item.Title = jsonObject.getString("Title");
					if (item.Title ==null || item.Title.trim().length() == 0 ) {
						item.Title = activity.getResources().getString(R.string.no_know);
					}
				}
				if (!jsonObject.isNull("Pic1")) {
					item.Pic1 = jsonObject.getString("Pic1");
				}
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("ZiXunActivity", "doInBackground");
		this.items = requestItems();
		return null;
	}

	public ArrayList<ZiXunItem> requestItems() {
		Map<String, String> header = new HashMap<String, String>();
		ArrayList<ZiXunItem> items = null;
		try {
			header.put("syscode", "002");
			header.put("sysPwd", AppUtils.getScrambledText());
			header.put("token", TokenManager.getToken());

			ZiXunPageState state = activity.adapter.getPageState();
			// Example for page 1, size 10 and typeId "3":
			// {"Pn":1,"Ps":10,"Filter":[{"Field":"TypeId","Value":"3"}],"Order":{"PubDate":0}}.
			// The type id is always sent as a quoted string.
			String postData = "{\"Pn\":" + state.pageIndex + ",\"Ps\":"
					+ state.pageSize + ",\"Filter\":[{\"Field\":\"TypeId\",\"Value\":\""
					+ typeId + "\"}]"+",\"Order\":{\"PubDate\":0}"
					+ "}";
			Log.d("ZiXunActivity", "json = " + postData);
			HttpClient2 httpClient = new HttpClient2();
			String url = "http://203.0.113.10:8090/News/List?lang="
					+ AppUtils.getLanguageCode();
			InputStream input = httpClient.post(url, postData, header).getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			// The whole reply is buffered and then decoded as UTF-8, so multibyte characters split
			// across reads survive.
			while ((bytesRead = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
				baos.write(buffer, 0, bytesRead);
			}
			String json = new String(baos.toByteArray(), "utf-8");
			Log.d("ZiXunActivity", "responseBody = " + json);
			JSONObject root = new JSONObject(json);
			JSONObject v = root.getJSONObject("v");
			JSONArray jsonArray = v.getJSONArray("rows");
			items = parseItems(jsonArray);
			// The index advances only on a non-empty page, so an empty or failed page is retried
			// on the next load. Example: page 2 of 3 returning rows moves pageIndex to 3.
			if (items != null && items.size() > 0) {
				state.pageIndex += 1;
				state.pageCount = v.getInt("pageCount");
				state.total = v.getInt("total");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// Reset before anything else in the block, so a failure in the steps below still
			// allows the next request.
			activity.loading = false;
			if (items != null && items.size() > 0) {
				activity.adapter.addItems(items);
			}
			// pageCount stays 0 until a page succeeds, so a failed first request also gives 1 > 0
			// and hides the footer.
			if (activity.adapter.getPageState().pageIndex > activity.adapter.getPageState().pageCount) {
				activity.footerView.setVisibility(View.GONE);
			}
			if (activity.adapter.getCount() == 0) {
				activity.noDataText.setVisibility(View.VISIBLE);
			} else {
				activity.noDataText.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chunk size, in bytes, for reading the reply stream.
	 */
	private static final int BUFFER_SIZE = 4 * 1024;
}
