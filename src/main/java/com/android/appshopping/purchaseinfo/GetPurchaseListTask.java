/*
 * Fetches one page of the logged-in member's purchase requests in the background and appends it to
 * a PurchaseListAdapter. Call setAdapter, and setListener if wanted, before execute: onPreExecute
 * reports the start, doInBackground posts the request and parses the rows, and onPostExecute adds
 * them to the adapter and reports whether the list is empty and whether more pages remain. The
 * adapter's PagingInfo is shared state: the request reads page and pageSize from it and advances
 * it after each non-empty page.
 */
package com.android.appshopping.purchaseinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.filter.CategoryFilterHelper;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetPurchaseListTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Handed from doInBackground to onPostExecute; it stays null when the request failed before
	 * parsing finished.
	 */
	private ArrayList<MyPurchaseInfo> purchaseList;
	private Context context;
	private CategoryFilterHelper filter;
	private int memType;
	private int memId;
	private int compId;
	/**
	 * Read for its PagingInfo during the request and for the item count afterwards; if it is null,
	 * both the request and handleResult throw inside their try blocks and nothing is added.
	 */
	private PurchaseListAdapter adapter;
	private PageLoadListener listener;
	private int responseCode;

	/**
	 * Login values are read once, at construction; only memId goes into the request and the finish
	 * callback.
	 */
	public GetPurchaseListTask(Context context) {
		this.context = context;
		this.filter = CategoryFilterHelper.getInstance(context);
		this.memType =  AppUtils.getLoginUserType(context);
		this.memId = AppUtils.getLoginMemberId(context);
		this.compId = AppUtils.getLoginCommunityId(context);
		Log.d("GetPurchaseListTask", "MemType,MemID,CompID = " + memType + "," + memId + "," + compId);
	}

	/**
	 * Builds one MyPurchaseInfo per array element and sets each field only when its key is present
	 * and not JSON null. A JSONException stops the loop, but the items parsed before it are still
	 * returned.
	 */
	private ArrayList<MyPurchaseInfo> parsePurchaseList(JSONArray jsonArray) {
		ArrayList<MyPurchaseInfo> list = new ArrayList<MyPurchaseInfo>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				// An element that is not an object throws ClassCastException, which this method
				// does not catch, so requestPurchaseList's catch drops the whole page.
				JSONObject jsonItem = (JSONObject) jsonArray.get(i);
				MyPurchaseInfo myPurchaseInfo = new MyPurchaseInfo();
				if (!jsonItem.isNull("ListID")) {
					myPurchaseInfo.ListID = jsonItem.getInt("ListID");
				}
				if (!jsonItem.isNull("Title")) {
					myPurchaseInfo.name = jsonItem.getString("Title");
				}
				if (!jsonItem.isNull("Contactor")) {
					myPurchaseInfo.Contactor = jsonItem.getString("Contactor");
				}
				if (!jsonItem.isNull("Mobile")) {
					myPurchaseInfo.Mobile = jsonItem.getString("Mobile");
				}
				if (!jsonItem.isNull("PubDate")) {
					myPurchaseInfo.PubDate = jsonItem.getString("PubDate");

				}
				if (!jsonItem.isNull("Content")) {
					myPurchaseInfo.Content = jsonItem.getString("Content");
				}
				// 商品图片
				if (!jsonItem.isNull("ReqPic")) {
					myPurchaseInfo.ReqPic = jsonItem.getString("ReqPic");
					if(myPurchaseInfo.ReqPic != null) {
						// The picture is downloaded during parsing on the background thread, so
						// each row with a picture adds one network fetch before the page is
						// returned.
						myPurchaseInfo.iconBitmap = BuyerInfoActivity.downloadBitmap(myPurchaseInfo.ReqPic);
					}
				}
				if (!jsonItem.isNull("CataID")) {
					myPurchaseInfo.CataID = jsonItem.getInt("CataID");
					// Category name comes from CategoryStore, not from the response.
					myPurchaseInfo.CataNm = CategoryStore.getCategoryName(context, myPurchaseInfo.CataID);
				}
				if (!jsonItem.isNull("PWeave")) {
					String str = jsonItem.getString("PWeave");

					ArrayList<String> ids = new ArrayList<String>();
					// Every run of digits in the string is taken as a category id, whatever
					// separates them. For example, "3,17" gives ids 3 and 17. Each name found is
					// appended with a trailing space, and unknown ids add nothing. A digit run
					// beyond int range makes Integer.valueOf throw NumberFormatException, which is
					// not caught in this method.
					String regEx = "\\d+";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(str);

					while (m.find()) {
						ids.add(m.group());

					}
					if (!ids.isEmpty()) {

						for (int j = 0; j < ids.size(); j++) {
							String name = filter.getCategoryName(Integer.valueOf(ids.get(j)));
							myPurchaseInfo.PWeave += name == null ? "" : (name + " ");
						}
					}

				}

				if (!jsonItem.isNull("PComposition")) {
					// Same digit-run lookup as PWeave.
					String str = jsonItem.getString("PComposition");

					ArrayList<String> ids = new ArrayList<String>();
					String regEx = "\\d+";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(str);

					while (m.find()) {
						ids.add(m.group());

					}
					if (!ids.isEmpty()) {

						for (int j = 0; j < ids.size(); j++) {
							String name = filter.getCategoryName(Integer.valueOf(ids.get(j)));
							myPurchaseInfo.PComposition += name == null ? "" : (name + " ");
						}
					}
				}

				if (!jsonItem.isNull("PUse")) {
					// Same digit-run lookup as PWeave.
					String str = jsonItem.getString("PUse");

					ArrayList<String> ids = new ArrayList<String>();
					String regEx = "\\d+";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(str);

					while (m.find()) {
						ids.add(m.group());

					}
					if (!ids.isEmpty()) {

						for (int j = 0; j < ids.size(); j++) {
							String name = filter.getCategoryName(Integer.valueOf(ids.get(j)));
							myPurchaseInfo.PUse += name == null ? "" : (name + " ");
						}
					}
				}
				if (!jsonItem.isNull("PQuality")) {
					// Same digit-run lookup as PWeave.
					String str = jsonItem.getString("PQuality");

					ArrayList<String> ids = new ArrayList<String>();
					String regEx = "\\d+";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(str);

					while (m.find()) {
						ids.add(m.group());

					}
					if (!ids.isEmpty()) {

						for (int j = 0; j < ids.size(); j++) {
							String name = filter.getCategoryName(Integer.valueOf(ids.get(j)));
							myPurchaseInfo.PQuality += name == null ? "" : (name + " ");
						}
					}
				}
				if (!jsonItem.isNull("PScope")) {
					// Same digit-run lookup as PWeave.
					String str = jsonItem.getString("PScope");

					ArrayList<String> ids = new ArrayList<String>();
					String regEx = "\\d+";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(str);

					while (m.find()) {
						ids.add(m.group());

					}
					if (!ids.isEmpty()) {

						for (int j = 0; j < ids.size(); j++) {

							String name = filter.getCategoryName(Integer.valueOf(ids.get(j)));
							myPurchaseInfo.PScope += name == null ? "" : (name + " ");
						}

					}
				}
				if (!jsonItem.isNull("Stretch")) {

					// Unlike the fields above, Stretch holds a single integer id.
					myPurchaseInfo.Stretch = filter.getCategoryName(jsonItem.getInt("Stretch"));
				}
				// An element with none of the keys still adds an item, with every field left at
				// its default.
				list.add(myPurchaseInfo);

			}
		} catch (JSONException e) {
			Log.d("GetPurchaseListTask", "error msg = " + e.toString());

			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		purchaseList = requestPurchaseList();
		return null;
	}

	/**
	 * Posts a hand-built JSON body and returns the parsed rows, or null on any failure. For page
	 * 1, size 10 and memId 42 the body is
	 * {"Pn":1,"Ps":10,"Filter":[{"Field":"MembID","Value":"42"}],"Order":{"PubDate":0}}.
	 */
	public ArrayList<MyPurchaseInfo> requestPurchaseList() {

		ArrayList<MyPurchaseInfo> purchaseList = null;
		Map<String, String> header = new HashMap<String, String>();
		try {
			// Each request carries the fixed syscode and sysPwd values plus the current token from
			// TokenManager.
			header.put("syscode", "002");
			header.put("sysPwd", AppUtils.getScrambledText());
			header.put("token", TokenManager.getToken());

			PagingInfo paging = adapter.getPaging();
			String json = "{\"Pn\":" + paging.page + ",\"Ps\":" + paging.pageSize + ",\"Filter\":" + 
					"[{\"Field\":\"MembID\",\"Value\":\"" + memId + "\"}]," +
					"\"Order\":{\"PubDate\":0}}";
			
			Log.d("GetPurchaseListTask", "json = " + json);
			HttpClient2 client = new HttpClient2();
			InputStream inputStream = client.post("http://203.0.113.10:8090/Req/List?lang=" + AppUtils.getLanguageCode(), json,
					header).getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();

			byte buffer[] = new byte[4096];
			int n = 0;
			// Copies the whole response into memory in 4096-byte reads until read returns -1 at
			// end of stream.
			while (-1 != (n = inputStream.read(buffer, 0, buffer.length))) {
				output.write(buffer, 0, n);
			}
			inputStream.close();
			String responseBody = new String(output.toByteArray(), "utf-8");
			Log.d("GetPurchaseListTask", "abcresponseBody==>" + responseBody);

			JSONObject responseObject = new JSONObject(responseBody);
			// 获取出error code
			responseCode = responseObject.getInt("c");
			// "v" must hold the rows array, plus pageCount and total when rows were found; a
			// missing key throws into the catch below.
			JSONObject v = responseObject.getJSONObject("v");
			JSONArray jsonArray = v.getJSONArray("rows");
			
			purchaseList = parsePurchaseList(jsonArray);
			
			// Paging moves only after a non-empty page: fetching page 1 with rows sets page to 2.
			// An empty page leaves page unchanged, so the next task asks for the same page again.
			if (purchaseList != null && purchaseList.size() > 0) {
				paging.page++;
				paging.pageCount = v.getInt("pageCount");
				paging.total = v.getInt("total");
			}

		} catch (Exception e) {

			// If pageCount or total is missing, the exception comes after the list and page++ have
			// been set, so the parsed rows are still returned.
			e.printStackTrace();

		}

		return purchaseList;
	}

	public void setListener(PageLoadListener listener) {
		this.listener = listener;
	}

	public void setAdapter(PurchaseListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Runs on the main thread. It appends rows, then works out hasMore from the advanced page
	 * number. After page 3 of 3 is loaded, page is 4, and 4 <= 3 is false. Before any successful
	 * load, pageCount is still 0 and page is 1, so hasMore is false.
	 */
	protected void handleResult(Void result) {
		super.onPostExecute(result);
		try {
			if (purchaseList != null && purchaseList.size() > 0) {
				adapter.addItems(purchaseList);
			}
			boolean hasMore = adapter.getPaging().page <= adapter.getPaging().pageCount;
			// Emptiness counts every row in the adapter, not just this page.
			boolean empty = (adapter.getCount() == 0);
			if (listener != null) {
				listener.onLoadFinished(memId, empty, hasMore);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onLoadStart();
		}
	}

}
