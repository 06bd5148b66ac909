/*
 * Checks an account against the server in the background. doLogin fetches the member record for
 * the account and compares its PWD value with the MD5 of the typed password, leaving a result code
 * in a field. onLoginFinished then runs on the main thread, saves or clears the stored login data
 * and passes the code and member fields to the callback. setCallback and setCredentials must be
 * called before execute, since runLogin reads both fields. The codes are 1 for a match, 3 for a
 * wrong or missing password, 300 for a refused connection, and 2 for a non-200 reply or any other
 * failure.
 */
package com.android.appshopping.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, Void> {
    private String account;
    private String password;
    private int resultCode;
    /**
     * These stay -1 unless the server response supplies them.
     */
    private int mType = -1;
    private int membId = -1;
    private int compId = -1;
    private String serverPassword;
    private LoginCallback callback;
    private Context context;
    
    public LoginTask (Context context) {
        this.context = context;
    }
    
    /**
     * Runs on the worker thread, so callback.onStart runs there too.
     */
    protected Void runLogin (Void... arg0) {
        if (callback != null) {
            callback.onStart();
        }

        doLogin(account, password);
        return null;
    }
    
    public void setCallback (LoginCallback callback) {
        this.callback = callback;
    }
    
    public void setCredentials (String account, String password) {
        this.account = account;
        this.password = password;
    }
    
    protected void onLoginFinished (Void result) {
        super.onPostExecute(result);
        if (callback != null) {
            // Credentials persist only for a matching member of type 2; any other outcome blanks
            // account and password and resets the type and member ID to -1, leaving the community
            // ID as it was.
            if (resultCode == 1 && mType == 2) {
                AppUtils.saveLoginCredentials(context, account, password);
                AppUtils.saveLoginUserType(context, mType);
                AppUtils.saveLoginMemberId(context, membId);
                AppUtils.saveLoginCommunityId(context, compId);
            } else {
                AppUtils.saveLoginCredentials(context, "", "");
                AppUtils.saveLoginMemberId(context, -1);
                AppUtils.saveLoginUserType(context, -1);
            }

            callback.onResult(resultCode, mType, compId, membId);
        }
    }
    
    public void parseUserInfo (JSONObject json) {
        // Each key is read only when it is present and non-null; a JSONException stops at that
        // key, leaving the later fields at their earlier values.
        try {
            if (!json.isNull("MType")) {
                mType = json.getInt("MType");
            }

            if (!json.isNull("MembID")) {
                membId = json.getInt("MembID");
            }

            if (!json.isNull("CompID")) {
                compId = json.getInt("CompID");
            }

            if (!json.isNull("PWD")) {
                serverPassword = json.getString("PWD");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void doLogin (String loginName, String password) {
        String url = "http://203.0.113.10:8090//Member/Get";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("syscode", "002");
        headers.put("sysPwd", AppUtils.getScrambledText());
        headers.put("token", TokenManager.getToken());
        try {
            String params = "Login=" + loginName;
            // With language en and account abc, the final query is ?lang=en&Login=abc.
            params = "&" + params;

            url = url + "/?lang=" + AppUtils.getLanguageCode() + params;
            InputStream is = new HttpClient2().get(url, headers).getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024 * 4];
            int len = 0;
            // Copies the whole body in 4 KB chunks before decoding it as UTF-8.
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, len);
            }
            String result = new String(bos.toByteArray(), "utf-8");
            JSONObject json = new JSONObject(result);
            int code = json.getInt("c");
            if (code == 200) {
                // org.json's getJSONObject throws when v is missing or is not an object, and the
                // generic catch below then reports code 2.
                if (json.getJSONObject("v") != null) {
                    JSONObject v = json.getJSONObject("v");
                    parseUserInfo(v);
                    // Case is ignored on both sides, so upper- and lower-case hex hashes compare
                    // equal; a missing PWD gives code 3.
                    if(serverPassword != null && serverPassword.toLowerCase().equals(TokenManager.md5(password).toLowerCase())){
                        resultCode = 1;
                    }else{
                        resultCode = 3;
                    }
                }
            } else {
                resultCode = 2;
            }
        } catch (ConnectException e) {
            Log.d("LoginTask", "connect error");
            resultCode = 300;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("LoginTask", "doLogin exception error = " + e.toString());
            resultCode = 2;
        }
    }

    @Override
    protected Void doInBackground (Void... arg0) {
        return runLogin(arg0);
    }
    
    @Override
    protected void onPostExecute(Void result) {
        onLoginFinished(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
