/*
 * Loads one page of business listings. On a background thread it builds a JSON body from the
 * adapter's paging state, the keyword and the on-sale filter, posts it with header values, reads
 * the whole reply and turns its "v.rows" array into BusinessItem objects. When rows arrive it
 * advances the shared page index and records page count and total. Back on the UI thread it clears
 * the activity's loading flag and appends the page. It then hides the footer after the last page
 * and toggles the no-data text.
 */
package com.android.appshopping;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.pojo.BusinessItem;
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

class ShangjiaLoadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Page handed from doInBackground to onPostExecute; stays null when the request fails.
	 */
	private ArrayList<BusinessItem> items;
	private String keyword;
	/**
	 * -1 means no on-sale filter; any other value is sent as the filter value.
	 */
	private int onSale;
	final ShangjiaMuLuActivity activity;

	public ShangjiaLoadTask(ShangjiaMuLuActivity activity, String keyword,
			int onSale) {
		this.activity = activity;
		this.keyword = keyword;
		this.onSale = onSale;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Text fields that are present are copied, and blank ones are replaced by the no_know string;
	 * picture fields are copied as they are. A JSONException ends the loop but keeps what was
	 * parsed, so a bad row at index 3 returns rows 0 to 2.
	 */
	private ArrayList<BusinessItem> parseItems(JSONArray jsonArray) {
		ArrayList<BusinessItem> items = new ArrayList<BusinessItem>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				BusinessItem businessItem = new BusinessItem();
				// isNull is true for a missing key as well as for a JSON null, so absent fields
				// keep the BusinessItem defaults.
				if (!jsonObject.isNull("CompID")) {
					businessItem.CompID = jsonObject.getInt("CompID");
					Log.i ("xj", "businessItem.CompID==>"+businessItem.CompID);
				}
				if (!jsonObject.isNull("CName")) {
					businessItem.CName = jsonObject.getString("CName");
					if (businessItem.CName == null
							|| businessItem.CName.trim().length() == 0) {
						businessItem.CName = activity.getResources().getString(
								R.string.no_know);
					}
				}
				if (!jsonObject.isNull("RegName")) {
					businessItem.RegName = jsonObject.getString("RegName");
					if (businessItem.RegName == null
							|| businessItem.RegName.trim().length() == 0) {
						businessItem.RegName = activity.getResources()
								.getString(R.string.no_know);
					}
				}
				if (!jsonObject.isNull("Scope")) {
					businessItem.Scope = jsonObject.getString("Scope");
					if (businessItem.Scope == null
							|| businessItem.Scope.trim().length() == 0) {
						businessItem.Scope = activity.getResources().getString(
								R.string.no_know);
					}
				}
				if (!jsonObject.isNull("Addr")) {
					businessItem.Addr = jsonObject.getString("Addr");
					if (businessItem.Addr == null
							|| businessItem.Addr.trim().length() == 0) {
						businessItem.Addr = activity.getResources().getString(
								R.string.no_know);
					}
				}
				if (!jsonObject.isNull("LocNo")) {
					businessItem.LocNo = jsonObject.getString("LocNo");
					if (businessItem.LocNo == null
							|| businessItem.LocNo.trim().length() == 0) {
						businessItem.LocNo = activity.getResources().getString(
								R.string.no_know);
					}
				}
				if (!jsonObject.isNull("Pic1")) {
					businessItem.Pic1 = jsonObject.getString("Pic1");
				}
				if (!jsonObject.isNull("Pic2")) {
					businessItem.Pic2 = jsonObject.getString("Pic2");
				}
				if (!jsonObject.isNull("Pic3")) {
					businessItem.Pic3 = jsonObject.getString("Pic3");
				}
				if (!jsonObject.isNull("Pic4")) {
					businessItem.Pic4 = jsonObject.getString("Pic4");
				}
				if (!jsonObject.isNull("Pic5")) {
					businessItem.Pic5 = jsonObject.getString("Pic5");
				}
				if (!jsonObject.isNull("PicPin")) {
					businessItem.PicPin = jsonObject.getString("PicPin");
				}
				items.add(businessItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs off the UI thread; the page is kept in a field because the Void result carries
		// nothing to onPostExecute.
		this.items = requestItems();
		return null;
	}

	/**
	 * Returns null when the request, the reading or the reply structure fails before parsing, an
	 * empty list when rows is empty, and otherwise the parsed page.
	 */
	public ArrayList<BusinessItem> requestItems() {
		Map<String, String> header = new HashMap<String, String>();
		ArrayList<BusinessItem> items = null;
		try {
			header.put("syscode", "002");
			header.put("sysPwd", AppUtils.getScrambledText());
			header.put("token", TokenManager.getToken());

			// This is the live shared state, so the page index sent here is the one the previous
			// successful load left behind.
			ShangjiaPageState state = activity.adapter.getPageState();
			String OnSaleField = "";
			// Example: onSale 1 gives {"Field":"OnSale","Value":"1"}; with -1 this stays empty and
			// the Filter array may be empty.
			if (onSale != -1) {
				OnSaleField = "{\"Field\":\"OnSale\",\"Value\":\"" + onSale+"\"}";
			}

			String postData;
			// Example with no keyword, page 1, size 10 and onSale -1:
			// {"Pn":1,"Ps":10,"Filter":[]}. With a keyword, the Keyword object comes first, and a
			// comma joins it to the OnSale object only when that object exists.
			if (keyword == null || keyword.equals("")) {
				postData = "{\"Pn\":" + state.pageIndex + ",\"Ps\":"
						+ state.pageSize + ",\"Filter\":["
						+ OnSaleField + "]"
						+ "}";
			} else {
				postData = "{\"Pn\":" + state.pageIndex +  ",\"Ps\":"
						+ state.pageSize + ",\"Filter\":[" + "{\"Field\":\"Keyword\",\"Value\":\""
						+ keyword + "\"}" + (onSale != -1 ? "," : "") + OnSaleField
						+ "]" + "}";
			}
			Log.d(activity.logTag, "json = " + postData);
			HttpClient2 httpClient = new HttpClient2();
			String url = "http://203.0.113.10:8090/Company/List?lang="
					+ AppUtils.getLanguageCode();
			InputStream input = httpClient.post(url, postData, header).getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The reply is collected in 4 KB chunks and decoded as UTF-8 only once it is complete,
			// so multibyte characters split across two reads still decode correctly.
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			while ((bytesRead = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
				baos.write(buffer, 0, bytesRead);
			}
			String json = new String(baos.toByteArray(), "utf-8");
			JSONObject root = new JSONObject(json);
			Log.d(activity.logTag, "responseBody = " + json);
			// The reply must hold an object "v" with a "rows" array; if either is missing, this
			// throws and the method returns null.
			JSONObject v = root.getJSONObject("v");
			JSONArray jsonArray = v.getJSONArray("rows");
			items = parseItems(jsonArray);
			// The index advances only when rows came back, so an empty or failed page is asked for
			// again on the next load. Example: when page 1 returns 10 rows, pageIndex becomes 2.
			if (items != null && items.size() > 0) {
				state.pageIndex += 1;
				state.pageCount = v.getInt("pageCount");
				state.total = v.getInt("total");
			}
			// pageIndex - 1 is the page just loaded, because the index has already been advanced.
			Log.i(activity.logTag, "pages.pageIndex==>" + (state.pageIndex - 1)
					+ " pages.pageNum==>" + state.pageCount
					+ " pages.recordNum==>" + state.total);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// Clearing the flag lets the scroll listener start the next request.
			activity.loading = false;
			if (items != null && items.size() > 0) {
				activity.adapter.addItems(items);
			}
			// After the last page succeeds, pageIndex is pageCount + 1, for example 4 > 3, so the
			// footer is hidden. If the first request fails, pageCount is still 0, and 1 > 0 hides
			// the footer as well.
			if (activity.adapter.getPageState().pageIndex > activity.adapter
					.getPageState().pageCount) {
				activity.footerView.setVisibility(View.GONE);
			}
			// The no-data text shows only when no page has added any rows.
			if (activity.adapter.getCount() == 0) {
				activity.noDataText.setVisibility(View.VISIBLE);
			} else {
				activity.noDataText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chunk size, in bytes, for reading the reply stream.
	 */
	private static final int BUFFER_SIZE = 4 * 1024;
}
