/*
 * Loads one page of the logged-in member's orders in the background, sorted on CreateTime as the
 * request's Order clause asks, and appends them to an OrderManagerAdapter. The constructor reads
 * the login type and ids from the Context. setAdapter must precede execute, because the request
 * reads and advances the adapter's PageState. Results go to the OrderListListener with the server
 * code, whether the adapter is empty and whether pages remain.
 */
package com.android.appshopping.order;

import android.content.Context;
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

class OrderListTask extends AsyncTask<Void, Void, Void> {
	private OrderManagerAdapter adapter;
	private OrderListListener listener;

	private int compId;
	private int memId;
	private int memType;
	/**
	 * "c" from the response; 0 when no response was parsed.
	 */
	private int resultCode;

	/**
	 * Set on the background thread and read in onPostExecute; null if the request failed before
	 * parsing.
	 */
	private ArrayList<Order> orderList;

	public OrderListTask(Context context) {
		memType = AppUtils.getLoginUserType(context);
		// User type 2 records the member id; any other type records the community id, and the id
		// not chosen stays 0.
		if (memType == 2)
			memId = AppUtils.getLoginMemberId(context);
		else
			compId = AppUtils.getLoginCommunityId(context);

		Log.d("GetOrderListTask", "MemType,MemID,CompID = " + memType + ","
				+ memId + "," + compId);
	}

	/**
	 * 解析订单列表对象
	 */
	private ArrayList<Order> parseOrderList(JSONArray list) {
		ArrayList<Order> items = new ArrayList<Order>();
		// A malformed row stops the loop with a log and returns the rows parsed before it; absent
		// or null fields keep Order's initial values, and fee doubles are narrowed to float.
		try {
			Log.d("GetOrderListTask", "getShoppingCarInfoList items.size = "
					+ items.size());

			Order orderInfo;
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = (JSONObject) list.get(i);
				orderInfo = new Order();
				if (!obj.isNull("OrderID"))
					orderInfo.OrderID = obj.getInt("OrderID");
				if (!obj.isNull("CompID"))
					orderInfo.CompID = obj.getInt("CompID");
				if (!obj.isNull("OrderNo"))
					orderInfo.OrderNo = obj.getString("OrderNo");
				if (!obj.isNull("Sts"))
					orderInfo.Sts = obj.getInt("Sts");
				if (!obj.isNull("TotalFee"))
					orderInfo.TotalFee = (float) obj.getDouble("TotalFee");
				if (!obj.isNull("TransFee"))
					orderInfo.TransFee = (float) obj.getDouble("TransFee");
				if (!obj.isNull("IsSend"))
					orderInfo.IsSend = obj.getInt("IsSend");
				if (!obj.isNull("IsRece"))
					orderInfo.IsRece = obj.getInt("IsRece");
				if (!obj.isNull("IsPay"))
					orderInfo.IsPay = obj.getInt("IsPay");
				if (!obj.isNull("Receivor"))
					orderInfo.Receivor = obj.getString("Receivor");
				if (!obj.isNull("CreateTime"))
					orderInfo.CreateTime = obj.getString("CreateTime");
				if (!obj.isNull("RecAddr"))
					orderInfo.RecAddr = obj.getString("RecAddr");
				if (!obj.isNull("RecMobile"))
					orderInfo.RecMobile = obj.getString("RecMobile");
				if (!obj.isNull("Unit"))
					orderInfo.Unit = obj.getString("Unit");
				items.add(orderInfo);
			}
		} catch (JSONException e) {
			Log.d("GetOrderListTask", "error msg = " + e.toString());
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("GetOrderListTask", "doInBackground");
		orderList = requestOrderList();
		return null;
	}

	/**
	 * 发送列表查询请求
	 */
	public ArrayList<Order> requestOrderList() {
		Log.d("GetOrderListTask", "getShoppingCarInfoListRequest");
		ArrayList<Order> orderList = null;
		Map<String, String> headers = new HashMap<String, String>();
		try {
			headers.put("syscode", "002");
			headers.put("sysPwd", AppUtils.getScrambledText());
			headers.put("token", TokenManager.getToken());

			PageState pageInfo = adapter.getPageInfo();

			// Filters on MembID; e.g. page 2, size 10, member 7 gives
			// {"Pn":2,"Ps":10,"Filter":[{"Field":"MembID","Value":"7"}],"Order":{"CreateTime":0}}.
			String json = "{\"Pn\":" + pageInfo.page + ",\"Ps\":"
					+ pageInfo.pageSize + ",\"Filter\":[{\"Field\":\"MembID\",\"Value\":\""
					+ memId + "\"}],\"Order\":{\"CreateTime\":0}}";

			String urlString = "http://203.0.113.10:8090/Order/List?lang="
					+ AppUtils.getLanguageCode();

			InputStream responseStream = new HttpClient2().post(urlString,
					json, headers).getInputStream();
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = -1;
			// The full body is buffered before UTF-8 decoding so characters split across 4096-byte
			// reads decode correctly.
			while ((len = responseStream.read(buffer, 0, buffer.length)) != -1) {
				outstream.write(buffer, 0, len);
			}

			String responseStr = new String(outstream.toByteArray(), "utf-8");

			Log.d("GetOrderListTask", "responseBody =" + responseStr);

			JSONObject response = new JSONObject(responseStr);
			resultCode = response.getInt("c");
			JSONObject list = response.getJSONObject("v");

			orderList = parseOrderList(list.getJSONArray("rows"));
			// The cursor advances only on a non-empty page; pageCount and total come from the "v"
			// object that also holds "rows".
			if (orderList != null && orderList.size() > 0) {
				pageInfo.page += 1;
				pageInfo.pageCount = list.getInt("pageCount");
				pageInfo.count = list.getInt("total");
			}
		} catch (Exception e) {
			Log.d("GetOrderListTask", "error =" + e.toString());
			e.printStackTrace();
		}
		return orderList;
	}

	public void setListener(OrderListListener listener) {
		this.listener = listener;
	}

	// 设置适配器
	public void setAdapter(OrderManagerAdapter adapter) {
		this.adapter = adapter;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			boolean hasMore = false;
			boolean empty = false;

			if (orderList != null && orderList.size() > 0)
				adapter.addItems(orderList);

			// hasMore holds while page <= pageCount; e.g. after page 5 of 5, page becomes 6 and
			// hasMore is false, the same comparison OrderManagerScrollListener uses to stop
			// paging.
			hasMore = adapter.getPageInfo().page <= adapter.getPageInfo().pageCount;
			Log.d("GetOrderListTask", "onPostExecute adapter.size = "
					+ adapter.getCount());
			// Counts every order the adapter holds, so an empty later page after earlier results
			// still reports not empty.
			empty = adapter.getCount() == 0;

			if (listener != null)
				listener.onFinish(resultCode, empty, hasMore);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the main thread before the request begins.
		if (listener != null)
			listener.onStart();
	}
}
