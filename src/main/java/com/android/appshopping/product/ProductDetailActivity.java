/*
 * Shows the details of one product whose id arrives in the launching intent's "detail_product_id"
 * extra. onCreate binds the views and starts two tasks, one for the product and one for its
 * property list, handing listener objects a reference to this activity. bindProduct fills the
 * summary and detail rows from the product field, and refreshProperties fills the fabric rows from
 * propertyList, so both fields must be set before those methods run. onClick handles the dial
 * area, the detail expander, the picture overlay, the company page, collecting, the cart buttons
 * and the find-like lookup. Every click first requires an available network.
 */
package com.android.appshopping.product;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.ShangJiaDetailActivity;
import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.collection.CollectionInfo;
import com.android.appshopping.collection.NewCollectionTask;
import com.android.appshopping.filter.CategoryFilterHelper;
import com.android.appshopping.pojo.ProPropertyInfo;
import com.android.appshopping.pojo.Product;
import com.android.appshopping.util.AppLogger;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.ImageLoader;
import com.android.appshopping.util.QFCApplication;
import com.android.appshopping.view.BottomPressActivity;
import com.android.appshopping.view.TopNavArea;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * View fields are looked up once in initViews; onClick and the bind methods dereference them
 * without null checks, so initViews must run before any of them.
 */
public class ProductDetailActivity extends BottomPressActivity implements View.OnClickListener {
	/**
	 * Opened in onCreate under the name "local_collect_data"; onClick checks it by product id so
	 * the same product is not collected twice.
	 */
	private CollectionStore localCollectStore;
	private ImageLoader imageLoader;

	private TopNavArea topNavArea;
	
	/**
	 * Stays -1 when the intent carries no "detail_product_id" extra.
	 */
	private int productId;
	
	/**
	 * Read by bindProduct and by most onClick cases, which all need it non-null.
	 */
	Product product;
	
	private TextView productNameText;
	private TextView priceText;
	private TextView samplePriceText;
	private TextView companyNameText;
	private TextView telText;
	private TextView expandDetailText;
	private LinearLayout moreDetailsLayout;
	private ImageView productIcon;
	private ImageView telIcon;
	/**
	 * Full-size picture overlay: shown by a tap on the product icon, hidden by a tap on itself or
	 * by the back key.
	 */
	ImageView productMaxImg;
	private RelativeLayout dialArea;
	
	private TextView companyDetailText;
	private TextView joinCartText;
	private TextView joinCartSampleText;
	private TextView collectText;
	private TextView findLikeText;
	
	private TextView componentText;
	private TextView weaveText;
	private TextView useText;
	private TextView qualityText;
	private TextView accessoryCategoryText, fabricCategoryText;
	private TextView scopeText;
	
	private TextView proInfoText;
	private TextView pubDateText;

	private TextView startCntText;
	private TextView nowCntText;
	
	private TextView pspotPriceText;
	private TextView pspotCntText;
	private TextView freeTimeText;
	private TextView pspotTimeText;
	
	private TextView colorText;
	private TextView gramWeightText;
	private TextView fabricWidthText;
	private TextView tcxColorText;
	private TextView tpxColorText;
	
	/**
	 * Turns ids from the product into display names; it is set in onCreate, and bindProduct and
	 * refreshProperties rely on it being non-null.
	 */
	private CategoryFilterHelper filter;
	
	private ProgressDialog progressDialog;
	
    /**
     * Blocking HTTP GET that returns null for a null or empty url, for any status other than 200,
     * or after a printed protocol or IO error. It can also return null when the bytes do not
     * decode as an image. It does network work on the calling thread, so Android forbids calling
     * it from the main thread.
     */
    public static Bitmap downloadBitmap(String url) {  
        Bitmap bitmap = null;
        if(url != null && !url.equals("")){
	        final HttpGet getRequest = new HttpGet(url); 
	        final HttpClient client = new DefaultHttpClient();  
	        try {  
	            HttpResponse response = client.execute(getRequest);  
	            final int statusCode = response.getStatusLine().getStatusCode();
	            // On a non-200 reply, null is returned without reading the entity.
	            if (statusCode != HttpStatus.SC_OK) {   
	                return bitmap;
	            }
	            
	            final HttpEntity entity = response.getEntity();  
	            InputStream inputStream = entity.getContent();    
	            bitmap = BitmapFactory.decodeStream(inputStream);
	            inputStream.close();
	        } catch (ClientProtocolException e) {  
	            e.printStackTrace();
	        } catch (IOException e) {  
	            e.printStackTrace();
	        }
        }
        return bitmap;  
    }
	
    /**
     * Walks propertyList and keeps the value of each property id it knows; other ids are ignored,
     * and a repeated id overwrites the earlier value. The strings start empty, so a missing weight
     * or width still leaves its row showing the bare label.
     */
    final void refreshProperties() {
    	String gramWeight = "",
    			fabricWidth = "",
    			tcxColorText = "",
    			tcxColorText2 = "",
    			tpxColorText = "",
    			tpxColorText2 = "";
    	// -1 means the color id was absent or did not parse as an integer; in both cases that
    	// color row keeps whatever text it already had.
    	int tcxColor = -1, tpxColor = -1;
    	if(propertyList != null && !propertyList.isEmpty()) {
	    	Iterator<ProPropertyInfo> iter = propertyList.iterator(); 
	    	while(iter.hasNext()) {
	    		ProPropertyInfo p = iter.next();
	    		// property ids as delivered by the server
	    		switch(p.PropID) {
		    		case 1248:
		    			fabricWidth = p.PValue;
		    			break;
		    		case 1249:
		    			gramWeight = p.PValue;
		    			break;
		    		case 1250:
		    			try {
		    				tcxColor = Integer.valueOf(p.PValue);
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    			break;
		    		case 1260:
		    			tcxColorText2 = p.PValue;
		    			break;
		    		case 1261:
		    			try {
		    				tpxColor = Integer.valueOf(p.PValue);
		    			} catch(Exception e) {
		    				e.printStackTrace();
		    			}
		    			break;
		    		case 1271:
		    			tpxColorText2 = p.PValue;
		    			break;
	    		}
	    	}
    	}
    	if(tcxColor != -1) {
    		// Text is label + color name + "-" + suffix; with no 1260 property the suffix stays
    		// "", so the result ends in a dash.
    		tcxColorText = getResources().getString(R.string.add_modify_edit_tcx_Color) + filter.getTcxColorName(tcxColor) + "-" + (tcxColorText2 == null ? "" : tcxColorText2);
    		// The local strings share names with the TextView fields, so the field must be reached
    		// through this.
    		this.tcxColorText.setText(tcxColorText);
    	}
    	if(tpxColor != -1) {
    		tpxColorText = getResources().getString(R.string.add_modify_edit_tpx_Color) + filter.getTpxColorName(tpxColor) + "-" + (tpxColorText2 == null ? "" : tpxColorText2);
    		this.tpxColorText.setText(tpxColorText);
    	}
    	setLabeledText(gramWeightText, gramWeight, R.string.product_detail_GramWeight);
    	setLabeledText(fabricWidthText, fabricWidth, R.string.product_detail_FabricWidth);
    }
    
	/**
	 * Stays -1 until bindProduct sets it, and stays -1 there too when Unit is 0 or neither price
	 * is positive.
	 */
	private int priceType = -1;
	
	/**
	 * Three outcomes: a negative price or a missing unit gives label + "-"; zero gives label + the
	 * mian_yi string; otherwise label + price + the per-unit string + unit, e.g. 12.5 and "m" give
	 * label, "12.5", per-unit text, "m". The unit test comes first, so a zero price with no unit
	 * shows a dash.
	 */
	private void setPriceText(TextView view, float price, int resId, String unit) {  
        if(price < 0 || unit == null || unit.equals("")) {
			view.setText(getResources().getString(resId) + "-");
		} else {
            if(price == 0) {
            	view.setText(getResources().getString(resId) + getResources().getString(R.string.mian_yi));
            } else {
            	view.setText(getResources().getString(resId) + price + getResources().getString(R.string.product_detail_pric_util) + unit);
            }
		}
	}
	
	/**
	 * Leaves the view's existing text unchanged when the unit is missing or n is not positive;
	 * otherwise it writes label + n + unit, e.g. 500 and "m" give label followed by "500m".
	 */
	private void setCountText(TextView view, int n, int resourceId, String unit) {
		if(unit == null || unit.equals("") || n <= 0) {
			return;
		}
		view.setText(getResources().getString(resourceId) + n + unit);
	}
	
	/**
	 * A null text leaves the view untouched, while an empty text writes the label alone.
	 */
	private void setLabeledText(TextView view, final String text, int resourceId) {
		if(text != null) {
			view.setText(getResources().getString(resourceId) + text);
		}
	}

	/**
	 * Creates one non-cancelable dialog on first use and shows that same instance on every later
	 * call; the back key cannot close it, so each show needs a matching hideLoading.
	 */
	final void showLoading() {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.data_loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}
	
	/**
	 * Does nothing when the dialog was never created or is already hidden, so onDestroy can call
	 * it without checking.
	 */
	final void hideLoading() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Stays false when the product has no category ids. Because bindProduct can run more than
	 * once, a value set by an earlier call carries over.
	 */
	private boolean isFabric = false;
	
	/**
	 * Must run after setContentView, because findViewById returns null before the layout is set.
	 * Only the views that onClick handles get this activity as their listener; the rest only
	 * display text.
	 */
	private void initViews() {
		topNavArea = (TopNavArea) findViewById(R.id.icon_search_top);
		topNavArea.setTitle(R.string.product_detail);
		
		productNameText = (TextView) findViewById(R.id.product_detail_product_name);

		priceText = (TextView) findViewById(R.id.product_detail_product_price);
		samplePriceText = (TextView) findViewById(R.id.product_detail_sample_price);

		companyNameText = (TextView) findViewById(R.id.product_detail_company_name);
		telText = (TextView) findViewById(R.id.tel);
		dialArea = (RelativeLayout) findViewById(R.id.product_detail_dial_area);
		dialArea.setOnClickListener(this);
		expandDetailText = (TextView) findViewById(R.id.expenddetail);
		expandDetailText.setOnClickListener(this);
		productIcon = (ImageView) findViewById(R.id.product_icon);
		productIcon.setOnClickListener(this);
		productMaxImg = (ImageView) findViewById(R.id.product_max_img);
		productMaxImg.setOnClickListener(this);
		telIcon = (ImageView) findViewById(R.id.tel_icon);
		telIcon.setOnClickListener(this);
		moreDetailsLayout = (LinearLayout) findViewById(R.id.productmoredetails);
		
		componentText = (TextView) findViewById(R.id.product_detail_PComponente);
		useText = (TextView) findViewById(R.id.product_detail_PUse);
		weaveText = (TextView) findViewById(R.id.product_detail_PWeave);
		qualityText = (TextView) findViewById(R.id.product_detail_PQuality);
		
		gramWeightText = (TextView) findViewById(R.id.product_detail_GramWeight);
		fabricWidthText = (TextView) findViewById(R.id.product_detail_FabricWidth);
		accessoryCategoryText = (TextView) findViewById(R.id.product_detail_accessory_category);
		fabricCategoryText = (TextView) findViewById(R.id.product_detail_fabric_category);
		scopeText = (TextView) findViewById(R.id.product_detail_PScope);
		
		colorText = (TextView) findViewById(R.id.product_detail_PColor);
		proInfoText = (TextView) findViewById(R.id.product_detail_ProInfo);
		pubDateText = (TextView) findViewById(R.id.product_detail_PubDate);
		
		startCntText = (TextView) findViewById(R.id.product_detail_StartCNT);
		nowCntText = (TextView) findViewById(R.id.product_detail_NowsCNT);
		
		pspotPriceText = (TextView) findViewById(R.id.product_detail_pspot_price);
		freeTimeText = (TextView) findViewById(R.id.product_detail_PFreeTime);
		tcxColorText = (TextView) findViewById(R.id.product_detail_TCXColor);
		tpxColorText = (TextView) findViewById(R.id.product_detail_TPXColor);
		
		collectText = (TextView) findViewById(R.id.product_detail_collection);
		collectText.setOnClickListener(this);
		
		pspotCntText = (TextView) findViewById(R.id.product_detail_PSpotCNT);
		pspotTimeText = (TextView) findViewById(R.id.product_detail_PSpotTime);
		companyDetailText = (TextView) findViewById(R.id.product_detail_company_detail);
		companyDetailText.setOnClickListener(this);
		
		joinCartText = (TextView) findViewById(R.id.product_detail_join_shopping_car);
		joinCartText.setOnClickListener(this);
		
		joinCartSampleText = (TextView) findViewById(R.id.product_detail_join_shopping_car_sample);
		joinCartSampleText.setOnClickListener(this);
		
		findLikeText = (TextView) findViewById(R.id.product_detail_find_like);
		findLikeText.setOnClickListener(this);
	}
	
	/**
	 * Read only by refreshProperties; a null or empty list leaves all property rows at their
	 * label-only or unchanged text.
	 */
	ArrayList<ProPropertyInfo> propertyList;

	/**
	 * Runs once the product is known and again on every expand of the details section, so each
	 * call rewrites the texts from the current product. Only the first category id decides whether
	 * fabric rows or accessory rows are shown.
	 */
	final void bindProduct() {
		if(product.CataID != null) {
			isFabric = CategoryStore.isUnderRoot(this, product.CataID[0]);
		}
		// The non-fabric branch hides the fabric-only rows and shows the accessory category and
		// scope; the fabric branch changes only the rows it lists.
		if(!isFabric) {
			componentText.setVisibility(View.GONE);
			useText.setVisibility(View.GONE);
			weaveText.setVisibility(View.GONE);
			qualityText.setVisibility(View.GONE);
			gramWeightText.setVisibility(View.GONE);
			fabricWidthText.setVisibility(View.GONE);
			tcxColorText.setVisibility(View.GONE);
			tpxColorText.setVisibility(View.GONE);
			fabricCategoryText.setVisibility(View.GONE);
			accessoryCategoryText.setVisibility(View.VISIBLE);
			scopeText.setVisibility(View.VISIBLE);
		} else {
			fabricCategoryText.setVisibility(View.VISIBLE);
			accessoryCategoryText.setVisibility(View.GONE);
			scopeText.setVisibility(View.GONE);
			componentText.setVisibility(View.VISIBLE);
			useText.setVisibility(View.VISIBLE);
			weaveText.setVisibility(View.VISIBLE);
			qualityText.setVisibility(View.VISIBLE);
		}
		// The name is cleared only when both parts are null; otherwise the two strings are
		// concatenated.
		if(product.ProCode == null && product.PName == null) {
			productNameText.setText("");
		} else {
			productNameText.setText(product.ProCode + product.PName);
		}
		
		// priceType becomes 3 when both prices are positive, 1 for Price alone, 2 for BPrice
		// alone; a zero Unit skips the whole test.
		if(product.Unit != 0) {
			if(product.Price > 0 && product.BPrice > 0) {
				priceType = 3;
			} else if(product.Price > 0) {
				priceType = 1;
			} else if(product.BPrice > 0) {
				priceType = 2;
			}
		}
		
		
		// All three counts use the unit name from filter, so an unknown unit leaves these rows at
		// their layout text.
		setCountText(startCntText, product.StartCNT, R.string.product_detail_StartCNT, filter.getUnitName(product.Unit));
		setCountText(nowCntText, product.NowsCNT, R.string.product_detail_NowsCNT, filter.getUnitName(product.Unit));
		setCountText(pspotCntText, product.PSpotCNT, R.string.product_detail_PSpotCNT, filter.getUnitName(product.Unit));
		pspotTimeText.setText(getResources().getString(R.string.product_detail_PSpotTime) + product.SpotTime);
		freeTimeText.setText(getResources().getString(R.string.product_detail_PFreeTime) + product.FreeTime);
		
		String compNameText = product.CompName;
		// A null company name becomes "" so the row shows only the label.
		compNameText = compNameText == null ? "" : compNameText;
		companyNameText.setText(getResources().getString(R.string.product_detail_company_name) + compNameText);
		telText.setText(product.Tel);
		
		setLabeledText(componentText, filter.getCompositionName(product.PComposition), R.string.product_detail_PComposition);
		setLabeledText(useText, filter.getCategoryNames(product.PUse), R.string.product_detail_PUse);
		setLabeledText(weaveText, filter.getWeaveName(product.PWeave), R.string.product_detail_PWeave);
		setLabeledText(qualityText, filter.getCategoryNames(product.PQuality), R.string.product_detail_PQuality);
		setLabeledText(scopeText, filter.getCategoryNames(product.PScope), R.string.product_detail_PScope);
		setLabeledText(accessoryCategoryText, filter.getCategoryNames(product.CataID), R.string.product_detail_accessory);
		// Both category rows get the same names; the isFabric branch above leaves only one of them
		// visible.
		setLabeledText(fabricCategoryText, filter.getCategoryNames(product.CataID), R.string.product_detail_accessory);
		
		if(product.ProInfo != null) {
			proInfoText.setText(getResources().getString(R.string.product_detail_ProInfo) + product.ProInfo);
		}
		if(product.PubDate != null) {
			// PubDate is cut to its first 10 characters (the date); a shorter one is shown whole.
			pubDateText.setText(getResources().getString(R.string.product_detail_PubDate) + product.PubDate.subSequence(0, Math.min(10, product.PubDate.length())));
		}
		

		setPriceText(priceText, product.Price, R.string.product_detail_product_price, filter.getUnitName(product.Unit));
		
		setPriceText(pspotPriceText, product.PSpotPrice, R.string.product_detail_sample_pspot_price, filter.getUnitName(product.Unit));
		
		Log.i("dev", "PFree = " + product.PFree);
		// When PFree equals 1350, the sample price is shown as zero per unit and the free-time row
		// is visible; any other value shows a dash and hides that row.
		if(product.PFree == 1350) {
			samplePriceText.setText(getResources().getString(R.string.product_detail_sample_price) + 0 + getResources().getString(R.string.product_detail_pric_util) + filter.getUnitName(product.Unit));
			freeTimeText.setVisibility(View.VISIBLE);
		} else {
			samplePriceText.setText(getResources().getString(R.string.product_detail_sample_price) + "-");
			freeTimeText.setVisibility(View.GONE);
		}
		
		// This overwrite must come after the spot price is set above: when PSpot is not 1340, the
		// price becomes a dash and the spot time, spot count and current count rows are hidden.
		if(product.PSpot != 1340) {
			pspotPriceText.setText(getResources().getString(R.string.product_detail_sample_pspot_price) + "-");
			pspotTimeText.setVisibility(View.GONE);
			pspotCntText.setVisibility(View.GONE);
			nowCntText.setVisibility(View.GONE);
		} 
		
		// The tag records which URL was requested for this view before the load starts.
		productIcon.setTag(product.Pic1);
		imageLoader.load(product.Pic1, productIcon, new DetailImageCallback(this));
		
		colorText.setText(getResources().getString(R.string.product_detail_ColorType) + filter.getColorTypeName(product.PColor));
	}

	
	/**
	 * With no network available, the click is dropped here before any case runs. Each case that
	 * calls checkNetwork passes its own code string.
	 */
	@Override
	public void onClick(View v) {
		if(!AppUtils.checkNetworkAvailable(this)) {
			return;
		}
		switch (v.getId()) {
		case R.id.product_detail_dial_area/* dialArea */:
		case R.id.tel_icon/* telIcon */:
			AppUtils.checkNetwork(this, null, "OCP008002");
			// Only opens a confirmation dialog; the positive and negative listeners get the
			// activity.
			new AlertDialog.Builder(this).setPositiveButton(
					R.string.comfirm,
					new CallDialogClickListener(this)).setNegativeButton(
					R.string.cancel, new DismissDialogClickListener(this))
					.setMessage(R.string.really_to_dial_seller_phone)
					.show();
			
			break;
		case R.id.expenddetail:
			AppUtils.checkNetwork(this, null, "OCP008001");
			// Toggles the detail section; bindProduct reruns on each expand so the rows reflect
			// the current product.
			if (moreDetailsLayout.getVisibility() == View.VISIBLE) {
				moreDetailsLayout.setVisibility(View.GONE);
			} else {
				bindProduct();
				moreDetailsLayout.setVisibility(View.VISIBLE);
				moreDetailsLayout.invalidate();
			}
			break;
		case R.id.product_icon:
			// Only opens the overlay when it is hidden; while it is showing, a tap on it hides it
			// through the product_max_img case.
			if(productMaxImg.getVisibility() == View.GONE) {
				productMaxImg.setVisibility(View.VISIBLE);
				String url = "";
				// Picks the largest available picture, checking Pic4 down to Pic1; a size the server
				// did not list is null.
				if(product.Pic4 != null && !product.Pic4.equals("")) {
					url = product.Pic4;
				} else if(product.Pic3 != null && !product.Pic3.equals("")){
					url = product.Pic3;
				} else if(product.Pic2 != null && !product.Pic2.equals("")) {
					url = product.Pic2;
				} else if(product.Pic1 != null && !product.Pic1.equals("")) {
					url = product.Pic1;
				}
				// With no usable picture URL, the overlay shows the nopic drawable instead of
				// loading anything.
				if(!url.equals("")) {
					productMaxImg.setTag(url);
                    handler.sendEmptyMessage(1);
					imageLoader.load(url, productMaxImg, new DetailImageNotifyCallback(this));
				} else {
					productMaxImg.setVisibility(View.VISIBLE);
					productMaxImg.setImageResource(R.drawable.nopic);
				}
			}
			break;
		case R.id.product_detail_company_detail:
			AppUtils.checkNetwork(this, null, "OCP008003");//公司主页
			Intent intent = new Intent(this, ShangJiaDetailActivity.class);
			// The company page reads the seller id from the "compID" extra.
			intent.putExtra("compID", product.CompID);// 商家id
			startActivity(intent);
			break;
		case R.id.product_detail_collection:
			// Collecting needs a logged-in user and a product id not already in the local store;
			// either failure shows a toast and stops.
			if(!((QFCApplication)getApplication()).isLoggedIn()) {
				AppUtils.showToastResId(this, R.string.warning_msg_login_first);
				break;
			}
			AppUtils.checkNetwork(this, null, "OCP008004");// 收藏此产品
			if(localCollectStore.contains(product.ProID)) {
				AppUtils.showToastResId(this, R.string.collect_toast_aleady_product_msg);
				break;
			}
			CollectionResultListener listener = new CollectionResultListener(this);
			CollectionInfo info = new CollectionInfo();
			info.FType = 2;
			info.KeyID = product.ProID;
			info.Title = product.PName;
			info.MembID = AppUtils.getLoginMemberId(this);
			// The pattern keeps its spaces literally: the date, four spaces, the time, then five
			// trailing spaces.
			info.FDate = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss     ").format(new Date(System.currentTimeMillis()));
			new NewCollectionTask(this, info, listener).execute();
			break;
		case R.id.product_detail_join_shopping_car:
			// Both cart buttons only show a toast.
			AppUtils.showToastResId(this, R.string.no_complete_alert);
			break;
		case R.id.product_detail_join_shopping_car_sample:
			AppUtils.showToastResId(this, R.string.no_complete_alert);
			break;
		case R.id.product_max_img:
			productMaxImg.setVisibility(View.GONE);
			break;
		case R.id.product_detail_find_like:
		    AppUtils.checkNetwork(this, null, "OCP008005");
			// Only a null Pic2 is refused; an empty Pic2 still starts the lookup thread.
			if(product.Pic2 == null) {
				AppUtils.showToastResId(this, R.string.product_detail_toast_find_like_fail);
			}else {
                handler.sendEmptyMessage(1);
				new Thread(new ShowLikeListRunnable(this)).start();
			}
			break;
		}

	}
	
	/**
	 * Public and built when the activity is constructed, holding this activity.
	 */
	public Handler handler = new ProductDetailHandler(this);
	
	private int counter = 0;
	private int counterLimit = 3;
	
	/**
	 * Order matters: the layout is set before initViews, and the store, image loader and filter
	 * exist before the tasks start. finish() only asks Android to close the screen, so the rest of
	 * onCreate still runs. The two tasks run independently, and the property task gets only the
	 * id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("ProductDetailActivity", "onCreate");
		setContentView(R.layout.product_detail_activity);
		localCollectStore = new CollectionStore(this, "local_collect_data", true);
		imageLoader = new ImageLoader();
		productId = getIntent().getIntExtra("detail_product_id", -1);
		AppLogger.debug("ProductDetailActivity", "get product id = " + productId);
		if(productId == -1) {
			finish();
		}
		filter = CategoryFilterHelper.getInstance(this);
		initViews();
		ProductDetailForwarder listener = new ProductDetailForwarder(this);
		ProductDetailTask task = new ProductDetailTask(this);
		task.setListener(listener);
		task.setProductId(productId);
		task.execute();
		
		PropertyLoadListener propertyListener = new PropertyLoadListener(this);
		ProductPropertyListTask propTask = new ProductPropertyListTask(productId);
		propTask.setListener(propertyListener);
		propTask.execute();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it is not left attached to the window
		// being torn down.
		hideLoading();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open picture overlay and consumes the key; otherwise the default
		// handling applies, which closes the activity.
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& productMaxImg != null
				&& productMaxImg.getVisibility() == View.VISIBLE) {
			productMaxImg.setVisibility(View.GONE);
			result = true;
		} else 
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the "OCP009" code to checkNetwork each time the screen returns to the foreground.
		AppUtils.checkNetwork(this, "OCP009", null);
	}
	
	
}
