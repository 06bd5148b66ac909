/*
 * Fetches one page of an order's product lines in the background and appends them to an
 * OrderDetailAdapter. setAdapter must be called before execute, because the request reads the
 * adapter's PageState for page and size. When the page is not empty, the request advances page and
 * stores pageCount and total. onPreExecute and onPostExecute report to the PageLoadCallback, the
 * latter with the server code, whether the adapter is empty and whether more pages remain.
 */
package com.android.appshopping.order;

import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.b.PageState;
import com.android.appshopping.c.HttpClient2;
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

class OrderDetailTask extends AsyncTask<Void, Void, Void> {
	private OrderDetailAdapter adapter;
	private PageLoadCallback listener;

	/**
	 * Server "c" field; stays 0 if the response was never parsed.
	 */
	private int resultCode;
	private int orderId;
	/**
	 * Written by doInBackground and read by onPostExecute on the main thread; null when the
	 * request failed before parsing.
	 */
	private ArrayList<OrderDetailProductInfo> detailList;


	public OrderDetailTask(int orderID) {
		this.orderId = orderID;
	}

	/**
	 * 解析详单列表对象
	 */
	private ArrayList<OrderDetailProductInfo> parseDetailList(JSONArray list) {
		ArrayList<OrderDetailProductInfo> items = new ArrayList<OrderDetailProductInfo>();
		// A malformed row ends the loop with a log, and the rows parsed before it are still
		// returned; fields that are absent or JSON null keep the values OrderDetailProductInfo
		// starts with.
		try {
			Log.d("GetOrderDetailTask", "getOrderDetailInfoList items.size = "
					+ items.size());
			OrderDetailProductInfo orderDetailInfo;
			for (int i = 0; i < list.length(); i++) {
				JSONObject row = (JSONObject) list.get(i);
				orderDetailInfo = new OrderDetailProductInfo();
				if (!row.isNull("OrderID"))
					orderDetailInfo.OrderID = row.getInt("OrderID");
				if (!row.isNull("DetailID"))
					orderDetailInfo.DetailID = row.getInt("DetailID");
				if (!row.isNull("PType"))
					orderDetailInfo.PType = row.getInt("PType");
				if (!row.isNull("ProID"))
					orderDetailInfo.ProID = row.getInt("ProID");
				if (!row.isNull("Price")) {
					orderDetailInfo.Price = row.getDouble("Price");
					Log.d("GetOrderDetailTask", "price = "
							+ orderDetailInfo.Price);
				}
				if (!row.isNull("Total"))
					orderDetailInfo.Total = row.getDouble("Total");

				if (!row.isNull("Num"))
					orderDetailInfo.Num = row.getInt("Num");

				if (!row.isNull("ProName"))
					orderDetailInfo.ProName = row.getString("ProName");

				if (!row.isNull("Pic1"))
					orderDetailInfo.Pic1 = row.getString("Pic1");

				items.add(orderDetailInfo);
			}
		} catch (JSONException e) {
			Log.d("GetOrderDetailTask", "error msg = " + e.toString());
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("GetOrderDetailTask", "doInBackground");
		detailList = requestDetailList();
		return null;
	}

	/**
	 * 发送列表查询请求
	 */
	public ArrayList<OrderDetailProductInfo> requestDetailList() {
		Log.d("GetOrderDetailTask", "getOrderDetailInfoListRequest");
		ArrayList<OrderDetailProductInfo> items = null;
		Map<String, String> headers = new HashMap<String, String>();
		try {
			headers.put("syscode", "002");
			headers.put("sysPwd", AppUtils.getScrambledText());
			headers.put("token", TokenManager.getToken());

			PageState pageInfo = adapter.getPageInfo();

			// Asks for page Pn of size Ps filtered to this order; e.g. page 1, size 10, order 42
			// gives {"Pn":1,"Ps":10,"Filter":[{"Field":"OrderID","Value":"42"}]}.
			String json = "{\"Pn\":" + pageInfo.page + ",\"Ps\":"
					+ pageInfo.pageSize + ",\"Filter\":[{\"Field\":\"OrderID\",\"Value\":\""
					+ orderId + "\"}]}";

			String urlString = "http://203.0.113.10:8090/Order/Detail/List?lang="
					+ AppUtils.getLanguageCode();

			InputStream responseStream = new HttpClient2().post(urlString,
					json, headers).getInputStream();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = -1;
			// The whole body is buffered before decoding as UTF-8, so a multi-byte character split
			// across two reads still decodes correctly.
			while ((len = responseStream.read(buffer, 0, buffer.length)) != -1) {
				outstream.write(buffer, 0, len);
			}

			String orderDetailInfoListResponseString = new String(outstream
					.toByteArray(), "utf-8");

			Log.d("GetOrderDetailTask", "responseBody ="
					+ orderDetailInfoListResponseString);
			JSONObject response = new JSONObject(
					orderDetailInfoListResponseString);

			resultCode = response.getInt("c");
			JSONObject list = response.getJSONObject("v");

			items = parseDetailList(list.getJSONArray("rows"));
			// The cursor moves only when rows came back, so an empty page is asked for again on
			// the next load.
			if (items != null && items.size() > 0) {
				pageInfo.page += 1;
				pageInfo.pageCount = list.getInt("pageCount");
				pageInfo.count = list.getInt("total");
			}
		} catch (Exception e) {
			Log.d("GetOrderDetailTask", "error =" + e.toString());
			e.printStackTrace();
		}
		return items;
	}

	public void setListener(PageLoadCallback listener) {
		this.listener = listener;
	}

	// 设置适配器
	public void setAdapter(OrderDetailAdapter adapter) {
		this.adapter = adapter;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			boolean hasMore = false;
			boolean empty = false;

			if (detailList != null && detailList.size() > 0)
				adapter.addItems(detailList);

			// More pages remain while the next page number does not exceed pageCount; e.g. after
			// page 3 of 3 loads, page is 4 and hasMore is false.
			hasMore = adapter.getPageInfo().page <= adapter.getPageInfo().pageCount;
			Log.d("GetOrderDetailTask", "onPostExecute adapter.size = "
					+ adapter.getCount());
			// Counts everything loaded so far, not just this page.
			empty = adapter.getCount() == 0;

			if (listener != null)
				listener.onLoaded(resultCode, empty, hasMore);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the main thread before doInBackground starts.
		if (listener != null)
			listener.onStart();
	}
}
