/*
 * Adds one favorite on the server and, when the server answers code 200, records its KeyID in a
 * local CollectionStore. The CollectionInfo is serialized with Gson and posted on a background
 * thread; onPostExecute then updates the local store and reports the code to the callback on the
 * main thread.
 */
package com.android.appshopping.collection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.TokenManager;

public class NewCollectionTask extends AsyncTask<Void, Void, Void> {
  private int result;
  private CollectionInfo info;
  private NewCollectionCallback callback;
  private CollectionStore localStore;
  
  public NewCollectionTask(Context context, CollectionInfo collection, NewCollectionCallback callback) {
    this.info = collection;
    this.callback = callback;
    
    this.localStore = new CollectionStore(context, "local_collect_data",true);
  }
  public int postNewCollection(CollectionInfo info) {
    Map<String, String> defaultHeaders = new HashMap<String, String>();
    // -1 comes back when any step fails, including a response without a numeric "c".
    int result = -1;
    try {
      defaultHeaders.put("syscode", "002");
      defaultHeaders.put("sysPwd", AppUtils.getScrambledText());
      defaultHeaders.put("token", TokenManager.getToken());
      // Gson writes every field of CollectionInfo, leaving out null strings by default.
      String data = new Gson().toJson(info);
      String url = "http://203.0.113.10:8090/Member/Favorite/New?lang="+AppUtils.getLanguageCode();
      Log.d("NewCollectionTask","json = " + data);
      HttpClient2 httpClient = new HttpClient2();
      InputStream is = httpClient.post(url, data, defaultHeaders).getInputStream();
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] bytes = new byte[4096];
      int len = 0;
      while ((len = is.read(bytes, 0, bytes.length)) != -1) {
        os.write(bytes, 0, len);
      }
      String responseBody = new String(os.toByteArray(), "utf-8");
      JSONObject json = new JSONObject(responseBody);
      //解析请求结果代号
      result = json.getInt("c");
      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }
  @Override
  protected Void doInBackground(Void... params) {
    result = postNewCollection(info);
    return null;
  }
  @Override
  protected void onPostExecute(Void result) {
	  
    super.onPostExecute(result);
    // this.result is the int code field; the parameter named result is the unused Void from
    // doInBackground.
    if(this.result == 200){     //新建收藏成功,则把keyid保存在本地
		 localStore.add(info.KeyID);
	}
    // Called for every outcome, including -1, so the callback must not be null.
    callback.onNewResult(this.result);
  }

}
