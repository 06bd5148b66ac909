/*
 * Loads one product's detail in the background by chaining up to three HTTP calls: the product
 * record, then the owning company when CompID is nonzero, then the image resource list. Company
 * name, phone and image paths are merged into the single Product. Each request catches its own
 * exceptions and returns null, so only a failed product request fails the whole load, while a
 * failed company or image request just leaves those fields unset. setProductId and setListener
 * must be called before execute; the listener hears onStart before any request and onLoaded or
 * onFailed afterwards, both on the main thread.
 */
package com.android.appshopping.product;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.appshopping.params.RequestParams;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情
 */
public class ProductDetailTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	/**
	 * Stays 0 if setProductId is never called before execute.
	 */
	private int productId;
	// 是否采用英语
	private boolean useEnglish = false;

	private ProductDetailListener listener;
	/**
	 * Written by doInBackground and read in onPostExecute; null there means the load failed.
	 */
	private Product product;
	private BusinessItem businessItem;
	/**
	 * Maps an image size spec such as "300*300" to its path, as built by parseImageInfo.
	 */
	private RequestParams imageInfo;

	public ProductDetailTask(Context context) {
		this.context = context;
	}

	/**
	 * Builds a spec-to-path map from the resource rows. Rows without Path or Spec are skipped, and
	 * when several rows share a Spec the first one wins: rows {Spec:"100*100",Path:a} then
	 * {Spec:"100*100",Path:b} keep a. A JSONException stops the loop but still returns the entries
	 * collected so far.
	 */
	private RequestParams parseImageInfo(JSONArray array) {

		Log.d("GetProductDetailTask", "getImageInfoItem");
		RequestParams imageInfoItem = new RequestParams();

		try {
			int length = array.length();
			JSONObject obj = null;

			for (int i = 0; i < length; i++) {

				obj = (JSONObject) array.get(i);

				if (!obj.isNull("Path") && !obj.isNull("Spec")
						&& imageInfoItem.getValue(obj.getString("Spec")) == null) {
					Log.d("GetProductDetailTask", "Spec,Path =" + obj.getString("Spec")
							+ "," + obj.getString("Path"));
					imageInfoItem.putValue(obj.getString("Spec"), obj.getString("Path"));
				}
				obj = null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return imageInfoItem;

	};

	/**
	 * Copies each present, non-null key of the product JSON into a new Product; missing keys keep
	 * whatever Product starts with. A JSONException, such as a non-numeric Price, aborts the
	 * remaining keys but still returns the partly filled Product, so the caller cannot tell a
	 * partial parse from a full one.
	 */
	private Product parseProduct(JSONObject object) {

		Product sp = new Product();
		ArrayList<String> ids;
		try {
			if (!object.isNull("CompID")) {
				sp.CompID = object.getInt("CompID");
			}
			if (!object.isNull("ProID")) {
				sp.ProID = object.getInt("ProID");
			}
			if (!object.isNull("PName")) {
				sp.PName = object.getString("PName");
			}
			if (!object.isNull("CompID")) {
				sp.CompID = object.getInt("CompID");
			}
			if (!object.isNull("ProCode")) {
				sp.ProCode = object.getString("ProCode");
			}

			if (!object.isNull("PubDate")) {
				sp.PubDate = object.getString("PubDate");
			}
			if (!object.isNull("Price")) {
				// The double is narrowed to float, so only about seven significant digits survive.
				sp.Price = (float) object.getDouble("Price");
			}
			if (!object.isNull("BPrice")) {
				sp.BPrice = (float) object.getDouble("BPrice");
			}

			if (!object.isNull("Memo")) {
				sp.Memo = object.getString("Memo");
			}
			if (!object.isNull("Model")) {
				sp.Model = object.getString("Model");
			}
			if (!object.isNull("FabricWidth")) {
				sp.FabricWidth = object.getString("FabricWidth");
			}
			if (!object.isNull("GramWeight")) {
				sp.GramWeight = object.getString("GramWeight");
			}
			if (!object.isNull("CataNm")) {
				sp.CataNm = object.getString("CataNm");
			}

			// CataID arrives as text, and every run of digits becomes one id, so "12,34;5" gives
			// [12, 34, 5]. With no digits the array is left unset. A digit run too large for an
			// int throws NumberFormatException, which this catch does not handle, so
			// requestProduct then returns null.
			if (!object.isNull("CataID")) {
				String idText = object.getString("CataID");
				ids = new ArrayList<String>();
				Pattern pattern = Pattern.compile("\\d+");
				Matcher matcher = pattern.matcher(idText);
				while (matcher.find()) {
					ids.add(matcher.group());
				}
				Log.d("GetProductDetailTask", "ids.size = " + ids.size());
				if (!ids.isEmpty()) {
					sp.CataID = new int[ids.size()];
					for (int j = 0; j < ids.size(); j++) {
						sp.CataID[j] = Integer.valueOf(ids.get(j));
					}
				}
			}
			if (!object.isNull("PicDesign")) {
				sp.PicDesign = object.getString("PicDesign");
			}
			if (!object.isNull("StartCNT")) {
				sp.StartCNT = object.getInt("StartCNT");
			}
			if (!object.isNull("NowsCNT")) {
				sp.NowsCNT = object.getInt("NowsCNT");
			}
			if (!object.isNull("ProInfo")) {
				sp.ProInfo = object.getString("ProInfo");
			}
			if (!object.isNull("PSpotCNT")) {
				sp.PSpotCNT = object.getInt("PSpotCNT");
			}
			if (!object.isNull("PSpot")) {
				sp.PSpot = object.getInt("PSpot");
			}
			if (!object.isNull("PColor")) {
				sp.PColor = object.getInt("PColor");
			}
			if (!object.isNull("PSpotTime")) {
				sp.PSpotTime = object.getInt("PSpotTime");
			}
			if (!object.isNull("PFreeTime")) {
				sp.PFreeTime = object.getInt("PFreeTime");
			}

			if (!object.isNull("PColor")) {
				sp.PColor = object.getInt("PColor");
			}
			if (!object.isNull("ProInfo")) {
				sp.ProInfo = object.getString("ProInfo");
			}
			if (!object.isNull("LocNo")) {
				sp.LocNo = object.getString("LocNo");
			}
			if (!object.isNull("PSpotTime")) {
				sp.PSpotTime = object.getInt("PSpotTime");
			}

			// PComposition, PWeave, PUse, PQuality and PScope use the same digit-run extraction as
			// CataID, with the same empty and overflow behaviour.
			if (!object.isNull("PComposition")) {
				String idText = object.getString("PComposition");
				ids = new ArrayList<String>();
				Pattern pattern = Pattern.compile("\\d+");
				Matcher matcher = pattern.matcher(idText);
				while (matcher.find()) {
					ids.add(matcher.group());
				}
				if (!ids.isEmpty()) {
					sp.PComposition = new int[ids.size()];
					for (int j = 0; j < ids.size(); j++) {
						sp.PComposition[j] = Integer.valueOf(ids.get(j));
					}
				}
			}
			if (!object.isNull("PWeave")) {
				String idText = object.getString("PWeave");
				ids = new ArrayList<String>();
				Pattern pattern = Pattern.compile("\\d+");
				Matcher matcher = pattern.matcher(idText);
				while (matcher.find()) {
					ids.add(matcher.group());
				}
				if (!ids.isEmpty()) {
					sp.PWeave = new int[ids.size()];
					for (int j = 0; j < ids.size(); j++) {
						sp.PWeave[j] = Integer.valueOf(ids.get(j));
					}
				}
			}
			if (!object.isNull("Stretch")) {
				sp.Stretch = object.getInt("Stretch");
			}
			if (!object.isNull("PSpotPrice")) {
				sp.PSpotPrice = (float) object.getDouble("PSpotPrice");
			}
			if (!object.isNull("PUse")) {
				String idText = object.getString("PUse");
				ids = new ArrayList<String>();
				Pattern pattern = Pattern.compile("\\d+");
				Matcher matcher = pattern.matcher(idText);
				while (matcher.find()) {
					ids.add(matcher.group());
				}
				if (!ids.isEmpty()) {
					sp.PUse = new int[ids.size()];
					for (int j = 0; j < ids.size(); j++) {
						sp.PUse[j] = Integer.valueOf(ids.get(j));
					}
				}
			}
			if (!object.isNull("PQuality")) {
				String idText = object.getString("PQuality");
				ids = new ArrayList<String>();
				Pattern pattern = Pattern.compile("\\d+");
				Matcher matcher = pattern.matcher(idText);
				while (matcher.find()) {
					ids.add(matcher.group());
				}
				if (!ids.isEmpty()) {
					sp.PQuality = new int[ids.size()];
					for (int j = 0; j < ids.size(); j++) {
						sp.PQuality[j] = Integer.valueOf(ids.get(j));
					}
				}
			}
			if (!object.isNull("PScope")) {
				String idText = object.getString("PScope");
				ids = new ArrayList<String>();
				Pattern pattern = Pattern.compile("\\d+");
				Matcher matcher = pattern.matcher(idText);
				while (matcher.find()) {
					ids.add(matcher.group());
				}
				if (!ids.isEmpty()) {
					sp.PScope = new int[ids.size()];
					for (int j = 0; j < ids.size(); j++) {
						Log.i("GetProductDetailTask", "scope id = " + ids.get(j));
						sp.PScope[j] = Integer.valueOf(ids.get(j));
					}
				}
			}

			if (!object.isNull("PFree")) {
				sp.PFree = object.getInt("PFree");
				Log.i("GetProductDetailTask", "PFree = " + sp.PFree);
			}
			if (!object.isNull("PFreeTime")) {
				sp.PFreeTime = object.getInt("PFreeTime");
			}
			if (!object.isNull("FreeTime")) {
				sp.FreeTime = object.getString("FreeTime");
			}
			if (!object.isNull("SpotTime")) {
				sp.SpotTime = object.getString("SpotTime");
			}
			if (!object.isNull("PColor")) {
				sp.PColor = object.getInt("PColor");
			}
			if (!object.isNull("Unit")) {
				sp.Unit = object.getInt("Unit");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sp;
	};

	/**
	 * Null when the product could not be fetched or read.
	 */
	private Product requestProduct(int productId) {

		Product product = null;

		// These three headers go with every request in this task: a fixed system code, the value
		// from AppUtils.getScrambledText, and the current token.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("syscode", "002");
		headers.put("sysPwd", AppUtils.getScrambledText());
		headers.put("token", TokenManager.getToken());

		String urlString, value;
		try {

			// For id 42 this yields "&ProID=42", which is appended after the lang parameter.
			value = "ProID=" + productId;
			urlString = "&" + value;

			System.out.println(urlString);

			InputStream is;
			// When useEnglish is set, lang=en is forced; otherwise the app's current language code
			// is sent.
			if (useEnglish) {
				is = new HttpClient2().get("http://203.0.113.10:8090/product/get?lang=en"
						+ urlString, headers).getInputStream();
			} else {
				is = new HttpClient2().get("http://203.0.113.10:8090/product/get?lang="
						+ AppUtils.getLanguageCode() + urlString,
						headers).getInputStream();
			}

			// The whole body is collected in 4 KB chunks before decoding as UTF-8, so a multibyte
			// character split across two reads still decodes correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int count = -1;
			while ((count = is.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, count);
			}
			is.close();

			String responseBody = new String(out.toByteArray(), "utf-8");

			Log.d("GetProductDetailTask", "requestNet  responseBody = " + responseBody);

			JSONObject json = new JSONObject(responseBody);

			// The product payload sits under "v"; if it is missing or not an object, an exception
			// is thrown and the method returns null.
			JSONObject v = json.getJSONObject("v");
			product = parseProduct(v);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return product;

	}

	/**
	 * Posts a paged filter query and parses v.rows into a spec-to-path map. The language always
	 * comes from AppUtils.getLanguageCode, whatever useEnglish holds. Returns null if the request,
	 * the reading or the decoding throws.
	 */
	private RequestParams requestImageInfo(int productId) {

		RequestParams info = null;

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("syscode", "002");
		headers.put("sysPwd", AppUtils.getScrambledText());
		headers.put("token", TokenManager.getToken());

		String resourceValue = "6", value;

		try {

			// For id 42 the body is
			// {"Pn":1,"Ps":40,"Filter":[{"Field":"RefId","Value":"42"},{"Field":"Type","Value":"6"}]},
			// which asks for page 1 with up to 40 rows.
			value = "{\"Pn\":1,\"Ps\":40,\"Filter\":[{\"Field\":\"RefId\",\"Value\":\""
					+ productId + "\"},{\"Field\":\"Type\",\"Value\":\"" + resourceValue
					+ "\"}]}";

			InputStream is = new HttpClient2().post("http://203.0.113.10:8090/Resource/List?lang="
					+ AppUtils.getLanguageCode(), value,
					headers).getInputStream();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int count = -1;
			while ((count = is.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, count);
			}
			is.close();

			String responseBody = new String(out.toByteArray(), "utf-8");

			Log.d("GetProductDetailTask", "requestResource responseBody = " + responseBody);

			JSONObject json = new JSONObject(responseBody);

			JSONArray imageRows = json.getJSONObject("v").getJSONArray("rows");
			info = parseImageInfo(imageRows);

		} catch (Exception e) {
			Log.d("GetProductDetailTask", "error msg = " + e.toString());
			e.printStackTrace();
		}

		return info;

	}

	/**
	 * Fetches the company record for CompID and parses the object under "v". Returns null if
	 * anything throws; the context is only passed on to parseBusiness.
	 */
	public BusinessItem requestBusiness(Context context, int CompID) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("syscode", "002");
		headers.put("sysPwd", AppUtils.getScrambledText());
		headers.put("token", TokenManager.getToken());

		BusinessItem result = null;

		try {
			String value = "CompID=" + CompID;
			String urlString = "&" + value;

			System.out.println(urlString);

			InputStream is = new HttpClient2().get(
					"http://203.0.113.10:8090/company/get?lang="
							+ AppUtils.getLanguageCode() + urlString, headers).getInputStream();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int count = -1;
			while ((count = is.read(buf, 0, buf.length)) != -1)
				out.write(buf, 0, count);
			is.close();

			String responseBody = new String(out.toByteArray(), "utf-8");

			JSONObject json = new JSONObject(responseBody);
			result = parseBusiness(context, json.getJSONObject("v"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Copies CompID, CName and Tel when they are present and non-null. Any field the JSON lacks
	 * stays at its default, which doInBackground checks before overwriting product values.
	 */
	public BusinessItem parseBusiness(Context context, JSONObject object) {

		BusinessItem item = new BusinessItem();
		try {

			if (!object.isNull("CompID")) {
				item.CompID = object.getInt("CompID");
			}
			if (!object.isNull("CName")) {
				item.CName = object.getString("CName");
			}
			if (!object.isNull("Tel")) {
				item.Tel = object.getString("Tel");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Runs off the main thread and leaves its results in fields for onPostExecute. A null product
	 * ends the load at once, so no company or image requests are made.
	 */
	@Override
	protected Void doInBackground(Void... arg0) {
		product = requestProduct(productId);
		if (product == null) {
			return null;
		}

		// A CompID of 0 skips the company lookup entirely.
		if (product.CompID != 0) {
			businessItem = requestBusiness(context, product.CompID);
			// Only non-null company values overwrite the product, so a partial company record
			// leaves the product's other fields as they were.
			if (businessItem != null) {
				if (businessItem.Tel != null) {
					product.Tel = businessItem.Tel;
				}
				if (businessItem.CName != null) {
					product.CompName = businessItem.CName;
				}
			}
		}

		// The image lookup uses the ProID parsed from the response, not the productId that was
		// requested.
		imageInfo = requestImageInfo(product.ProID);
		if (imageInfo != null) {
			// Pic1 to Pic4 take the 100*100, 300*300, 500*500 and 800*800 entries in that order.
			product.Pic1 = imageInfo.getValue("100*100");
			product.Pic2 = imageInfo.getValue("300*300");
			product.Pic3 = imageInfo.getValue("500*500");
			product.Pic4 = imageInfo.getValue("800*800");
		}

		return null;
	}

	/**
	 * Must be called before execute, because doInBackground reads this field once.
	 */
	public void setProductId(int productId) {
		this.productId = productId;
	};

	/**
	 * Optional: with a null listener the task still loads but reports nothing.
	 */
	public void setListener(ProductDetailListener listener) {
		this.listener = listener;
	}

	/**
	 * 处理返回结果
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			try {
				if (product != null) {
					listener.onLoaded(product);
				} else {
					listener.onFailed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onStart();
		}
	}

}
