/*
 * Thin wrapper over a public HashMap of string request parameters; putting an existing key
 * replaces its value, and a missing key reads as null.
 */
package com.android.appshopping.params;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	public Map<String, String> values;
	public RequestParams(){
		values = new HashMap<String, String>();
	}
	
	public String getValue(String key){
		return values.get(key);
	}
	
	public void putValue(String key,String value){
		values.put(key, value);
	}
}
