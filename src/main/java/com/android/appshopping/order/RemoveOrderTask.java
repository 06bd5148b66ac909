/*
 * Removes one order on the server in the background and reports the outcome to an optional
 * listener. onPreExecute calls onStart on the UI thread. doInBackground runs removeOrder and
 * stores its boolean in succeeded, and onPostExecute passes that value to onResult. removeOrder
 * sends a GET with system and token headers, reads the whole reply as UTF-8 and returns the JSON
 * boolean "v".
 */
package com.android.appshopping.order;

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

public class RemoveOrderTask extends AsyncTask<Void, Void, Void> 
{
	private int orderId;
	private RemoveOrderListener listener;
	
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible on the UI thread.
	 */
	private boolean succeeded;
	
	public RemoveOrderTask(int orderId, RemoveOrderListener listener)
	{
		this.orderId = orderId;
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		if(listener != null)
		{
			listener.onStart();
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		Log.d("RemoveOrderTask", "doInBackground");
		succeeded = removeOrder(orderId);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		Log.d("RemoveOrderTask", "onPostExecute");
		if(listener != null)
		{
			listener.onResult(succeeded);
		}
	}
	
	public boolean removeOrder(int orderId)
	{
		Map<String, String> headerParameter = new HashMap<String, String>();
        headerParameter.put("syscode", "002");
        headerParameter.put("sysPwd", AppUtils.getScrambledText());
        
		headerParameter.put("token", TokenManager.getToken());
		try 
		{
			String orderParam = "OrderID=" + orderId;
			// The leading & adds OrderID after the lang query parameter, so orderId 42 gives
			// "&OrderID=42".
			String parameter = "&" + orderParam;
			Log.d("RemoveOrderTask", "Parameter = "+parameter);
			
			InputStream in = new HttpClient2().get("http://203.0.113.10:8090/Order/Remove?lang=" + AppUtils.getLanguageCode() + parameter, headerParameter).getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buffer[] = new byte[4096];
			int len = -1;
			while ((len = in.read(buffer, 0, buffer.length)) != -1) 
			{
				out.write(buffer, 0, len);
			}
			String responseBody = new String(out.toByteArray(), "utf-8");

			Log.d("RemoveOrderTask", "responseBody = "+responseBody);

			JSONObject json = new JSONObject(responseBody);
			// Throws if "v" is missing or is not a boolean, and the catch below turns that into
			// false, as it does for network and parse errors.
			return json.getBoolean("v");
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
}
