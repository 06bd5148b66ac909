/*
 * Loads one company's details and its first four products in the background, then reports them to
 * a BusinessCallback. doInBackground delegates to doWork, which signals onLoadStart and fetches
 * the company through loadBusiness and parseBusiness. doWork then fetches products through
 * fetchProducts, whose parseProducts also fills productImages with one bitmap per row.
 * onPostExecute hands the business and images to the callback on the main thread. The worker step
 * fills the business and productImages fields, and AsyncTask runs the main-thread step only after
 * the worker step finishes.
 */
package com.android.appshopping.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.c.HttpClient2;
import com.android.appshopping.pojo.BusinessItem;
import com.android.appshopping.pojo.Product;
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

public class BusinessDetailTask extends AsyncTask<Void, Void, Void>{
	 
	private Context context;
	/**
	 * Starts as an empty item, so the callback always receives a non-null business even when
	 * loading fails.
	 */
	private BusinessItem business;
	private int businessId;
	/**
	 * Built by parseProducts. It stays null if the product request fails before parsing, and
	 * onProductImagesLoaded then receives null.
	 */
	private ArrayList<Bitmap> productImages;
	
	private BusinessCallback callback;
	
	public BusinessDetailTask(Context context, int businessId, BusinessCallback callback){
		this.businessId = businessId;
		this.context = context;
		this.callback = callback;
		business = new BusinessItem();
	}
	
	/**
	 * Sends a GET with the language and company id as query parameters; CompID 12 gives
	 * ?lang=<code>&CompID=12. It parses the response's "v" object and returns null on any network
	 * or JSON failure.
	 */
	public BusinessItem loadBusiness(Context context,int CompID) {
		Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("syscode", "002");
        headerParams.put("sysPwd", AppUtils.getScrambledText());
        headerParams.put("token", TokenManager.getToken());
        // This local shadows the field; null is the failure value that doWork checks.
        BusinessItem business = null;
        String responseBody = null;
        JSONObject responseJsonObject = null ;
        try {
        	//加上request参数
            StringBuilder sb = new StringBuilder();
            String query ="";
            //把参数拼接到url后面
            sb.append("&").append("CompID="+CompID);
            query = sb.toString();
            System.out.println(query);        
            //添加请求后去响应结果
            InputStream is = new HttpClient2().get("http://203.0.113.10:8090/company/get?lang="+AppUtils.getLanguageCode()+query, headerParams).getInputStream();
            
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = is.read(buffer, 0, 4096)) != -1) {
            	outStream.write(buffer, 0, len);
            }
            
            responseBody = new String(outStream.toByteArray(), "utf-8");

            responseJsonObject = new JSONObject(responseBody);
            JSONObject businessJson = responseJsonObject.getJSONObject("v");
            business = parseBusiness(context, businessJson);
          
        }catch (Exception e) {
            e.printStackTrace();
        }
       
        return business;
	}
	
	/**
	 * Copies each field that is present and non-null. The five text fields fall back to the
	 * no_know string when blank after trimming, while picture fields are copied unchanged. A
	 * JSONException stops parsing and returns what was read so far.
	 */
	public BusinessItem parseBusiness(Context context,JSONObject object) {
		BusinessItem businessItem = new BusinessItem();
		 try {
	                // 解析获取到object中的每一个节点的属性
	                if (!object.isNull("CompID")) {
	                    businessItem.CompID = object.getInt("CompID");
	                }
	                if (!object.isNull("CName")) {
	                   businessItem.CName = object.getString("CName");
	                   if(businessItem.CName == null ||businessItem.CName.trim().length()==0){
	                	   businessItem.CName = context.getResources().getString(R.string.no_know);
	                   }
	                }
	                
					if (!object.isNull("RegName")) {
						businessItem.RegName = object.getString("RegName");
						if (businessItem.RegName == null
								|| businessItem.RegName.trim().length() == 0) {
							businessItem.RegName = context.getResources()
									.getString(R.string.no_know);
						}
					}
					
					if (!object.isNull("Addr")) {
						businessItem.Addr = object.getString("Addr");
						if (businessItem.Addr == null
								|| businessItem.Addr.trim().length() == 0) {
							businessItem.Addr = context.getResources()
									.getString(R.string.no_know);
						}
					}

					if (!object.isNull("CDesc")) {
						businessItem.CDesc = object.getString("CDesc");
						if (businessItem.CDesc == null
								|| businessItem.CDesc.trim().length() == 0) {
							businessItem.CDesc = context.getResources()
									.getString(R.string.no_know);
						}
					}
					
					if (!object.isNull("Tel")) {
						businessItem.Tel = object.getString("Tel");
						if (businessItem.Tel == null
								|| businessItem.Tel.trim().length() == 0) {
							businessItem.Tel = context.getResources()
									.getString(R.string.no_know);
						}
					}


					if (!object.isNull("Pic1")) {
						businessItem.Pic1 = object.getString("Pic1");
					}
					if (!object.isNull("Pic2")) {
						businessItem.Pic2 = object.getString("Pic2");
					}
					if (!object.isNull("Pic3")) {
						businessItem.Pic3 = object.getString("Pic3");
					}
					
					if (!object.isNull("Pic4")) {
						businessItem.Pic4 = object.getString("Pic4");
					}
					
					if (!object.isNull("Pic5")) {
						businessItem.Pic5 = object.getString("Pic5");
					}
					
					Log.i("chen", "PicPin = "+businessItem.PicPin);
					
					if(!object.isNull("PicPin")){
						businessItem.PicPin = object.getString("PicPin");
					}				

	               
	                                         
	            }catch (JSONException e) {
	                e.printStackTrace();
	            }
	       
	        
		return businessItem;
	}
		
	/**
	 * Runs on the worker thread, so onLoadStart is also called there rather than on the main
	 * thread.
	 */
	protected Void doWork(Void... params){
		Log.d("GetBusinessDetailTask", "doInBackground");
		callback.onLoadStart();
		
		// A failed load keeps the empty item made in the constructor, so the screen still gets one.
		BusinessItem loaded = loadBusiness(context, businessId);
		if (loaded != null) {
			business = loaded;
		}
		// Page 1 with 4 rows filtered by this company's id; recProducts is null when that request
		// fails.
		business.recProducts = fetchProducts(1,4,String.valueOf(businessId));
		return null;
	}
	
	/**
	 * Posts a paging body and parses the rows under "v"; any failure is printed and null is
	 * returned. For example, pageNum 1, pageSize 4 and filter "12" give
	 * {"Pn":1,"Ps":4,"Filter":[{"Field":"CompID","Value":"12"}],"Order":{"OnTime":0}}.
	 */
	public ArrayList<Product> fetchProducts(int pageNum, int pageSize, String filter) {
		Map<String, String> headerParams = new HashMap<String, String>();
		ArrayList<Product> products = null;
		try {
			headerParams.put("syscode", "002");
			headerParams.put("sysPwd", AppUtils.getScrambledText());
			headerParams.put("token", TokenManager.getToken());
			// 根据api创建post请求body参数对象

			// Pn为当前是的页索引，Ps为每页显示的数量
			String body = "{\"Pn\":" + pageNum + ",\"Ps\":" + pageSize
					+ ",\"Filter\":[{\"Field\":\"CompID\",\"Value\":\"" + filter + "\"}]"
					+ ",\"Order\":{\"OnTime\":0}}";
			
			String url = "http://203.0.113.10:8090/Product/List?lang="+AppUtils.getLanguageCode();
			
			InputStream is = new HttpClient2().post(url,
					body, headerParams).getInputStream();
			
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = is.read(buffer, 0, 4096)) != -1) {
				outStream.write(buffer, 0, len);
			}
			String responseBody = new String(outStream.toByteArray(), "utf-8");
			Log.d("GetBusinessDetailTask","getNetProductListResponseBody responseBody = " + responseBody);
			JSONObject responseJson = new JSONObject(responseBody);
			JSONObject vJsonObject = responseJson.getJSONObject("v");
			JSONArray vItemsJsonArray = vJsonObject.getJSONArray("rows");
			products = parseProducts(vItemsJsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return products;
	}
	
	public ArrayList<Product> parseProducts( JSONArray vItemsJsonArray) {
		ArrayList<Product> products = new ArrayList<Product>();
		// The image list is reset so that each call starts empty.
		if(productImages == null){
			productImages = new ArrayList<Bitmap>();
		}else{
			productImages.clear();
		}
				
		try {
			for (int i = 0; i < vItemsJsonArray.length(); i++) {
				JSONObject object = (JSONObject) vItemsJsonArray.get(i);
				Product product = new Product();
				if (!object.isNull("CompID")) {
					product.CompID = object.getInt("CompID");
				}
				Log.d("GetBusinessDetailTask", "compID = "+ product.CompID);
				if (!object.isNull("ProID")) {
					product.ProID = object.getInt("ProID");
				}
				Log.d("GetBusinessDetailTask", "ProID = " + product.ProID);
				if (!object.isNull("PName")) {
					product.PName = object.getString("PName");
				}
				Log.d("GetBusinessDetailTask", "PName = " + product.PName);
				if (!object.isNull("CompName")) {
					product.CompName = object.getString("CompName");
				}
				if (!object.isNull("ProCode")) {
					product.ProCode = object.getString("ProCode");
				}
				if (!object.isNull("PubDate")) {
					product.PubDate = object.getString("PubDate");
				}
				if (!object.isNull("Pic1")) {
					product.Pic1 = object.getString("Pic1");
				}
				if (!object.isNull("Pic2")) {
					product.Pic2 = object.getString("Pic2");
				}
				
				// Each row adds one bitmap before its product is added: the nopic drawable when
				// Pic2 is absent, otherwise the downloaded Pic2. On a full pass, image i belongs
				// to product i, and all downloads happen on this worker thread.
				if (product.Pic2 == null) {
					// load locale unknown_pic
					Bitmap bitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.nopic);
					productImages.add(bitmap);
				} else {
					// load network pic
					productImages.add(AppUtils.downloadBitmap(product.Pic2));
				}
				
				if (!object.isNull("Pic3")) {
					product.Pic3 = object.getString("Pic3");
				}
				if (!object.isNull("Pic4")) {
					product.Pic4 = object.getString("Pic4");
				}
				Log.d("GetBusinessDetailTask", "pic1 = " + product.Pic1);
				Log.d("GetBusinessDetailTask", "pic2 = " + product.Pic2);
				Log.d("GetBusinessDetailTask", "pic3 = " + product.Pic3);
				Log.d("GetBusinessDetailTask", "pic4 = " + product.Pic4);
				products.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return products;
	}
	
	/**
	 * Runs on the main thread. The business is reported before the images, and nothing is reported
	 * when callback is null.
	 */
	protected void handlePostExecute(Void result){
		super.onPostExecute(result);
		Log.d("GetBusinessDetailTask", "onPostExecute");
		
		if(callback != null){
			callback.onBusinessLoaded(business);
			callback.onProductImagesLoaded(productImages);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return doWork(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		handlePostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
