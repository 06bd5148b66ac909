/*
 * Downloads the logged-in member's favorites list from a remote service one page at a time and
 * records each returned KeyID in a local collection store. onPreExecute empties the store on the
 * UI thread first. doInBackground then calls requestCollections repeatedly; each call posts a
 * paged JSON query, parses the "rows" of the response's "v" object and advances the shared
 * PageState. Paging stops when a page comes back null or empty, or when the next page number
 * passes the page count the server reported. onPostExecute only logs the final paging state.
 */
package com.android.appshopping.collection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.b.PageState;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCollectionLocalDataTask extends AsyncTask<Void, Void, Void>{
	/**
	 * Read once at construction and sent as the MembID filter value in every page request.
	 */
	private int memberId;
	private CollectionStore localStore;
	private PageState pages;
	
	public UpdateCollectionLocalDataTask(Context context){
		memberId = AppUtils.getLoginMemberId(context);
		Log.i("UpdateCollectionLocalDataTask", "MemID = "+memberId);
		pages = new PageState();
		// Store for the "local_collect_data" ids: parseCollections adds every parsed KeyID to it,
		// and it is reset before each run.
		localStore = new CollectionStore(context,"local_collect_data", true);
	}
	/**
	 * Builds one CollectionInfo for each array element. KeyID is set and stored only when the
	 * field is present and not null, so an element without one still yields an info with the
	 * default KeyID. A JSONException stops the loop at that element, but the entries gathered so
	 * far are returned, and their ids are already in the store.
	 */
	private ArrayList<CollectionInfo> parseCollections(JSONArray datas){
    	ArrayList<CollectionInfo> collections = new ArrayList<CollectionInfo>();
    	try{
    		for(int i = 0; i< datas.length(); i++){
    			JSONObject data = (JSONObject) datas.get(i);
    			CollectionInfo info =  new CollectionInfo();
    			if (!data.isNull("KeyID")) {
    				info.KeyID = data.getInt("KeyID");
    				localStore.add(info.KeyID);
    			}
    			collections.add(info);
    		}
    	}catch(JSONException e){
    		Log.d("UpdateCollectionLocalDataTask", "error msg = "+e.toString());
			e.printStackTrace();
    	}
    	return collections;
    }
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.d("UpdateCollectionLocalDataTask", "doInBackground");
		ArrayList<CollectionInfo> collections;
		// Example: if the server reports pageCount 3, the third successful fetch moves page to 4,
		// 4 <= 3 fails and the loop ends. A failed request that returns null also ends it.
		do {
			collections = requestCollections();
		} while (collections != null && collections.size() > 0 && pages.page <= pages.pageCount);
		return null;
	}
	
	/**
	 * Returns null if an exception is thrown before parsing, for example while reading the stream.
	 * If the exception comes after parsing, it returns the parsed list even when the paging fields
	 * were not all updated.
	 */
	public ArrayList<CollectionInfo> requestCollections(){
    	Log.d("UpdateCollectionLocalDataTask", "getShoppingCarInfoListRequest");
    	Map<String, String> header = new HashMap<String, String>();
    	ArrayList<CollectionInfo> collections = null;
    	try{
	        header.put("syscode", "002");
	        header.put("sysPwd", AppUtils.getScrambledText());
	        header.put("token", TokenManager.getToken());
	        // The body asks for page pages.page of size pages.pageSize, filtered on MembID with
	        // the member id as a string and ordered by PubDate.
	        String json = "{\"Pn\":"+pages.page+",\"Ps\":"+pages.pageSize+",\"Filter\":[{\"Field\":\"MembID\",\"Value\":\""+memberId+"\"}],\"Order\":{\"PubDate\":0}}";
	    	Log.i("UpdateCollectionLocalDataTask", "json = "+json);
	    	HttpClient2 client = new HttpClient2();
	        InputStream inputstream = client.post("http://203.0.113.10:8090/Member/Favorite/List?lang="+AppUtils.getLanguageCode(), 
	        		json, header).getInputStream();
	        
	    	ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
	    	byte[] buffer = new byte[4096];
	    	int length;
	    	// The whole response is buffered in 4 KB chunks before it is decoded as UTF-8 and
	    	// parsed.
	    	while((length = inputstream.read(buffer, 0, buffer.length))!= -1){
	    		outputstream.write(buffer, 0, length);
	    	}
	    	String resultJson = new String(outputstream.toByteArray(), "utf-8");
	    	Log.i("UpdateCollectionLocalDataTask", "responseBody = "+resultJson);
	    	JSONObject object = new JSONObject(resultJson).getJSONObject("v");
	    	collections = parseCollections(object.getJSONArray("rows"));
	    	
	    	// Paging state moves only when the page had rows, so an empty page leaves page
	    	// unchanged and the size check in doInBackground ends the loop.
	    	if (collections != null && collections.size() > 0){
	    		pages.page++;
	    		pages.pageCount = object.getInt("pageCount");
	    		Log.i("UpdateCollectionLocalDataTask", "pageIndex,pageNum = "+pages.page+","+pages.pageCount);
	    		pages.count = object.getInt("total");
	    	}
	    	
	    }catch(Exception e){
	    	Log.d("UpdateCollectionLocalDataTask", "error ="+e.toString());
	    	e.printStackTrace();
	    }
	    return collections;
    }

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.i("UpdateCollectionLocalDataTask", "onPostExecute mPages.pageIndex = "+pages.page
				+"          mPages.pageNum  = "+ pages.pageCount);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the local id set is rebuilt from scratch
		// on every run instead of merged with earlier results.
		localStore.reset();
	}

	
}
