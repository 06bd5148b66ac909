package com.android.appshopping.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.pojo.ReturnResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * TokenUpdateTask 更新task
 */
public class TokenUpdateTask extends AsyncTask<Void, Integer, Void> {
	
	/**
	 * Called from doInBackground on the AsyncTask worker thread.
	 */
	protected Void runInBackground(Void... params) {
		Log.d("UpdateTokenTask", "doInBackground");
		//获取服务器token数据
        requestToken();

		return null;
	}
	
	/**
	 * Overwrites TokenManager's token. Any failure clears it to "", so the next getToken call
	 * fetches one itself.
	 */
	public void requestToken() {
		Log.d("UpdateTokenTask", "updateTokenRequest");
		
		Map<String, String> parameters = new HashMap<String, String>();		
		
		parameters.put("syscode", "002");
		parameters.put("sysPwd", AppUtils.getScrambledText());
		parameters.put("token", "YOUR_TOKEN");
		 
		try {						
			InputStream is = new HttpClient2().get("http://203.0.113.10:8090/Auth/GetToken/?lang=" + AppUtils.getLanguageCode(), parameters).getInputStream();
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();								
			byte[] data = new byte[4096];
			int count = -1;
			while ((count = is.read(data, 0, 4096)) != -1)
				outStream.write(data, 0, count);

			String responseBody = new String(outStream.toByteArray(), "utf-8");
			
			Log.d("UpdateTokenTask", "responseBody length = " + responseBody.length());
			
			Gson jsonParser = new Gson();
			ReturnResult returnResult = jsonParser.fromJson(responseBody, ReturnResult.class);
			TokenManager.setToken(returnResult.v);
			
		} catch (Exception e) {
			e.printStackTrace();
			TokenManager.setToken("");
			Log.d("UpdateTokenTask", "getToken error  = " + e.toString());				
		}
	}
	
	/**
	 * Calls super.onPostExecute directly, not onPostExecute, so the two never call each other in a
	 * loop.
	 */
	protected void onPostResult(Void result) {
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
    /**
     * doInBackground and onPostExecute only forward to runInBackground and onPostResult.
     */
    @Override
    protected Void doInBackground(Void... params){
        return runInBackground(params);
    }
    
    @Override
    protected void onPostExecute(Void result){
        onPostResult(result);
    }    
    
}
