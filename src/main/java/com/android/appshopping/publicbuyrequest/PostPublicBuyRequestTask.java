/*
 * Posts a new public buy request off the main thread and reports the outcome on the activity.
 * doInBackground hands off to runInBackground, which calls postRequest and stores its code in the
 * activity's shared postResult field. onPostExecute then hands off to showResult, which reads that
 * field on the UI thread, sends handler messages and shows a toast. postResult is the only link
 * between the two phases, and AsyncTask finishes doInBackground before onPostExecute starts, so
 * the field is always written before it is read.
 */
package com.android.appshopping.publicbuyrequest;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.android.appshopping.R;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class PostPublicBuyRequestTask extends AsyncTask{
    final PublicBuyRequestActivity activity;
    private PublicBuyRequestInfo info;
    
	public PostPublicBuyRequestTask(PublicBuyRequestActivity activity,PublicBuyRequestInfo info) {
		super();
		this.activity = activity;
		this.info=info;
	}

	/**
	 * Returns 1 once the whole response body has been read, and -1 if any step throws. The body is
	 * logged but not parsed, so the result depends only on whether the request and the read
	 * succeed.
	 */
	public int postRequest(PublicBuyRequestInfo info){
    	int resultCode=-1;
        Log.d("PublicBuyRequestActivity","postPulicBuyRequest");   
    	Map<String,String> params=new HashMap<String,String>();
    	try{
	        params.put("syscode", "002");
	        params.put("sysPwd",AppUtils.getScrambledText());  
	        params.put("token", TokenManager.getToken()); 
	        
	        // Gson builds the JSON body from the info object's fields, while syscode, sysPwd and
	        // token go to the post call separately in params.
	        String json=new Gson().toJson(info);
	        String url="http://203.0.113.10:8090/Req/New?lang="+AppUtils.getLanguageCode();
	        
	        Log.d("PublicBuyRequestActivity","json = "+json);
    		InputStream input=new HttpClient2().post(url,json,params).getInputStream();
    		
    	    	
    	         ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();  
    	         byte[] buffer = new byte[4096];
    	         int len = -1;  
    	         // Copies the stream in chunks of at most 4096 bytes until read returns -1; for
    	         // example, a 10000-byte body could arrive as 4096, 4096 and 1808 bytes.
    	         while((len=input.read(buffer,0,buffer.length))!=-1){  
    	        	byteArrayOS.write(buffer,0,len);
    	         } 
    	         input.close();
    	         String responseBody = new String(byteArrayOS.toByteArray(),"utf-8");
	             Log.d("PublicBuyRequestActivity","responseBody = "+responseBody);
	             resultCode=1;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return resultCode;
    }
    
	protected Void runInBackground(Void... params) {
		Log.d("PublicBuyRequestActivity","doInBackground");
		activity.postResult=postRequest(info);
		return null;
	}

	/**
	 * Runs on the UI thread. Message 2 is sent in both outcomes, before the toast, and message 100
	 * only when postResult is not -1.
	 */
	protected  void showResult(Void result) {
		super.onPostExecute(result);
	    Log.d("PublicBuyRequestActivity","onPostExecute");
		activity.handler.sendEmptyMessage(2);

	    if(activity.postResult==-1){
	    	Toast.makeText(activity, R.string.public_purchase_public_fail,Toast.LENGTH_SHORT).show();
	    }else{
	    	Toast.makeText(activity, R.string.public_purchase_public_succ,Toast.LENGTH_LONG).show();
	    	activity.handler.sendEmptyMessage(100);
	    }
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast to Void[] holds because the only caller shown starts the task with execute(new
		// Void[0]).
		return runInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Void)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
