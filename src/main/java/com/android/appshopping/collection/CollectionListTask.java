/*
 * Fetches one page of the member's favorites from the server on a background thread and appends it
 * to the adapter. Paging comes from the adapter's PageState: fetchCollections sends its page and
 * pageSize and advances page when rows come back, and onPostExecute compares page with pageCount
 * to tell the callback whether more remain. setAdapter must be called before execute, since both
 * the request and the result handling read the adapter. Errors are caught and logged, yielding a
 * null list and an unchanged page.
 */
package com.android.appshopping.collection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.appshopping.b.PageState;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

class CollectionListTask extends AsyncTask<Void, Void, Void> {
  private ArrayList<CollectionInfo> collectionList;
  private CollectionAdapter adapter;
  private int memId;
  /**
   * The server's "c" code for the callback; it stays 0 if the request fails before the code is
   * read.
   */
  private int responseCode;  
  private LoadCallback callback;
  public CollectionListTask(Context context) {
    memId = AppUtils.getLoginMemberId(context);
    Log.d("GetCollectionListTask", "MemID = " + memId);
  }
  
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (callback != null) {
      // Lets the callback show the loading footer before the request begins.
      callback.onLoadStart();
    }
  }
  @Override
  protected Void doInBackground(Void... params) {
	  Log.d("GetCollectionListTask", "doInBackground");
    collectionList = fetchCollections();
    return null;
  }
  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    try {
		if (collectionList != null && collectionList.size() > 0) {
		  adapter.addItems(collectionList);
		}
		// page has already moved past the fetched page, so with pageCount 3, fetching page 3 moves
		// page to 4 and hasMore becomes false.
		boolean hasMore = adapter.getPageInfo().page <= adapter.getPageInfo().pageCount;
		// Judged on the whole adapter, so an empty later page does not show the no-data text over
		// rows already loaded.
		boolean isEmpty = adapter.getCount() == 0;
		if(callback != null) {
		  callback.onLoadFinished(responseCode, isEmpty, hasMore);
		}      
	} catch (Exception e) {
		e.printStackTrace();
	}
    
  }
  
  public void setCallback(LoadCallback callback) {
    this.callback = callback;
  }
  public void setAdapter(CollectionAdapter adapter) {
    this.adapter = adapter;
  }
  public ArrayList<CollectionInfo> fetchCollections() {
	    Log.d("GetCollectionListTask", "getShoppingCarInfoListRequest");
	    Map<String, String> defaultHeaders = new HashMap<String, String>();
	    ArrayList<CollectionInfo> result = null;
	    try {      
	    	defaultHeaders.put("syscode", "002");
	    	defaultHeaders.put("sysPwd", AppUtils.getScrambledText());
	    	defaultHeaders.put("token", TokenManager.getToken());
	    	PageState pageInfo = adapter.getPageInfo();
	        // With page 2, pageSize 10 and member id 57 the body reads
	        // {"Pn":2,"Ps":10,"Filter":[{"Field":"MembID","Value":"57"}],"Order":{"FDate":0}}.
	        String data = "{\"Pn\":"+pageInfo.page
	        		+",\"Ps\":"+pageInfo.pageSize
	        		+",\"Filter\":"
	        		+"[{\"Field\":\"MembID\",\"Value\":\"" + memId +"\"}"
	        		+"],\"Order\":{\"FDate\":0}"
	        		+ "}";
	    	HttpClient2 httpClient = new HttpClient2();
            String url = "http://203.0.113.10:8090/Member/Favorite/List?lang="+ AppUtils.getLanguageCode();
            InputStream is = httpClient.post(url, data, defaultHeaders).getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int len = 0;
            // Reads the whole response into memory in 4096-byte chunks before decoding it as
            // UTF-8.
            while ((len = is.read(bytes, 0, bytes.length)) != -1) {
              os.write(bytes, 0, len);
            }
            is.close();
            String responseBody = new String(os.toByteArray(), "utf-8");
            Log.i("GetCollectionListTask", "responseBody = " + responseBody);
            JSONObject json = new JSONObject(responseBody);
            
            //解析请求结果代号
            responseCode = json.getInt("c");
            JSONObject jsonV = json.getJSONObject("v");
            result = parseCollections(jsonV.getJSONArray("rows"));
            // The page advances only when rows arrived, so after an empty or failed fetch the next
            // load asks for the same page.
            if(result != null && result.size()>0){
               pageInfo.page += 1;
               pageInfo.pageCount = jsonV.getInt("pageCount");
               Log.i("GetCollectionListTask", "pageIndex,pageNum = " + pageInfo.page + "," + pageInfo.pageCount);
               pageInfo.count = jsonV.getInt("total");
            }
            
	    } catch (Exception e) {
	      Log.d("GetCollectionListTask", "error =" + e.toString());
	      e.printStackTrace();
	    }
	    return result;
  }
  //收藏列表解析
  private ArrayList<CollectionInfo>  parseCollections(JSONArray rows) {
    ArrayList<CollectionInfo> result = new ArrayList<CollectionInfo>();
    CollectionInfo collectionInfo = null;
    try {
      for(int i = 0; i < rows.length(); i++) {
        JSONObject row = (JSONObject)rows.get(i);
        collectionInfo = new CollectionInfo();
        // isNull is true for missing keys as well as JSON null, so absent fields keep 0 or null;
        // checkedType is never set, so new items start unticked.
        if(!row.isNull("MembID")){
    		collectionInfo.MembID = row.getInt("MembID");
    	}
        
        if(!row.isNull("FType")){
        	collectionInfo.FType = row.getInt("FType");
    	}
        
        if(!row.isNull("KeyID")){
        	collectionInfo.KeyID = row.getInt("KeyID");
    	}
        
        if(!row.isNull("Title")){
        	collectionInfo.Title = row.getString("Title");
    	}
        
        if(!row.isNull("FLabel")){
        	collectionInfo.FLabel = row.getString("FLabel");
    	}
        
        // The server's Pic1 field becomes the thumbnail URL.
        if(!row.isNull("Pic1")){
        	collectionInfo.iconUrl = row.getString("Pic1");
    	}
        
        if(!row.isNull("FDate")){
        	collectionInfo.FDate = row.getString("FDate");
    	}
        
        if(!row.isNull("FavoriteID")){
        	collectionInfo.FavoriteID = row.getInt("FavoriteID");
    	}       
            
        result.add(collectionInfo);
      }
    } catch (JSONException e) {
    	// A malformed row ends parsing, but rows parsed before it are still returned.
    	Log.d("GetCollectionListTask", "error msg = " + e.toString());
      e.printStackTrace();
    }
    return result;
  }
}
