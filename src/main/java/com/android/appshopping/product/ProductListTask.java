/*
 * Loads one page of products from a server on a background thread and appends it to a
 * ProductAdapter. The constructor turns the list type, keyword, selected filter IDs and category
 * flags into JSON fragments. fetchResponseBody joins those fragments into a request body, or a
 * picture-search body for type 2, posts it and returns the raw text. doInBackground takes the page
 * index and size from the adapter's PageState. parseResponse and parseProducts turn "v.rows" into
 * Product objects and advance PageState. On the UI thread, deliverResults adds the products and
 * reports the load state to the listener, which must be set before the task finishes.
 */
package com.android.appshopping.product;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.android.appshopping.b.PageState;
import com.android.appshopping.c.HttpClient2;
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
 * An AsyncTask instance runs only once, so each page load needs a new task constructed with the
 * current filters.
 */
public class ProductListTask extends AsyncTask<Void, Integer, Void> {

	/**
	 * Set by doInBackground and read by deliverResults on the UI thread; it stays null when
	 * parsing failed before any rows were read.
	 */
	private ArrayList<Product> products;
	/**
	 * Sent only when the list type is 2, Base64-encoded into the request body.
	 */
	private byte[] pictureBytes;// 图片搜索的二进制文件
	/**
	 * Receives onLoadStateChanged after each load; if it was never set, the call throws inside
	 * deliverResults and the exception is only printed.
	 */
	private ListStateCallback listener;
	/**
	 * Each filter string is either empty or holds one or more JSON objects, each followed by a
	 * comma, so fetchResponseBody can concatenate any combination and empty ones add nothing.
	 */
	private String keywordFilter = "";
	private String compositionFilter = "";
	private String weaveFilter = "";
	private String useFilter = "";
	private String qualityFilter = "";
	private String cataIdFilter = "";
	private String spotFilter = "";
	private String freeFilter = "";
	private String categoryFilter = "";
	/**
	 * Default category fragment, set only when the user picked no weave, quality, composition or
	 * category IDs.
	 */
	private String cataFilter = "";
	private String companyFilter = "";
	/**
	 * Appended after the Filter array rather than inside it, which is why it starts with a comma
	 * instead of ending with one.
	 */
	private String orderFilter = "";
	private ArrayList<ArrayList<Integer>> filterGroups;
	private String keyword;// 关键字
	private int companyId;
	private ProductAdapter dataManager;
	/**
	 * Picks the type-specific filter fragment in the constructor and, for value 2, the request
	 * format and endpoint.
	 */
	private int productListType;

	/**
	 * filterId must hold at least six lists when not empty, because indices 0, 1, 2, 3 and 5 are
	 * read as use, weave, quality, composition and category selections. A value of -1 in companyId
	 * or cataIdSearch means none.
	 */
	public ProductListTask(int companyId, int type, ProductAdapter dataManager, String keyword, ArrayList<ArrayList<Integer>> filterId, byte[] pictureBytes,
			int cataIdSearch, boolean fabricSelected, boolean hasInnerCata) {
		Log.i("UpdateProductListTask", "fabricSelected = " + fabricSelected);
		this.companyId = companyId;
		this.dataManager = dataManager;
		this.keyword = keyword;
		filterGroups = filterId;
		this.pictureBytes = pictureBytes;
		// JSONObject.quote wraps and escapes the keyword, so a"b becomes "a\"b" and cannot break
		// the body; a null or empty keyword adds no Keyword filter.
		if (this.keyword != null && !this.keyword.equals(""))
			keywordFilter = "{\"Field\":\"Keyword\",\"Value\":" + JSONObject.quote(this.keyword) + "},";
		productListType = type;
		Log.i("UpdateProductListTask", "productListType = " + type);
		// Only types 0, 1, 2 and 5 add a type-specific fragment; any other type relies on the
		// keyword and selection filters alone.
		switch (type) {
		default:
			break;

		case 0:
			freeFilter = "{\"Field\":\"PFree\",\"Value\":\"1350\"},";
			break;

		case 1:
			spotFilter = "{\"Field\":\"PSpot\",\"Value\":\"1340\"},";
			break;

		case 5:
			Log.i("UpdateProductListTask", "cmpId = " + companyId);
			// A companyId of -1 means no company, so neither the company filter nor the
			// publish-date ordering is added.
			if (companyId != -1) {
				companyFilter = "{\"Field\":\"CompID\",\"Value\":\"" + companyId + "\"},";
				orderFilter = ",\"Order\":{\"PubDate\":0}";
			}
			break;

		case 2:
			Log.i("UpdateProductListTask", "imgSearchCateId = " + cataIdSearch);
			if (cataIdSearch != -1)
				categoryFilter = ",\"Catagories\":" + cataIdSearch;
			break;
		}
		// Counts only weave, quality, composition and category selections; use selections are not
		// counted, so choosing only uses still lets the default category below apply.
		int filterNum = 0;
		// Each selected ID becomes its own fragment; for example, weave IDs [3, 7] give two PWeave
		// objects with Values "3" and "7".
		if (filterId != null && !filterId.isEmpty()) {
			ArrayList<Integer> useSelect = filterId.get(0);
			for (int i = 0; i < useSelect.size(); i++) {
				Log.d("UpdateProductListTask", "use select id = " + useSelect.get(i));
				useFilter += "{\"Field\":\"PUse\",\"Value\":\"" + useSelect.get(i) + "\"},";
			}

			ArrayList<Integer> weaveSelect = filterId.get(1);
			for (int i = 0; i < weaveSelect.size(); i++) {
				filterNum++;
				weaveFilter += "{\"Field\":\"PWeave\",\"Value\":\"" + weaveSelect.get(i) + "\"},";
			}

			ArrayList<Integer> qualitySelect = filterId.get(2);
			for (int i = 0; i < qualitySelect.size(); i++) {
				filterNum++;
				qualityFilter += "{\"Field\":\"PQuality\",\"Value\":\"" + qualitySelect.get(i) + "\"},";
			}

			ArrayList<Integer> compositionSelect = filterId.get(3);
			for (int i = 0; i < compositionSelect.size(); i++) {
				filterNum++;
				compositionFilter += "{\"Field\":\"PComposition\",\"Value\":\"" + compositionSelect.get(i)
						+ "\"},";
			}

			ArrayList<Integer> cataSelect = filterId.get(5);
			for (int i = 0; i < cataSelect.size(); i++) {
				filterNum++;
				cataIdFilter += "{\"Field\":\"CataID\",\"Value\":\"" + cataSelect.get(i) + "\"},";
			}

		}
		// Example: with no counted selections, hasInnerCata true and fabricSelected true give a
		// CataID of FABRIC_CATAID (1), while fabricSelected false gives ACCESSORY_CATAID (5).
		if (filterNum == 0 && hasInnerCata)
			cataFilter = "{\"Field\":\"CataID\",\"Value\":\"" + (fabricSelected ? FABRIC_CATAID : ACCESSORY_CATAID) + "\"},";
	}

	private static final int ACCESSORY_CATAID = 5;
	private static final int FABRIC_CATAID = 1;

	/**
	 * Expects an object whose "v" holds "rows", "pageCount" and "total". A null body or a missing
	 * key throws, which is only logged, and the result stays null, so deliverResults adds nothing.
	 */
	private ArrayList<Product> parseResponse(String responseBody) {
		ArrayList<Product> productArray = null;
		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			JSONObject jsonV = jsonObject.getJSONObject("v");
			productArray = parseProducts(jsonV.getJSONArray("rows"));
			PageState pageState = dataManager.getPageInfo();
			// The page index advances only when rows came back, so an empty page leaves PageState
			// unchanged and the next task requests the same page again.
			if (productArray != null && productArray.size() > 0) {
				pageState.page++;
				pageState.pageCount = jsonV.getInt("pageCount");
				pageState.count = jsonV.getInt("total");
			}
			Log.i("UpdateProductListTask", "pageIndex,pageNum,recordNum = " + pageState.page + "," + pageState.pageCount
					+ "," + pageState.count);
		} catch (Exception e) {
			Log.d("UpdateProductListTask", "error = " + e.toString());
			e.printStackTrace();
		}
		return productArray;
	}

	/**
	 * Copies each present, non-null key of every row into a new Product; absent keys leave the
	 * Product's defaults. A JSONException stops the loop and returns the products built so far.
	 */
	private ArrayList<Product> parseProducts(JSONArray productArray) {
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			for (int i = 0; i < productArray.length(); i++) {
				JSONObject jsonProduct = (JSONObject) productArray.get(i);
				Product product = new Product();
				if (!jsonProduct.isNull("CompID"))
					product.CompID = jsonProduct.getInt("CompID");
				if (!jsonProduct.isNull("ProID")) {
					product.ProID = jsonProduct.getInt("ProID");
					Log.i("UpdateProductListTask", "product ID = " + product.ProID);
				}
				if (!jsonProduct.isNull("PName"))
					product.PName = jsonProduct.getString("PName");
				if (!jsonProduct.isNull("Tel"))
					product.Tel = jsonProduct.getString("Tel");
				if (!jsonProduct.isNull("CompName"))
					product.CompName = jsonProduct.getString("CompName");
				if (!jsonProduct.isNull("ProCode"))
					product.ProCode = jsonProduct.getString("ProCode");
				if (!jsonProduct.isNull("PubDate"))
					product.PubDate = jsonProduct.getString("PubDate");
				if (!jsonProduct.isNull("Pic1"))
					product.Pic1 = jsonProduct.getString("Pic1");
				if (!jsonProduct.isNull("Pic2"))
					product.Pic2 = jsonProduct.getString("Pic2");
				if (!jsonProduct.isNull("Pic3"))
					product.Pic3 = jsonProduct.getString("Pic3");
				if (!jsonProduct.isNull("Pic4"))
					product.Pic4 = jsonProduct.getString("Pic4");
				if (!jsonProduct.isNull("PFree"))
					product.PFree = jsonProduct.getInt("PFree");
				if (!jsonProduct.isNull("PSpot"))
					product.PSpot = jsonProduct.getInt("PSpot");
				if (!jsonProduct.isNull("PSpotPrice"))
					product.PSpotPrice = (float) jsonProduct.getDouble("PSpotPrice");
				if (!jsonProduct.isNull("Price"))
					product.Price = (float) jsonProduct.getDouble("Price");
				if (!jsonProduct.isNull("NowsCNT"))
					product.NowsCNT = jsonProduct.getInt("NowsCNT");
				if (!jsonProduct.isNull("StartCNT"))
					product.StartCNT = jsonProduct.getInt("StartCNT");
				if (!jsonProduct.isNull("PSpotCNT"))
					product.PSpotCNT = jsonProduct.getInt("PSpotCNT");
				if (!jsonProduct.isNull("PSpotTime"))
					product.PSpotTime = jsonProduct.getInt("PSpotTime");
				if (!jsonProduct.isNull("PFreeTime"))
					product.PFreeTime = jsonProduct.getInt("PFreeTime");
				if (!jsonProduct.isNull("PColor"))
					product.PColor = jsonProduct.getInt("PColor");
				if (!jsonProduct.isNull("ProInfo"))
					product.ProInfo = jsonProduct.getString("ProInfo");
				// Multi-valued fields arrive as strings, and each run of digits is taken as one
				// ID, so "2,15;8" yields [2, 15, 8]. A string with no digits leaves the field
				// unset. A digit run too large for int makes Integer.valueOf throw
				// NumberFormatException, which this catch does not handle. It therefore reaches
				// parseResponse, and the whole page is dropped.
				if (!jsonProduct.isNull("PWeave")) {
					String weaveIDs = jsonProduct.getString("PWeave");
					ArrayList<String> weaveIDArray = new ArrayList<String>();
					Pattern p = Pattern.compile("\\d+");
					for (Matcher m = p.matcher(weaveIDs); m.find();)
						weaveIDArray.add(m.group());

					if (!weaveIDArray.isEmpty()) {
						product.PWeave = new int[weaveIDArray.size()];
						for (int j = 0; j < weaveIDArray.size(); j++)
							product.PWeave[j] = Integer.valueOf(weaveIDArray.get(j));

					}
				}
				if (!jsonProduct.isNull("LocNo"))
					product.LocNo = jsonProduct.getString("LocNo");
				if (!jsonProduct.isNull("PSpotTime"))
					product.PSpotTime = jsonProduct.getInt("PSpotTime");
				if (!jsonProduct.isNull("PComposition")) {
					String compositionIDs = jsonProduct.getString("PComposition");
					ArrayList<String> compositionIDArray = new ArrayList<String>();
					Pattern p = Pattern.compile("\\d+");
					for (Matcher m = p.matcher(compositionIDs); m.find();)
						compositionIDArray.add(m.group());

					if (!compositionIDArray.isEmpty()) {
						product.PComposition = new int[compositionIDArray.size()];
						for (int j = 0; j < compositionIDArray.size(); j++)
							product.PComposition[j] = Integer.valueOf(compositionIDArray.get(j));

					}
				}
				if (!jsonProduct.isNull("Stretch"))
					product.Stretch = jsonProduct.getInt("Stretch");
				if (!jsonProduct.isNull("PSpotPrice"))
					product.PSpotPrice = (float) jsonProduct.getDouble("PSpotPrice");
				if (!jsonProduct.isNull("PUse")) {
					String useIDs = jsonProduct.getString("PUse");
					ArrayList<String> useIDArray = new ArrayList<String>();
					Pattern p = Pattern.compile("\\d+");
					for (Matcher m = p.matcher(useIDs); m.find();)
						useIDArray.add(m.group());

					if (!useIDArray.isEmpty()) {
						product.PUse = new int[useIDArray.size()];
						for (int j = 0; j < useIDArray.size(); j++)
							product.PUse[j] = Integer.valueOf(useIDArray.get(j));

					}
				}
				if (!jsonProduct.isNull("PQuality")) {
					String qualityIDs = jsonProduct.getString("PQuality");
					ArrayList<String> qualityIDArray = new ArrayList<String>();
					Pattern p = Pattern.compile("\\d+");
					for (Matcher m = p.matcher(qualityIDs); m.find();)
						qualityIDArray.add(m.group());

					if (!qualityIDArray.isEmpty()) {
						product.PQuality = new int[qualityIDArray.size()];
						for (int j = 0; j < qualityIDArray.size(); j++)
							product.PQuality[j] = Integer.valueOf(qualityIDArray.get(j));

					}
				}
				if (!jsonProduct.isNull("PScope")) {
					String scopeIDs = jsonProduct.getString("PScope");
					ArrayList<String> scopeIDArray = new ArrayList<String>();
					Pattern p = Pattern.compile("\\d+");
					for (Matcher m = p.matcher(scopeIDs); m.find();)
						scopeIDArray.add(m.group());

					if (!scopeIDArray.isEmpty()) {
						product.PScope = new int[scopeIDArray.size()];
						for (int j = 0; j < scopeIDArray.size(); j++) {
							Log.i("UpdateProductListTask", "scope id = " + scopeIDArray.get(j));
							product.PScope[j] = Integer.valueOf(scopeIDArray.get(j));
						}

					}
				}
				if (!jsonProduct.isNull("CataID")) {
					String cataIDs = jsonProduct.getString("CataID");
					ArrayList<String> cataIDArray = new ArrayList<String>();
					Pattern p = Pattern.compile("\\d+");
					for (Matcher m = p.matcher(cataIDs); m.find();)
						cataIDArray.add(m.group());

					if (!cataIDArray.isEmpty()) {
						product.CataID = new int[cataIDArray.size()];
						for (int j = 0; j < cataIDArray.size(); j++)
							product.CataID[j] = Integer.valueOf(cataIDArray.get(j));

					}
				}
				if (!jsonProduct.isNull("PFree")) {
					product.PFree = jsonProduct.getInt("PFree");
					Log.i("UpdateProductListTask", "PFree = " + product.PFree);
				}
				if (!jsonProduct.isNull("PFreeTime"))
					product.PFreeTime = jsonProduct.getInt("PFreeTime");
				if (!jsonProduct.isNull("PColor"))
					product.PColor = jsonProduct.getInt("PColor");
				products.add(product);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}

	// 这是用网络得到的文件流，然后转化成字符串
	public String fetchResponseBody(int pageIndex, int pageSize) {
		// Builds the request for page pageIndex with pageSize rows and posts it with the system
		// code, scrambled password and current token headers. It returns the body decoded as
		// UTF-8, or null on any failure, including network errors.
		Log.d("UpdateProductListTask", "ProductListTask  getNetProductListResponseBody");
		Map<String, String> headers = new HashMap<String, String>();
		String responseBody = null;
		try {
			headers.put("syscode", "002");
			headers.put("sysPwd", AppUtils.getScrambledText());
			headers.put("token", TokenManager.getToken());
			String filter = "{\"Pn\":" + pageIndex + ",\"Ps\":" + pageSize + ",\"Filter\":[{\"Field\":\"ProID\",\"Value\":"
					+ JSONObject.quote(String.valueOf(keyword)) + "}]}";
			String url = "http://203.0.113.10:8090/Product/List?lang=" + AppUtils.getLanguageCode();
			// Fragments are joined in a fixed order. For example, type 0 with the keyword silk
			// gives a Filter list holding the Keyword fragment followed by the PFree fragment, and
			// Order is appended only for type 5.
			String json = "{\"Pn\":" + pageIndex + ",\"Ps\":" + pageSize + ",\"Filter\":[" + keywordFilter
					+ freeFilter + spotFilter + qualityFilter + weaveFilter + compositionFilter + useFilter
					+ cataIdFilter + cataFilter + companyFilter + "]" + orderFilter + "}";
			// 图片搜索使用单独的请求格式和地址
			if (productListType == 2) {
				// For type 2 without a picture, only paging is sent and the URL stays the product
				// list endpoint. With a picture, the body switches to the picture-search format
				// and endpoint, and the image is Base64-encoded without line breaks so it fits in
				// one JSON string.
				json = "{\"PageIndex\":" + pageIndex + ",\"PageSize\":" + pageSize + "}";
				if (pictureBytes != null) {
					json = "{\"PageIndex\":" + pageIndex + ",\"PageSize\":" + pageSize
							+ ",\"SearchType\":2,\"Picture\":\"" + Base64.encodeToString(pictureBytes, Base64.NO_WRAP) + "\"" + categoryFilter
							+ "}";
					url = "http://203.0.113.10:8090/picture/search?lang=" + AppUtils.getLanguageCode();
				}
			}
			Log.d("UpdateProductListTask", "json = " + json);
			Log.d("UpdateProductListTask", "url = " + url);
			InputStream inputStream = (new HttpClient2()).post(url, json, headers).getInputStream();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] tempBytes = new byte[4096];
			int length;
			// Reads the stream in chunks of up to 4096 bytes until read returns -1, so the whole
			// body is in memory before decoding. Decoding once at the end keeps multibyte UTF-8
			// characters from being split across chunk boundaries.
			while ((length = inputStream.read(tempBytes, 0, 4096)) != -1)
				byteArrayOutputStream.write(tempBytes, 0, length);
			responseBody = new String(byteArrayOutputStream.toByteArray(), "utf-8");
			Log.d("UpdateProductListTask", "responseBody = " + responseBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBody;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Runs off the UI thread; it reads page and pageSize from the adapter's PageState before the
	 * request, and parseResponse then updates that same PageState from this thread.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		Log.d("UpdateProductListTask", "ProductListTask  doInBackground");
		PageState pageState = dataManager.getPageInfo();
		String responseBody = fetchResponseBody(pageState.page, pageState.pageSize);
		products = parseResponse(responseBody);
		return null;
	}

	public void setListener(ListStateCallback listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the UI thread after doInBackground, so adapter updates and the listener callback
	 * happen there.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		deliverResults(result);
	}

	protected void deliverResults(Void result) {
		try {
			// A null or empty result adds nothing, but the listener is still notified below.
			if (products != null && products.size() > 0)
				dataManager.addProducts(products);
			// fullLoad is true while the adapter holds fewer products than the server's total; for
			// example, 20 loaded of a total of 45 gives true. noData is true only while the
			// adapter is still empty, including after a failed first load.
			boolean fullLoad = dataManager.getCount() < dataManager.getPageInfo().count;
			boolean noData = dataManager.getCount() == 0;
			listener.onLoadStateChanged(fullLoad, noData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
