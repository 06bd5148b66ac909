/*
 * Deletes cart entries on the server in the background and reports the outcome to a
 * CartRemoveCallback. doInBackground calls onRemoveStart, then removeCartItems, which posts the
 * comma-joined ids and reads the "v" flag of the JSON reply; onPostExecute passes that flag to
 * onRemoveFinish on the UI thread. Any failure along the way, from network to parsing, ends as
 * false.
 */
package com.android.appshopping.shoppingcar;

import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.c.HttpResponse2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CartDeleteTask extends AsyncTask<Void, Void, Void> {

    private int[] cartIds;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private boolean removed;
    private CartRemoveCallback callback;

    public CartDeleteTask(int[] cartIds, CartRemoveCallback callback) {
        this.cartIds = cartIds;
        this.callback = callback;
    }

    protected Void doInBackground(Void... params) {
        if (callback != null) {
            // This start callback runs on the background thread, not the UI thread, so it must not
            // touch views.
            callback.onRemoveStart();
        }
        removed = removeCartItems(cartIds);
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The callback is used here without a null check, unlike in doInBackground.
        callback.onRemoveFinish(removed);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 具体的删除Http接口实现
     */
    public boolean removeCartItems(int[] cartIds) {

        String url = "http://203.0.113.10:8090/ShopCart/Remove?lang="
                + AppUtils.getLanguageCode();
        // The three headers go with every request, with the token read from TokenManager at call
        // time.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("syscode", "002");
        headers.put("sysPwd", AppUtils.getScrambledText());
        headers.put("token", TokenManager.getToken());

        String responseBody = "";
        boolean status = false;
        String json;
        try {
            // Joins the ids with commas, e.g. [7, 9, 12] gives "7,9,12"; an empty array throws
            // here, which is caught below, so the result is false.
            String id = cartIds[0] + "";
            for (int i = 1; i < cartIds.length; i++) {
                id += "," + cartIds[i];
            }
            RemoveTaskHolder holder = new RemoveTaskHolder(this);
            holder.cartIds = cartIds;
            // The ids travel as one JSON string value, giving {"CartID":"7,9,12"} for the example
            // above.
            json = "{\"CartID\":\"" + id + "\"}";
            Log.d("RemoveShoppingCarTask", "json = " + json);
            HttpResponse2 response = new HttpClient2().post(url, json, headers);
            InputStream inputStream = response.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int rc = 0;
            // Reads the whole body in 4096-byte chunks until end of stream, then decodes it as
            // UTF-8 in one step, so multibyte characters split across chunks still decode
            // correctly.
            while ((rc = inputStream.read(buffer, 0, 4096)) != -1) {
                byteArrayOutputStream.write(buffer, 0, rc);
            }
            responseBody = new String(byteArrayOutputStream.toByteArray(), "utf-8");
            Log.d("RemoveShoppingCarTask", "responseBody = " + responseBody);
            JSONObject jsonObject = new JSONObject(responseBody);
            // A missing "v" key or a value that is not boolean throws, leaving status false.
            status = jsonObject.getBoolean("v");
            Log.d("RemoveShoppingCarTask", "status  = " + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("RemoveShoppingCarTask", "return  status  = " + status);
        // True only if the server replied with "v": true; every exception path keeps the initial
        // false.
        return status;
    }
}
