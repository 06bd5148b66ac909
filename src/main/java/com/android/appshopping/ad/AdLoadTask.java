/*
 * Loads ads in the background. One GET fetches the ad rows for a location code, and each row
 * becomes an ADElement. Each type-3 row gets its first image path from a second POST request, and
 * at most four such ads are kept. The list goes to AdXmlUtil, which writes it to the XML file and
 * then reads that file back to download the pictures, so the save must come before the download.
 */
package com.android.appshopping.ad;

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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoadTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    /**
     * Holds only the empty list from the constructor until doInBackground assigns the request
     * result.
     */
    private List<ADElement> adList;

    public AdLoadTask(Context context){
        this.context = context;
        adList = new ArrayList<ADElement>();
    }

    @Override
    protected Void doInBackground(Void... params) {
        adList = requestNet("OCP002001");
        // Save ADs; a failed request (null) keeps the ads and pictures saved before
        if (adList != null) {
            AdXmlUtil.saveAdsToXml(context,adList);

            // Runs after the save because downloadImages reads the ads back from the XML file, not
            // from adList.
            AdXmlUtil.downloadImages(context);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Sends the location code as the AdLocCode query parameter, reads the whole body and parses
     * the array under key v. Any exception turns the whole result into null rather than a partial
     * list. That includes a malformed body, a missing v, or a non-numeric AdID escaping
     * parseElement.
     */
    private List<ADElement> requestNet(String code) {
        List<ADElement> adList = new ArrayList<ADElement>();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("syscode", "002");
        headers.put("sysPwd", AppUtils.getScrambledText());
        headers.put("token", TokenManager.getToken());


        try {
            String querystr = "&AdLocCode=" + code;
            System.out.println(querystr);
            Log.d("GetADTask", "Parameter = " + querystr);

            String url = "http://203.0.113.10:8090/Ads/Load?lang=" + AppUtils.getLanguageCode() + querystr;

            HttpResponse2 response = new HttpClient2().get(url, headers);
            InputStream in = response.getInputStream();

            // The body is buffered whole and decoded as UTF-8 once, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
            String responseBody = new String(out.toByteArray(), "utf-8");
            Log.d("GetADTask", "requestNet  responseBody = " + responseBody);
            JSONObject json = new JSONObject(responseBody);
            JSONArray rows = json.getJSONArray("v");
            Log.d("GetADTask", "rows.length = " + rows.length());

            // Keep at most four ads of type 3
            for (int i = 0; i < rows.length(); i++) {
                // parseElement runs for every row, so each type-3 row makes its image request
                // before the size check. Example: rows typed 3,1,3,3,3,3 keep the first, third,
                // fourth and fifth rows, and the sixth is dropped.
                ADElement adEntity = parseElement((JSONObject) rows.get(i));
                if(adEntity.MType == 3){
                    if(adList.size() < 4){
                        adList.add(adEntity);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("GetADTask", "error  = " + e.toString());

            e.printStackTrace();
            adList = null;
        }
        return adList;
    }

    /**
     * Copies each present, non-null field. Absent PlayStart, PlayEnd and PlayTime become empty
     * strings, absent AdLocID, AdLocCode and Images stay null, and AdID and MType stay 0. A
     * JSONException stops filling at that field and returns the partly filled element. A
     * non-numeric AdID string throws NumberFormatException out of this method.
     */
    private ADElement parseElement(JSONObject json) {
        ADElement adEntity = new ADElement();
        try {
            if(!json.isNull("AdLocID"))
                adEntity.AdLocID = json.getString("AdLocID");
            if(!json.isNull("AdLocCode"))
                adEntity.AdLocCode = json.getString("AdLocCode");
            if(!json.isNull("AdID"))
                adEntity.AdID = Integer.valueOf(json.getString("AdID"));
            if(!json.isNull("MType"))
                adEntity.MType = json.getInt("MType");
            if(!json.isNull("PlayStart"))
                adEntity.PlayStart = json.getString("PlayStart");else adEntity.PlayStart = "" ;
            if(!json.isNull("PlayEnd"))
                adEntity.PlayEnd = json.getString("PlayEnd");else adEntity.PlayEnd = "" ;
            if(!json.isNull("PlayTime"))
                adEntity.PlayTime = json.getString("PlayTime");else adEntity.PlayTime = "";
            // A null or empty path list makes get(0) throw. That is caught here, so Images stays
            // null and the ad is still returned.
            try {
                if(adEntity.MType == 3){
                    List<String> img_list = fetchImagePaths(adEntity.AdID);
                    adEntity.Images = img_list.get(0);
                }
            } catch (Exception e) {
                Log.d("GetADTask", "getImagePath error = " + e.toString());
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adEntity;
    }

    /**
     * Fetches the image paths of the resources attached to an ad.
     * Returns null on failure.
     */
    private List<String> fetchImagePaths(int value) {
        Log.d("GetADTask", "value = " + value);

        String responseBody;
        List<String> pathList = null;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("syscode", "002");
        headers.put("sysPwd", "1");
        headers.put("token", TokenManager.getToken());
        try {
            // Asks for page 1 of up to 20 resources, filtered by RefId equal to the ad ID and by
            // Type 8. For ad ID 42 the first filter's Value becomes the string 42.
            String json = "{\"Pn\":1,\"Ps\":20,\"Filter\":[{\"Field\":\"RefId\",\"Value\":\"" + value + "\"},{\"Field\":\"Type\",\"Value\":\"8\"}]}";

            String url = "http://203.0.113.10:8090/Resource/List?lang=" + AppUtils.getLanguageCode() ;
            HttpResponse2 response = new HttpClient2().post(url, json,headers);
            Log.d("GetADTask", "json = " + json);

            InputStream in = response.getInputStream();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
            responseBody = new String(out.toByteArray(), "utf-8");

            Log.d("GetADTask", "responseBody = " +responseBody);
            JSONObject fileJson = new JSONObject(responseBody);
            // Paths come from v.rows. Any exception on the way leaves pathList null, which
            // parseElement absorbs.
            JSONArray rows = fileJson.getJSONObject("v").getJSONArray("rows");

            pathList = extractPaths(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathList;
    }

    /**
     * Extract path information.
     */
    private List<String> extractPaths(JSONArray paths) {
        // Keeps row order, so get(0) in parseElement picks the first row's path. A row with no
        // string Path is logged and skipped.
        List<String> pathList = new ArrayList<String>();

        for (int i = 0; i < paths.length(); i++) {
            JSONObject json = (JSONObject) paths.opt(i);
            try {
                String path = json.getString("Path");
                if (path != null) {
                    pathList.add(path);
                    Log.d("GetADTask", "path = " + path);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pathList;
    }
}
