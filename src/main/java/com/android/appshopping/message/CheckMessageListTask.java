/*
 * Fetches how many unread messages the logged-in member has. The constructor reads the member id
 * once. doInBackground runs fetchUnreadCount off the main thread, which posts a request for page 1
 * with size 10, filtered on Receiver equal to that id and IsRead equal to 0. It stores the reply's
 * c code and v.total in fields, and onPostExecute then hands those two fields to the
 * MessageCountListener if one is set.
 */
package com.android.appshopping.message;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;
import com.android.appshopping.c.HttpClient2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckMessageListTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Stays 0 when the request or parsing fails, so the listener then receives a count of 0.
	 */
	private int total;
	private int resultCode;
	private MessageCountListener listener;
	private int memberId;

	public CheckMessageListTask(Context context) {
		this.memberId = AppUtils.getLoginMemberId(context);
		Log.d("CheckMessageListTask", "memID = " + memberId);
	}

	protected Void runInBackground(Void... params) {
		fetchUnreadCount();
		return null;
	}

	public void fetchUnreadCount() {
		Log.d("CheckMessageListTask", "getPurchaseInfoListRequest");
		Map<String, String> headers = new HashMap<String, String>();
		try {
			headers.put("syscode", "002");
			headers.put("sysPwd", AppUtils.getScrambledText());
			headers.put("token", TokenManager.getToken());
			// 设置请求参数内容
			RequestMsgListDataInfo requestMsgListDataInfo = new RequestMsgListDataInfo();
			requestMsgListDataInfo.Receiver = memberId;
			
			// The member id goes into the filter as a JSON string; for member 42 the first filter
			// entry is {"Field":"Receiver","Value":"42"}.
			String requestJson = "{\"Pn\":1,\"Ps\":10,\"Filter\":[{\"Field\":\"Receiver\",\"Value\":\""
					+ memberId + "\"},{\"Field\":\"IsRead\",\"Value\":\"0\"}]}";
			Log.d("CheckMessageListTask","json = "+requestJson);
			String url = "http://203.0.113.10:8090/Msg/List?lang=" + AppUtils.getLanguageCode();
			HttpClient2 hc = new HttpClient2();
			InputStream is = hc.post(url, requestJson, headers).getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len = 0;
			while ((len = is.read(buff, 0, buff.length)) != -1) {
				out.write(buff, 0, len);
			}
			String json = new String(out.toByteArray(), "utf-8");
			Log.d("CheckMessageListTask", "responseBody==>" + json);
			JSONObject r = new JSONObject(json);
			// v is read before c, so a reply without a v object leaves both resultCode and total
			// unchanged.
			JSONObject result = r.getJSONObject("v");
			resultCode = r.getInt("c");
			total = result.getInt("total");
			Log.d("CheckMessageListTask", "total = " + total);
		} catch (Exception e) {
			Log.d("CheckMessageListTask", "error = " + e.toString());
			e.printStackTrace();
		}
	}

	public void setListener(MessageCountListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the main thread through onPostExecute; an exception thrown by the listener is caught
	 * and printed instead of propagating out of the UI callback.
	 */
	protected void deliverResult(Void task) {
		super.onPostExecute(task);
		Log.d("CheckMessageListTask", "onPost");
		try {
			if (listener != null) {
				listener.onCountLoaded(resultCode, total);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Void doInBackground(Void... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
