package com.android.appshopping.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

//使用sharedPreference存取简单数据	
public class CollectionStore {	
		private Context context;
		private String key = "";	
		
		private boolean unique;
		
		/**
		 * Values are kept as one "#"-terminated string under key in the "data" preferences file.
		 * If unique is set, add skips codes already present.
		 */
		public CollectionStore(Context context, String key, boolean unique){
			this.context = context;
			this.key = key;
			this.unique = unique;
		}
		
		public void reset(){
			ArrayList<String> datas = new ArrayList<String>();
			// A single "FF" entry keeps save from skipping an empty list; add removes it before
			// appending.
			datas.add("FF");
			save(datas);
		}
		
		public void add(int code){			
			String value = String.valueOf(code);			
			ArrayList<String> datas = load();
			
			if(datas.contains("FF"))
				datas.remove("FF");
			
			if(unique){
				Boolean exist = false;
				for(String i : datas){
					if(i.equals(value)){
						exist = true;
						break;
					}
				}
				if(!exist)
					datas.add(value); //防止重复保存
			}
			else
				datas.add(value);
			
			save(datas);
		}
		
				
		public void save(ArrayList<String> datas){
			SharedPreferences	preference = context.getSharedPreferences("data", Context.MODE_PRIVATE);				
			// A null or empty list writes nothing, so the previously stored value stays.
			if(datas != null && datas.size() > 0)
			{
				// Example: ["3", "7"] is stored as "3#7#".
				String list = "";
				for(String item : datas)				
					list = (list + item) + "#";
				
				SharedPreferences.Editor editor = preference.edit();
				editor.putString(key, list);
				editor.commit();
			}
		}
		
		public ArrayList<String> load(){
			ArrayList<String> dataArray = new ArrayList<String>();
			SharedPreferences  preference = context.getSharedPreferences("data", Context.MODE_PRIVATE);	
			
			String list = preference.getString(key, "");
			// An unset key gives "", which splits to one empty entry, so load never returns an
			// empty list.
			String[] array = list.split("#");			
			for (String i : array){
				dataArray.add(i);
			}
			
			return dataArray;
		}
		
		public boolean contains(int code){		
			String value = String.valueOf(code);
			ArrayList<String> dataArray = load();
			return dataArray.contains(value);
		}
		
	}
