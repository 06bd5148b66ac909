/*
 * Loads one page of messages of a given type for the logged-in member and feeds it into a
 * MessageListAdapter. setAdapter must be called before execute, because fetchMessages reads and
 * advances the adapter's PageState on the background thread. The request filters on Sender,
 * Receiver and Type and parses v.rows into MessageInfo objects. onPostExecute appends the page to
 * the adapter, works out whether more pages remain, and reports the response code, emptiness and
 * that flag to the listener.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageListTask extends AsyncTask<Void, Void, Void> {
	private MessageListAdapter adapter;
	private int memberId;
	private ArrayList<MessageInfo> messages;
	private MessageListListener listener;
	/**
	 * Message category sent as the Type filter; MessageActivity passes its tab index of 1, 2 or 3.
	 */
	private int type = 1;
	private int responseCode;

	public GetMessageListTask(Context context, int type) {
		this.memberId = AppUtils.getLoginMemberId(context);
		this.type = type;
		Log.d("GetMessageListTask", "memID = " + memberId);
	}

	/**
	 * Copies only keys that are present and not JSON null, so absent ints stay 0 and absent
	 * strings stay null. A JSONException, such as a non-object element, ends the loop but keeps
	 * the messages parsed so far.
	 */
	private ArrayList<MessageInfo> parseMessages(JSONArray array) {
		ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = (JSONObject) array.get(i);
				MessageInfo message = new MessageInfo();
				if (!jobj.isNull("MsgID"))
					message.MsgID = jobj.getInt("MsgID");
				if (!jobj.isNull("Type"))
					message.Type = jobj.getInt("Type");
				if (!jobj.isNull("Sender"))
					message.Sender = jobj.getInt("Sender");
				if (!jobj.isNull("SendFor"))
					message.SendFor = jobj.getInt("SendFor");
				if (!jobj.isNull("Receiver"))
					message.Receiver = jobj.getInt("Receiver");
				if (!jobj.isNull("Title"))
					message.Title = jobj.getString("Title");
				if (!jobj.isNull("IsRead"))
					message.IsRead = jobj.getInt("IsRead");
				if (!jobj.isNull("IsDeleted"))
					message.IsDeleted = jobj.getInt("IsDeleted");
				if (!jobj.isNull("Content"))
					message.Content = jobj.getString("Content");
				if (!jobj.isNull("SendTime"))
					message.SendTime = jobj.getString("SendTime");
				if (!jobj.isNull("ReadTime"))
					message.ReadTime = jobj.getString("ReadTime");
				if (!jobj.isNull("DeleteTime"))
					message.DeleteTime = jobj.getString("DeleteTime");
				if (!jobj.isNull("SenderNm"))
					message.SenderNm = jobj.getString("SenderNm");
				if (!jobj.isNull("ReceiverNm"))
					message.ReceiverNm = jobj.getString("ReceiverNm");
				messages.add(message);
			}
		} catch (JSONException e) {
			Log.d("GetMessageListTask", "error msg = " + e.toString());
			e.printStackTrace();
		}
		return messages;
	}

	protected Void runInBackground(Void... params) {
		messages = fetchMessages();
		return null;
	}

	public ArrayList<MessageInfo> fetchMessages() {
		Log.d("GetMessageListTask", "getPurchaseInfoListRequest");
		Map<String, String> headers = new HashMap<String, String>();
		ArrayList<MessageInfo> messageList = null;
		try {
			headers.put("syscode", "002");
			headers.put("sysPwd", AppUtils.getScrambledText());
			headers.put("token", TokenManager.getToken());
			// Without an adapter this throws, and the catch below then makes the method return
			// null.
			PageState pageState = adapter.getPageState();
			// 设置请求参数内容
			RequestMsgListDataInfo requestMsgListDataInfo = new RequestMsgListDataInfo();
			requestMsgListDataInfo.Receiver = memberId;
			requestMsgListDataInfo.Pn = pageState.page;
			requestMsgListDataInfo.Ps = pageState.pageSize;
			requestMsgListDataInfo.Type = type;
			
			String filter = "[{\"Field\":\"Sender\",\"Value\":\""+memberId+"\"},{\"Field\":\"Receiver\",\"Value\":\""+memberId+"\"},"
					+ "{\"Field\":\"Type\",\"Value\":\""+type+
					"\"}]";
			String order = "{\"SendTime\":0}";
			
			// With member 42, type 2, page 1 and size 10 the body is
			// {"Pn":1,"Ps":10,"Filter":[Sender "42", Receiver "42", Type
			// "2"],"Order":{"SendTime":0}}, each filter written as a Field/Value pair.
			String requestJson = "{\"Pn\":"+pageState.page+",\"Ps\":"+pageState.pageSize+",\"Filter\":" +
							""+filter+",\"Order\":"+order+"}";
			Log.d("GetMessageListTask","json = "+requestJson);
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
			Log.d("GetMessageListTask", "responseBody==>" + json);
			JSONObject r = new JSONObject(json);
			responseCode = r.getInt("c");
			JSONObject result = r.getJSONObject("v");
			JSONArray ja = result.getJSONArray("rows");
			messageList = parseMessages(ja);			
			// The page counter advances only for a non-empty page of a task that was not
			// cancelled, so an empty reply or a cancelled tab switch requests the same page next
			// time. pageCount is updated in every case where the reply parses.
			if (!isCancelled() && !(messageList == null || messageList.size() <= 0)) {
				pageState.page++;
			    pageState.total = result.getInt("total");
			}
			pageState.pageCount = result.getInt("pageCount");
		} catch (Exception e) {
			Log.d("GetMessageListTask", "error = " + e.toString());
			e.printStackTrace();
		}
		return messageList;
	}

	public void setListener(MessageListListener listener) {
		this.listener = listener;
	}

	public void setAdapter(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	protected void deliverResult(Void task) {
		super.onPostExecute(task);
		Log.d("GetMessageListTask", "onPost");
		try {
			if (messages != null && messages.size() > 0) {
					adapter.addMessages(messages);
			}
			// hasMore compares the already advanced page; after loading page 3 of 3, page is 4 and
			// 4 <= 3 gives false.
			boolean hasMore = adapter.getPageState().page <= adapter.getPageState().pageCount;
			// Counts every row in the adapter, so an empty later page after earlier ones is not
			// reported as empty.
			boolean empty = adapter.getCount() == 0;
			if (listener != null) {
				listener.onLoadFinished(responseCode, empty, hasMore);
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
		// Runs on the main thread before doInBackground, so the listener must be set before
		// execute to receive this call.
		if(listener!=null){
			listener.onLoadStart();
		}
	}
}
