/*
 * Loads one page of purchase requests in the background and appends it to the shared list adapter.
 * onPreExecute notifies the listener, then doInBackground posts a paging query built from the
 * adapter's PagingInfo, parses the rows (downloading each picture) and advances the page counters.
 * onPostExecute adds the items and reports whether the list is empty and whether more pages
 * remain. setAdapter must be called before execute because fetchPage reads the adapter's paging
 * state, and that PagingInfo is changed on the worker thread and read later on the UI thread.
 */
package com.android.appshopping.purchaseinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.category.CategoryStore;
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

class GetAllPurchaseListTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private int resultCode;
	private int memId;
	private int compId;
	private int memType;
	private ArrayList<MyPurchaseInfo> pageItems;
	private PageLoadListener listener;
	private PurchaseListAdapter adapter;
	
	public GetAllPurchaseListTask(Context context) {
		super();
		this.context=context;
		// memId is filled only for user type 2 and compId only otherwise, so the other one stays
		// 0; memId is the value later passed to onLoadFinished.
		memType=AppUtils.getLoginUserType(context);
		if(memType==2){
			memId=AppUtils.getLoginMemberId(context);
		}else{
			compId=AppUtils.getLoginCommunityId(context);
		}
		
		Log.d("GetAllPurchaseListTask","MemType,MemID,CompID = "+memType+","+memId+","+compId);
	}
	
	private ArrayList<MyPurchaseInfo> parseItems(JSONArray listItem){
		// Builds one MyPurchaseInfo per row, leaving a field at its default when its key is absent
		// or JSON null. A JSONException stops the loop but still returns the rows already parsed,
		// so a bad third row yields a list of two.
		ArrayList<MyPurchaseInfo> results=new ArrayList<MyPurchaseInfo>();
		MyPurchaseInfo purchaseInfo=null;
		JSONObject jsonObject=null;
		try{
			for(int i=0;i< listItem.length();i++){
				jsonObject =(JSONObject) listItem.get(i);
                purchaseInfo=new MyPurchaseInfo();
                if (!jsonObject.isNull("ListID")) {
                    purchaseInfo.ListID=jsonObject.getInt("ListID");
				}
                if (!jsonObject.isNull("Title")) {
	                 purchaseInfo.name=jsonObject.getString("Title");
				}
                if (!jsonObject.isNull("Contactor")) {
					purchaseInfo.Contactor=jsonObject.getString("Contactor");
				}
                if (!jsonObject.isNull("PubDate")) {
                	purchaseInfo.PubDate=jsonObject.getString("PubDate");
				}
                Log.d("GetAllPurchaseListTask","task pubDate = "+purchaseInfo.PubDate);
                if (!jsonObject.isNull("Mobile")) {
                	purchaseInfo.Mobile=jsonObject.getString("Mobile");
				}
                if (!jsonObject.isNull("Content")) {
                	purchaseInfo.Content=jsonObject.getString("Content");
				}
                if (!jsonObject.isNull("ReqPic")) {
                	purchaseInfo.ReqPic=jsonObject.getString("ReqPic");
        			if(purchaseInfo.ReqPic!=null){
        				// The picture downloads synchronously, once per row that has a ReqPic, so
        				// a page takes longer the more pictures it holds; a failed download leaves
        				// iconBitmap null.
        				purchaseInfo.iconBitmap=BuyerInfoActivity.downloadBitmap(purchaseInfo.ReqPic);
        			}
				}
                if (!jsonObject.isNull("CataID")) {
                    purchaseInfo.CataID=jsonObject.getInt("CataID");
	                // The category name is looked up from the numeric CataID through CategoryStore
	                // with the task's context.
	                purchaseInfo.CataNm=CategoryStore.getCategoryName(context, purchaseInfo.CataID);
				}
				results.add(purchaseInfo);
			}
			
		}catch(JSONException e){
			Log.d("GetAllPurchaseListTask","error msg = "+e.toString());
			e.printStackTrace();
		}
		return results;
	}
	
	protected Void runInBackground(Void... params) {
		pageItems=fetchPage();
		return null;
	}
	
	public ArrayList<MyPurchaseInfo> fetchPage(){
        // Returns null when any step throws, including a missing c, v or rows key; otherwise it
        // returns the parsed list, which may be empty.
        ArrayList<MyPurchaseInfo> result=null;

        try{
	        Map<String,String> params=new HashMap<String,String>();
	        params.put("syscode", "002");
	        params.put("sysPwd",AppUtils.getScrambledText());  
	        params.put("token", TokenManager.getToken()); 
	        PagingInfo pageInfo=adapter.getPaging();

	        // For page 1 with pageSize 10 this gives
	        // {"Pn":1,"Ps":10,"Filter":[{"Field":"CompID","Value":""}],"Order":{"PubDate":0}}.
	        String json="{\"Pn\":"+pageInfo.page+",\"Ps\":"+pageInfo.pageSize+",\"Filter\":[{\"Field\":\"CompID\",\"Value\":\"\"}],\"Order\":{\"PubDate\":0}}";
	        String url="http://203.0.113.10:8090/Req/List?lang="+AppUtils.getLanguageCode();
	    	InputStream input=new HttpClient2().post(url,json,params).getInputStream();

	         ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();  
	         byte[] buffer = new byte[4096];
	         int len = -1;  
	         while((len=input.read(buffer,0,buffer.length))!=-1){  
	        	byteArrayOS.write(buffer,0,len);  
	         } 
	         String responseBody = new String(byteArrayOS.toByteArray(), "utf-8");
	         Log.d("GetAllPurchaseListTask","xzhresponseBody==>"+responseBody);
	         
	         JSONObject jsonObject=new JSONObject(responseBody);
	         // The response is expected to have the shape {c, v:{rows, pageCount, total}}; c is
	         // read first, so a response without it fails before any row is parsed.
	         resultCode=jsonObject.getInt("c");
	         
	         JSONObject valueObject=jsonObject.getJSONObject("v");
	         JSONArray rowsArray=valueObject.getJSONArray("rows");
	         
	         result=parseItems(rowsArray); 
	         // The counters advance only when rows came back, so an empty or failed page leaves
	         // page unchanged; for example, a full page 3 moves page to 4 and refreshes pageCount
	         // and total.
	         if(result!=null&&result.size()>0){
	        	 pageInfo.page=pageInfo.page+1;
	        	 pageInfo.pageCount=valueObject.getInt("pageCount");
	        	 pageInfo.total=valueObject.getInt("total");
	        }
       }catch(Exception e){
    	   e.printStackTrace();
       }
       
       return result;
   }
	
	
	public void setListener(PageLoadListener listener) {
		this.listener = listener;
	}

	public void setAdapter(PurchaseListAdapter adapter){
		this.adapter=adapter;
	}

	protected  void deliverResult(Void result) {
		super.onPostExecute(result);
		try{
		  if (pageItems!=null&& pageItems.size()>0) {
			  this.adapter.addItems(pageItems);
		  }
		  // page has already been advanced, so after loading page 5 of 5 it is 6 and hasMore is
		  // false, while after page 4 it is 5 and hasMore is true.
		  boolean hasMore=adapter.getPaging().page<=adapter.getPaging().pageCount;
		  // empty looks at the adapter's whole count, not at this page, so a later empty page does
		  // not bring up the empty view.
		  boolean empty=adapter.getCount()==0;
		  if(listener!=null){
			 listener.onLoadFinished(memId, empty, hasMore);
		  }
		}catch(Exception e){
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
		// Runs on the UI thread before doInBackground, so the listener must be set before execute
		// for onLoadStart to reach it.
		super.onPreExecute();
		if(listener!=null){
			listener.onLoadStart();
		}
	}

}
