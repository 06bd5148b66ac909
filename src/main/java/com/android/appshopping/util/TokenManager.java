package com.android.appshopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.pojo.ReturnResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * token更新管理类,记录返回的状态status值
 */
public class TokenManager {
	
	/**
	 * An empty string means there is no token; getToken then fetches one before returning.
	 */
	public static String token = "";	
	public static int CODE_0 = 0,   CODE_1 = 1,
			CODE_2 = 2, CODE_3 = 3, CODE_4 = 4, 
			CODE_5 = 5, CODE_6 = 6, CODE_7 = 7,
			CODE_8 = 8, CODE_9 = 9, CODE_10 = 10;
	
	
	public static String getToken() { 
		// Makes a blocking network request. On failure the token stays "" and the next call tries
		// again.
		if(token.equals(""))		{
			Map<String, String> parameters = new HashMap<String, String>();			
			parameters.put("syscode", "002");			
			parameters.put("sysPwd", AppUtils.getScrambledText());
			parameters.put("token", "YOUR_TOKEN");
			 
			try {
				InputStream is = new HttpClient2().get("http://203.0.113.10:8090/Auth/GetToken/?lang=" + AppUtils.getLanguageCode(), parameters).getInputStream();
				
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();								
				byte[] data = new byte[4096];
				int count = -1;
				while ((count = is.read(data, 0, 4096)) != -1)
					outStream.write(data, 0, count);

				String responseBody = new String(outStream.toByteArray(), "utf-8");
				
				Log.d("NoteUtil", "responseBody length = " + responseBody.length());
				
				Gson jsonParser = new Gson();
				ReturnResult returnResult = jsonParser.fromJson(responseBody, ReturnResult.class);
				token = returnResult.v;
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("NoteUtil", "getToken error  = " + e.toString());				
			}
		}
		
		return token;	
	}
	
	/**
	 * Returns 32 uppercase hex characters, e.g. "abc" gives 900150983CD24FB0D6963F7D28E17F72.
	 * Returns null only if MD5 or UTF-8 is unavailable.
	 */
	public static String md5(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (md != null) {
				md.update(plainText.getBytes("UTF-8"));

				return toHex(md.digest());
			}
		} catch (NoSuchAlgorithmException nsa) {

			nsa.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return null;
	}
	
	private static String toHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			// & 0xff maps signed bytes to 0..255, so -1 becomes "ff". A single digit gets a
			// leading 0, so every byte yields two characters.
			String s = Integer.toHexString(buffer[i] & 0xff);
			if (s.length() == 1) {
				sb.append("0").append(s);
			} else {
				sb.append(s);
			}
		}
		// Locale.ENGLISH keeps the uppercasing the same whatever the device locale.
		return sb.toString().toUpperCase(Locale.ENGLISH);
	}
		
	public static void hideKeyboard(Context context, View view){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);	
	}
	
    public static byte[] bitmapToJpeg(Context context, Bitmap bitmap) {       
        ByteArrayOutputStream out = null;
        byte[] result = null;
        try {
            out = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail. The method returns null if compression throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            result = out.toByteArray();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
       
        return result;
    }
    
    public static void setToken(String tk){
    	token = tk;
    }
    
    //正则验证是否是数字
    public static boolean isNumeric(String str){ 
	  // Matches "12", "3.5" and ".5"; rejects "5.", "-1", "1e3" and "".
	  Pattern pattern = Pattern.compile("[0-9]*\\.?[0-9]+"); 
	  Matcher isNum = pattern.matcher(str);
	  return isNum.matches();
	}
    
}
