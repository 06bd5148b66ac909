/*
 * Screen for composing a public buy request from a product name, contact, mobile number,
 * description, one photo, a category and optional attributes. initViews fills each filter panel
 * from filterData and gives it a callback object that writes the pick back into package-visible
 * fields such as categoryId, useIds or componentId, and into the row label. The photo goes from
 * camera or gallery through photoPicker's crop to onActivityResult, which keeps the cropped image
 * as JPEG bytes. validateInput checks the required inputs and fillRequestInfo copies all this
 * state into requestInfo; handler messages show or hide the progress dialog or finish the screen.
 */
package com.android.appshopping.publicbuyrequest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.filter.AttributeOneLevelFilterView;
import com.android.appshopping.filter.AttributeTwoLevelFilterView;
import com.android.appshopping.filter.CategoryFilterHelper;
import com.android.appshopping.filter.FilterResultCallback;
import com.android.appshopping.filter.ProductFilterView;
import com.android.appshopping.filter.SelectionCallback;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.ImagePicker;
import com.android.appshopping.util.TokenManager;
import com.android.appshopping.view.TopNavArea;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PublicBuyRequestActivity extends Activity implements
		OnClickListener {

	private final static String TAG = "PublicBuyRequestActivity";
	private static final int SUBMIT_BUT = R.id.public_buy_request_btn;
	private Spinner stretchSpinner;
	/**
	 * Last id of selectedCategoryIds, set by CategoryFilterCallback and sent as CataID; stays 0
	 * until a category is picked.
	 */
	int categoryId;
	ProductFilterView categoryFilterView;
	/**
	 * Attribute panels opened and closed by onClick; each reports its pick through the matching
	 * callback field below.
	 */
	AttributeOneLevelFilterView useFilterView, technologyFilterView,
			scopeFilterView;
	AttributeTwoLevelFilterView textureFilterView, componentFilterView;
	TextView useText, technologyText, scopeText, textureText, componentText;
	/**
	 * Null until their panel reports a pick; fillRequestInfo sends only non-null lists, joined by
	 * AppUtils.joinIntegers.
	 */
	ArrayList<Integer> useIds, technologyIds, scopeIds;
	/**
	 * Both start at 0 and are reset to 0 by their callbacks on an empty pick. fillRequestInfo
	 * skips them only at -1, so 0 is sent when nothing was chosen.
	 */
	int componentId, textureId;
	CategoryFilterHelper filterData;
	private TopNavArea topNav;
	private ImageView photoImage;
	ImagePicker photoPicker;
	private Button submitButton;
	/**
	 * Created on the first fillRequestInfo call and reused, so later calls overwrite the same
	 * object.
	 */
	PublicBuyRequestInfo requestInfo;
	private EditText productNameEdit, contactEdit, mobileEdit, descriptionEdit;
	private TextView chooseLabelView;
	TextView categoryText;
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt by CategoryFilterCallback on every category pick; validateInput rejects the form
	 * while it is empty.
	 */
	ArrayList<Integer> selectedCategoryIds = new ArrayList<Integer>();
	private RelativeLayout useSelectView, textureSelectView,
			technologySelectView, componentSelectView, stretchSelectView,
			scopeSelectView;
	private CheckBox publicPhoneCheck;
	boolean openContact = false;
	/**
	 * Result of the last post: -1 when it failed, 1 once the server answered.
	 */
	int postResult = -1;
	/**
	 * JPEG bytes of the last accepted crop; null makes validateInput fail and fillRequestInfo send
	 * an empty ReqPic.
	 */
	private byte[] imageBytes = null;
	/**
	 * Mirrors the category panel's all-selected state; setSelectViewsVisible uses it to choose
	 * which attribute rows are shown.
	 */
	boolean allCategories = true;
	/**
	 * Sent as Stretch until StretchSpinnerListener replaces it with the id for the chosen spinner
	 * entry.
	 */
	int stretch = 1247;
	/**
	 * Receives the codes handled by ActivityHandler: 1 and 2 for the progress dialog, 100 to
	 * finish.
	 */
	Handler handler = new ActivityHandler(this);

	/**
	 * Rows and labels get this activity as click listener, so onClick toggles their panels; the
	 * stretch row is the only row without one.
	 */
	private void initViews() {
		topNav = (TopNavArea) findViewById(R.id.icon_search_top);
		topNav.setTitle(R.string.send_request_title);

		photoImage = (ImageView) findViewById(R.id.icon);
		photoImage.setOnClickListener(new ImagePickClickListener(this));

		productNameEdit = (EditText) findViewById(R.id.purchase_pro_name_edit);
		contactEdit = (EditText) findViewById(R.id.purchase_contact_input_edit);
		mobileEdit = (EditText) findViewById(R.id.purchase_mobile_input_edit);
		descriptionEdit = (EditText) findViewById(R.id.purchase_extra_descript);

		submitButton = (Button) findViewById(SUBMIT_BUT);
		submitButton.setOnClickListener(new PublicBuyRequestClickListener(this));

		publicPhoneCheck = (CheckBox) findViewById(R.id.public_buy_request_public_phone);
		publicPhoneCheck.setOnCheckedChangeListener(new OpenContactCheckListener(this));
		chooseLabelView = (TextView) findViewById(R.id.public_purchase_choose_lebal);
		chooseLabelView.setOnClickListener(this);
		categoryText = (TextView) findViewById(R.id.public_purchase_product_category);
		categoryText.setOnClickListener(this);
		categoryFilterView = (ProductFilterView) findViewById(R.id.public_buy_request_category_filter_view);
		// The callback fields are instance initializers, so they already exist when onCreate calls
		// this method.
		categoryFilterView.setFilterSelectResultCallback(categoryFilterCallback);
		categoryFilterView
				.setAccessoriesData(filterData.getGroup5());
		categoryFilterView.setFabricData(null, null, null, null, null);
		categoryFilterView.setFilterType(4);
		useSelectView = (RelativeLayout) findViewById(R.id.purchase_use_select_view);
		useSelectView.setOnClickListener(this);
		textureSelectView = (RelativeLayout) findViewById(R.id.purchase_texture_select_view);
		textureSelectView.setOnClickListener(this);
		technologySelectView = (RelativeLayout) findViewById(R.id.purchase_technology_select_view);
		technologySelectView.setOnClickListener(this);
		componentSelectView = (RelativeLayout) findViewById(R.id.purchase_component_select_view);
		componentSelectView.setOnClickListener(this);
		stretchSelectView = (RelativeLayout) findViewById(R.id.purchase_elastic_select_view);
		scopeSelectView = (RelativeLayout) findViewById(R.id.purchase_scope_select_view);
		scopeSelectView.setOnClickListener(this);

		useFilterView = (AttributeOneLevelFilterView) findViewById(R.id.public_buy_request_category_use_attribute_select_view);
		useFilterView.setData(filterData
				.getGroup876().getChildren());
		useFilterView.setFilterType(7);
		useFilterView.setAttributeSelectCallback(useFilterCallback);

		technologyFilterView = (AttributeOneLevelFilterView) findViewById(R.id.public_buy_request_category_technology_attribute_select_view);
		technologyFilterView
				.setData(filterData.getGroup1212()
						.getChildren());
		technologyFilterView.setFilterType(7);
		technologyFilterView.setAttributeSelectCallback(technologyFilterCallback);

		textureFilterView = (AttributeTwoLevelFilterView) findViewById(R.id.public_buy_request_category_texture_attribute_select_view);
		textureFilterView
				.setData(filterData.getGroup877());
		textureFilterView
				.setFilterType(6);
		textureFilterView.setAttributeSelectCallback(textureFilterCallback);

		componentFilterView = (AttributeTwoLevelFilterView) findViewById(R.id.public_buy_request_category_component_attribute_select_view);
		componentFilterView
				.setData(filterData.getGroup4());
		componentFilterView
				.setFilterType(6);
		componentFilterView.setAttributeSelectCallback(componentFilterCallback);

		scopeFilterView = (AttributeOneLevelFilterView) findViewById(R.id.public_buy_request_category_scope_attribute_select_view);
		scopeFilterView.setData(filterData
				.getGroup1277().getChildren());
		scopeFilterView.setFilterType(7);
		scopeFilterView.setAttributeSelectCallback(scopeFilterCallback);

		useText = (TextView) findViewById(R.id.purchase_use_select_view_txt);
		technologyText = (TextView) findViewById(R.id.purchase_technology_select_view_txt);
		scopeText = (TextView) findViewById(R.id.purchase_scope_select_view_txt);
		textureText = (TextView) findViewById(R.id.purchase_texture_select_view_txt);
		componentText = (TextView) findViewById(R.id.purchase_component_select_view_txt);
		stretchSpinner = (Spinner) findViewById(R.id.purchase_elastic_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, filterData
						.getSelectedNames());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 設定下拉式選單
		stretchSpinner.setAdapter(adapter);
		// Starts the spinner on its second entry rather than the first.
		stretchSpinner.setSelection(1, true);
		stretchSpinner.setOnItemSelectedListener(new StretchSpinnerListener(this));

	}

	/**
	 * Builds the dialog once and reuses it. The user cannot cancel it, so only hideProgress closes
	 * it.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setMessage(getResources()
							.getString(R.string.public_purchase_waitting_commit));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	/**
	 * Does nothing when the dialog was never built or is not showing, so onDestroy can call it
	 * unconditionally.
	 */
	final void hideProgress() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The scope row and the other attribute rows never show together. All categories shows use,
	 * texture, technology, component and stretch and hides scope; a specific category shows only
	 * scope.
	 */
	public void setSelectViewsVisible(boolean allCategories) {
		if (allCategories) {
			useSelectView.setVisibility(View.VISIBLE);
			textureSelectView.setVisibility(View.VISIBLE);
			technologySelectView.setVisibility(View.VISIBLE);
			componentSelectView.setVisibility(View.VISIBLE);
			stretchSelectView.setVisibility(View.VISIBLE);
			scopeSelectView.setVisibility(View.GONE);
		} else {
			useSelectView.setVisibility(View.GONE);
			textureSelectView.setVisibility(View.GONE);
			technologySelectView.setVisibility(View.GONE);
			componentSelectView.setVisibility(View.GONE);
			stretchSelectView.setVisibility(View.GONE);
			scopeSelectView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks product name, photo, category, contact and mobile in that order and toasts only the
	 * first failure; description and attributes are optional. Text must equal "" to fail, so a
	 * single space passes.
	 */
	public boolean validateInput() {
		boolean validated = false;
		if (productNameEdit.getText().toString().equals("")) {
			AppUtils.showToastResId(PublicBuyRequestActivity.this,
					R.string.public_purchase_fail_no_product_name);
		} else if (imageBytes == null) {
			AppUtils.showToastResId(PublicBuyRequestActivity.this,
					R.string.public_purchase_fail_no_img);
		} else if (selectedCategoryIds.size() == 0) {
			AppUtils.showToastResId(PublicBuyRequestActivity.this,
					R.string.public_purchase_fail_no_category);
		} else if (contactEdit.getText().toString().equals("")) {
			AppUtils.showToastResId(PublicBuyRequestActivity.this,
					R.string.public_purchase_fail_no_contact);
		} else if (mobileEdit.getText().toString().equals("")) {
			AppUtils.showToastResId(PublicBuyRequestActivity.this,
					R.string.public_purchase_fail_no_mobile);
		} else {
			validated = true;
		}
		return validated;
	}

	/**
	 * Copies the current screen state into requestInfo and makes no checks of its own, so
	 * incomplete input is copied as it stands.
	 */
	public void fillRequestInfo() {
		if (requestInfo == null) {
			requestInfo = new PublicBuyRequestInfo();
		}
		requestInfo.MembID = AppUtils.getLoginMemberId(this);
		requestInfo.CataID = categoryId;
		requestInfo.setProName(String.valueOf(productNameEdit.getText()));
		requestInfo.setMobile(String.valueOf(mobileEdit.getText()));
		requestInfo.setContactor(String.valueOf(contactEdit.getText()));
		requestInfo.setContent(String.valueOf(descriptionEdit.getText()));
		// Base64 without line breaks; with no photo an empty string is sent.
		requestInfo.setReqPic(imageBytes == null ? "" : Base64.encodeToString(
				imageBytes, Base64.NO_WRAP));
		if (componentId != -1) {
			requestInfo.PComposition = componentId;
		}
		if (textureId != -1) {
			requestInfo.PWeave = textureId;
		}
		// A list left null keeps whatever requestInfo already held, and PScope then keeps its
		// initial "".
		if (useIds != null) {
			requestInfo.PUse = AppUtils.joinIntegers(useIds);
		}
		if (technologyIds != null) {
			requestInfo.PQuality = AppUtils.joinIntegers(technologyIds);
		}
		if (scopeIds != null) {
			requestInfo.PScope = AppUtils.joinIntegers(scopeIds);
		}
		requestInfo.Stretch = stretch;
		// Publish time is the device clock in its default time zone, formatted year-month-day
		// hour:minute:second on a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date currDate = new Date(System.currentTimeMillis());
		String time = formatter.format(currDate);
		requestInfo.setPublicTime(time);
		requestInfo.OpenContact = openContact ? 1 : 0;
	}

	/**
	 * Only RESULT_OK results are handled. Codes 19, 17 and 18 hand a source to
	 * photoPicker.doCropPhoto: 19 with the "CAMERA" marker, 17 and 18 with a resolved file path.
	 * Code 16 reads the crop output back.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Log.i(TAG, "onActivityResult requestCode = " + requestCode);
			Uri uri = null;
			switch (requestCode) {
			case 19:
				photoPicker.doCropPhoto("CAMERA");
				break;
			case 17: {// 相簿
				// The path is read from the "_data" column of the first row; a null cursor, no row or
				// no such column leaves it null, and no photo is cropped.
				Cursor cursor = getContentResolver().query(data.getData(),
						null, null, null, null);
				String photoPath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex("_data");
					if (cursor.moveToFirst() && columnIndex != -1) {
						photoPath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				photoPicker.doCropPhoto(photoPath);
			}
				break;
			case 16:
				// 讀取拍攝後的圖檔
				Uri imageUri = Uri.fromFile(photoPicker.getCropOutput());

				// The crop result is read back from the file photoPicker names as its crop output;
				// a missing file is only logged and the previous photo stays.
				try {
					Bitmap bitmap = BitmapFactory
							.decodeStream(getContentResolver()
									.openInputStream(imageUri));
					// A failed decode, or a bitmap 50 pixels tall or less, is dropped and leaves
					// the previous photo and imageBytes in place.
					if (bitmap != null && bitmap.getHeight() > 50) {
						Log.d(TAG, "w,h = " + bitmap.getWidth() + "," + bitmap.getHeight());
						photoImage.setImageBitmap(bitmap);
						imageBytes = TokenManager.bitmapToJpeg(this, bitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 18:
				Log.i(TAG, "pick local url = " + data.getData());
				String photopathStringKit = "";
				// Only media-provider document URIs are resolved; any other URI leaves the path ""
				// for doCropPhoto.
				if (DocumentsContract.isDocumentUri(this, data.getData())
						&& photoPicker.isMediaDocument(data.getData())) {

					// 如果是 documment 類型的 uri, 則通過 document id 來進行處理

					String[] docIdParts = DocumentsContract.getDocumentId(
							data.getData()).split(":");
					// Media document ids have the form type:number, e.g. "image:42" gives type
					// "image" and id "42".
					String imagetypeString = docIdParts[0];
					if ("image".equals(imagetypeString)) {
						// 判斷是否是照片
						uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(imagetypeString)) {
						// 判斷是否是影片
						uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(imagetypeString)) {
						// 判斷是否是音頻
						uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
					// 解析出數字格式的 id
					String id = docIdParts[1];
					// _ID is the same column name in the image, video and audio tables, so this
					// selection fits whichever uri was chosen.
					String selection = MediaStore.Images.Media._ID + "=?";

					photopathStringKit = photoPicker.getPathFromUri(
							PublicBuyRequestActivity.this, uri,
							selection,
							new String[] { id });
				}
				Log.i(TAG, "photopathStringKit = " + photopathStringKit);
				photoPicker.doCropPhoto(photopathStringKit);
				break;
			}

		}

	}

	/**
	 * Each row or label toggles its own panel between VISIBLE and GONE, and the category text and
	 * choose label share one panel. Opening a panel leaves the others as they are.
	 */
	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.public_purchase_product_category:
		case R.id.public_purchase_choose_lebal:
			if (categoryFilterView.getVisibility() == View.VISIBLE) {
				categoryFilterView.setVisibility(View.GONE);
			} else {
				categoryFilterView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.purchase_use_select_view:
			if (useFilterView.getVisibility() == View.VISIBLE) {
				useFilterView.setVisibility(View.GONE);
			} else {
				useFilterView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.purchase_texture_select_view:
			if (textureFilterView.getVisibility() == View.VISIBLE) {
				textureFilterView.setVisibility(View.GONE);
			} else {
				textureFilterView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.purchase_technology_select_view:
			if (technologyFilterView.getVisibility() == View.VISIBLE) {
				technologyFilterView.setVisibility(View.GONE);
			} else {
				technologyFilterView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.purchase_component_select_view:
			if (componentFilterView.getVisibility() == View.VISIBLE) {
				componentFilterView.setVisibility(View.GONE);
			} else {
				componentFilterView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.purchase_scope_select_view:
			if (scopeFilterView.getVisibility() == View.VISIBLE) {
				scopeFilterView.setVisibility(View.GONE);
			} else {
				scopeFilterView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as field initializers, so each callback exists before onCreate runs initViews.
	 */
	private SelectionCallback categoryFilterCallback = new CategoryFilterCallback(this);

	FilterResultCallback useFilterCallback = new UseFilterCallback(this);
	FilterResultCallback technologyFilterCallback = new TechnologyFilterCallback(this);
	FilterResultCallback componentFilterCallback = new ComponentFilterCallback(this);
	FilterResultCallback textureFilterCallback = new TextureFilterCallback(this);
	FilterResultCallback scopeFilterCallback = new ScopeFilterCallback(this);

	/**
	 * Without a network the screen finishes at once, before any view is set. onDestroy still runs,
	 * and its null checks cover the unset dialog and photoPicker.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkNetworkAvailable(this)) {
			finish();
			return;
		}
		Log.d(TAG, "onCreate");
		setContentView(R.layout.send_sell_request_activity);
		// filterData must be loaded before initViews, which reads it to fill every panel and the
		// spinner adapter.
		filterData = CategoryFilterHelper.getInstance(this);
		initViews();

		if (photoPicker == null) {
			photoPicker = new ImagePicker(this, 0);
		}
		AppUtils.checkNetwork(this, null, "OCP002003");
	}

	@Override
	protected void onDestroy() {
		// Closes any open dialog and deletes photoPicker's temporary files before the activity is
		// torn down.
		hideProgress();
		Log.d(TAG, "onDestroy");
		if (photoPicker != null) {
			photoPicker.deleteTempFiles();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.checkNetwork(this, "OCP005", null);
	}

}
