/*
 * Fetches one page of the member's cart from the server and appends it to ShoppingCarAdapter, then
 * reports to a LoadCallback. doInBackground calls fetchShoppingCarList, which builds the page
 * request from the adapter's PageState, reads the JSON reply and moves the page state on when rows
 * arrive; parseShoppingCars turns the rows into ShoppingCarInfo objects. onPostExecute adds the
 * rows on the UI thread and reports whether the list is empty and whether more pages remain.
 * setAdapter must be called before execute, since both background and UI steps read the adapter.
 */
package com.android.appshopping.shoppingcar;

import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.b.PageState;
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

class ShoppingCarListTask extends AsyncTask<Void, Void, Void> {
    
    private LoadCallback listener;
    private ShoppingCarAdapter adapter;

    private int memberId;

    /**
     * Null when the request or reply handling failed before parsing; set in the background step
     * and read in onPostExecute.
     */
    private ArrayList<ShoppingCarInfo> shoppingCarList;
    
    /**
     * Value of the reply's "c" field; it stays 0 when the request fails before that field is read.
     */
    private int resultCode;

    public ShoppingCarListTask(int memberId) {
        this.memberId = memberId;
        Log.d("GetShoppingCarListTask", "MemID = " + memberId);
    }

    /**
     * Keys that are missing or null keep their Java defaults (0 or null); MembID and type are
     * never filled here.
     */
    private ArrayList<ShoppingCarInfo> parseShoppingCars(JSONArray arr) {
        ArrayList<ShoppingCarInfo> result = new ArrayList<ShoppingCarInfo>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.get(i);
                ShoppingCarInfo info = new ShoppingCarInfo();
                if (!obj.isNull("CartID")) {
                    info.CartID = obj.getInt("CartID");
                }
                if (!obj.isNull("ProID")) {
                    info.ProID = obj.getInt("ProID");
                }
                if (!obj.isNull("Num")) {
                    info.Num = obj.getInt("Num");
                }
                if (!obj.isNull("Price")) {
                    info.Price = (float) obj.getDouble("Price");
                }
                if (!obj.isNull("PType")) {
                    info.PType = obj.getInt("PType");
                }
                if (!obj.isNull("PName")) {
                    info.PName = obj.getString("PName");
                }
                if (!obj.isNull("CompID")) {
                    info.CompID = obj.getInt("CompID");
                }
                if (!obj.isNull("PTime")) {
                    info.PTime = obj.getString("PTime");
                }
                if (!obj.isNull("Pic1")) {
                    info.Pic1 = obj.getString("Pic1");
                }
                result.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d("GetShoppingCarListTask", "doInBackground");
        shoppingCarList = fetchShoppingCarList();
        return null;
    }

    public ArrayList<ShoppingCarInfo> fetchShoppingCarList() {
        Log.d("GetShoppingCarListTask", "getShoppingCarInfoListRequest");
        ArrayList<ShoppingCarInfo> shoppingCars = null;
        String responseBody = "";
        String json;
        try {
            String url = "http://203.0.113.10:8090/ShopCart/List?lang="
                    + AppUtils.getLanguageCode();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("syscode", "002");
            headers.put("sysPwd", AppUtils.getScrambledText());
            headers.put("token", TokenManager.getToken());
            // The same PageState object the adapter holds, so the updates below are visible to the
            // scroll listener and onPostExecute.
            PageState state = adapter.getModel();
            // Requests page Pn of size Ps filtered by this member, e.g. page 1, size 10 and member
            // 42 give
            // {"Pn":1,"Ps":10,"Filter":[{"Field":"MembID","Value":"42"}],"Order":{"PTime":0}}.
            json = "{\"Pn\":" + state.page + ",\"Ps\":" + state.pageSize + ",\"Filter\":[{\"Field\":\"MembID\",\"Value\":\"" + memberId + "\"}],\"Order\":{\"PTime\":0}}";
            HttpResponse2 response = new HttpClient2().post(url, json, headers);
            Log.i("GetShoppingCarListTask", "json = " + json);

            InputStream inputStream = response.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int rc = 0;
            // Reads the full body in 4096-byte chunks and decodes it as UTF-8 only after the last
            // chunk.
            while ((rc = inputStream.read(buffer, 0, 4096)) != -1) {
                byteArrayOutputStream.write(buffer, 0, rc);
            }
            responseBody = new String(byteArrayOutputStream.toByteArray(), "utf-8");
            Log.d("GetShoppingCarListTask", "responseBody =" + responseBody);

            JSONObject jsonObject = new JSONObject(responseBody);
            resultCode = jsonObject.getInt("c");
            // The page data sits under "v", with the items in its "rows" array.
            jsonObject = jsonObject.getJSONObject("v");
            JSONArray arr = jsonObject.getJSONArray("rows");
            shoppingCars = parseShoppingCars(arr);
            // The page state moves on only when rows came back, so an empty reply leaves page
            // where it was.
            if (shoppingCars != null && shoppingCars.size() > 0) {
                // page is raised before pageCount is read, so with pageCount 2 a third page fetch
                // makes page exceed it and hasNext false.
                state.page++;
                state.pageCount = jsonObject.getInt("pageCount");
                state.count = jsonObject.getInt("total");
            }
        } catch (Exception error) {
            // Any failure is logged and swallowed; the return value is then null unless parsing
            // had already finished.
            Log.d("GetShoppingCarListTask", "error =" + error.toString());
            error.printStackTrace();
        }
        return shoppingCars;
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    public void setAdapter(ShoppingCarAdapter adapter) {
        this.adapter = adapter;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            // Rows are added here on the UI thread, since the adapter feeds the visible list.
            if (shoppingCarList != null && shoppingCarList.size() > 0) {
                adapter.addItems(shoppingCarList);
                adapter.notifyDataSetChanged();
            }
            // More pages remain while the next page number does not exceed pageCount, e.g. page 2
            // with pageCount 2 is true.
            boolean hasNext = adapter.getModel().page <= adapter.getModel().pageCount;
            // Counts the adapter's rows, so it is empty only when no page so far has delivered
            // items.
            boolean isEmpty = adapter.getCount() == 0;
            if (listener != null)
                listener.onLoadFinish(resultCode, isEmpty, hasNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onLoadStart();
    };
}
