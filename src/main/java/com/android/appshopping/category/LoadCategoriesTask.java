/*
 * Downloads the category list in the background and saves it through CategoryStore. doInBackground
 * calls fetchCategories, which POSTs a fixed JSON body with system and token headers, reads the
 * whole reply and hands the "v"."rows" array to parseCategories. onPostExecute then passes the
 * result to saveCategories on the main thread. Any fetch failure leaves elements null, which
 * saveCategories ignores, so the stored file stays as it was.
 */
package com.android.appshopping.category;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.c.HttpResponse2;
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

public class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private ArrayList<CategoryElement> elements;
	
	public LoadCategoriesTask(Context context, boolean showLoadingProgress) {
		// Overwritten in fetchInBackground before onPostExecute reads it.
		elements = new ArrayList<CategoryElement>();
		this.context = context;
	}

	private ArrayList<CategoryElement> fetchCategories() {
		ArrayList<CategoryElement> categories = null;

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("syscode", "002");
		// The password value comes from AppUtils and the token from TokenManager at the time the
		// task runs.
		headerMap.put("sysPwd", AppUtils.getScrambledText());
		headerMap.put("token", TokenManager.getToken());

		String getUrl = "http://203.0.113.10:8090/Product/Catalog/List?lang="
				+ AppUtils.getLanguageCode();
		try {
			HttpResponse2 response = new HttpClient2().post(getUrl,
					"{\"Pn\":1,\"Ps\":1000}", headerMap);
			// An HttpStatusException from post or getInputStream lands in the catch below and
			// leaves the result null.
			InputStream is = response.getInputStream();
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length = 0;

			while ((length = is.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, length);
			}

			// Bytes are collected first and decoded once as UTF-8, so multi-byte characters split
			// across reads stay intact.
			String responseBody = new String(bos.toByteArray(), "utf-8");
			
			Log.d("GetCategoryDataTask", "responseBody = " + responseBody);
			
			// A missing "v" or "rows" throws JSONException, which the catch below also handles.
			JSONObject responseJson = new JSONObject(responseBody);
			JSONObject categoryListJson = responseJson.getJSONObject("v");
			JSONArray categoryArray = categoryListJson.getJSONArray("rows");
			
			categories = parseCategories(categoryArray);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return categories;
	}
	
	private ArrayList<CategoryElement> parseCategories(JSONArray categoryArray) {
		ArrayList<CategoryElement> result = new ArrayList<CategoryElement>();
		
		try {
			for (int i = 0; i < categoryArray.length(); i++) {
				JSONObject categoryJson = categoryArray.getJSONObject(i);
				CategoryElement categoryElement = new CategoryElement();

				// Missing or null fields keep the defaults of the no-argument constructor.
				if (!categoryJson.isNull("CataID")) {
					categoryElement.setCataID(categoryJson.getInt("CataID"));
				}

				if (!categoryJson.isNull("CName")) {
					categoryElement.setCName(categoryJson
							.getString("CName"));
				}

				if (!categoryJson.isNull("Choosable")) {
					// Choosable arrives as an int, and only 1 counts as true.
					categoryElement.setChooseAble(categoryJson.getInt("Choosable") == 1);
				}

				if (!categoryJson.isNull("PCataID")) {
					categoryElement.setPCataID(categoryJson
							.getInt("PCataID"));
				}

				if (!categoryJson.isNull("level")) {
					categoryElement.setLevel(categoryJson.getInt("level"));
				}

				if (!categoryJson.isNull("CataType")) {
					categoryElement.setCataType(categoryJson
							.getInt("CataType"));
				}

				if (!categoryJson.isNull("IsMain")) {
					categoryElement.setIsMain(categoryJson.getInt("IsMain"));
				}
				
				if (!categoryJson.isNull("Sts")) {
					categoryElement.Sts = categoryJson.getInt("Sts");
				}

				// Rows without Sts, or with any value other than 1, are dropped; e.g. rows with
				// Sts 1, 0 and 1 give a list of two.
				if(categoryElement.Sts==1){
					result.add(categoryElement);
				}
				
			}
		} catch (JSONException e) {
			// A bad row stops the loop but keeps the rows already added, so a partial list can
			// still be saved.
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

	protected Void fetchInBackground(Void... params) {
		elements = fetchCategories();
		return null;
	}
	
	protected void deliverResult(Void result) {
		super.onPostExecute(result);
		
		// Runs on the main thread, so the XML write happens there.
		CategoryStore.saveCategories(context, elements);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return fetchInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		deliverResult(result);
	}
}
