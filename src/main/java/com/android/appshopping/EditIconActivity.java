/*
 * Edits a product icon. initPicker reads intent extras to start the camera or the gallery picker,
 * and closes the screen if neither is requested. onActivityResult routes each returned request
 * code to ImagePicker. Codes 19, 18 and 17 pass a source path to doCropPhoto. Code 16 decodes the
 * cropped file into originalBitmap and shows it. The two seek bars set hue and brightness on a
 * BitmapColorAdjuster that always works from originalBitmap. The next button and the back key
 * toggle the product filter panel, whose selection goes to EditIconFilterListener. A
 * RESULT_CANCELED from any request closes the screen.
 */
package com.android.appshopping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.appshopping.filter.CategoryFilterHelper;
import com.android.appshopping.filter.ProductFilterView;
import com.android.appshopping.filter.SelectionCallback;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.ImagePicker;
import com.android.appshopping.view.BottomPressActivity;
import com.android.appshopping.view.TopNavArea;

import java.io.IOException;
import java.io.InputStream;

/**
 * 编辑ICON
 *
 */
public class EditIconActivity extends BottomPressActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private TopNavArea topNav;
	private View cameraMenu;
	private View nextButton;
	
	private ImagePicker imagePicker;
	
	private ImageView iconView;
	private SeekBar colorSeekBar;
	private SeekBar brightnessSeekBar;
	/**
	 * Kept unfiltered so that each seek bar change is applied to the source, not on top of the
	 * previous result.
	 */
	private Bitmap originalBitmap;
	/**
	 * Replaced on every seek bar change. It starts as the same object as originalBitmap.
	 */
	Bitmap filteredBitmap;
	
	private int imageWidth;
	private int imageHeight;
	ProductFilterView filterView;
	private CategoryFilterHelper filterData;
	
	/**
	 * Reset to -1 each time the filter panel is opened by the next button.
	 */
	int selectedIndex = -1;
	
	// 1:从摄像头拍摄 2:从相册选择
	private int pickType = -1;
	
	
	ColorMatrix colorMatrix = new ColorMatrix();
	/**
	 * Holds the current hue and brightness between calls, so moving one bar keeps the other bar's
	 * setting.
	 */
	private BitmapColorAdjuster imageFilter = new BitmapColorAdjuster();
	
	private SelectionCallback filterCallback = new EditIconFilterListener(this);
	
	/**
	 * The camera extra is checked first. If both extras are set, only the camera is used.
	 */
	private void initPicker(){
		if (imagePicker == null) {
			imagePicker = new ImagePicker(this, 0);
		}

		Intent intent = getIntent();
		int cameraType = intent.getIntExtra("camera_type_key", -1);
		// 从摄像头选择
		if (cameraType == 1) {
			
			imagePicker.takePhoto();
			pickType = 1;
		}else{
			int galleryType = intent.getIntExtra("gallery_type_key", -1);
			if(galleryType == 2){
				//从相册选择
				imagePicker.chooseIcon();
				pickType = 2;
			}else{
				// With neither extra the screen closes right away, so onDestroy can run before any
				// image exists.
				finish();
			}
		}
	}
	
	
	
	private void initViews(){
		topNav = (TopNavArea)findViewById(R.id.icon_search_top);
		topNav.setTitle(R.string.icon_edit);
		
		cameraMenu = findViewById(R.id.camera_menu);
		nextButton = findViewById(R.id.next);
		
		iconView = (ImageView)findViewById(R.id.shang_pin_icon);
		
		filterView = (ProductFilterView) findViewById(R.id.icon_edit_filter_view);
		filterView.setFilterSelectResultCallback(filterCallback);
		// filterData has to be loaded before this runs, which onCreate ensures by calling
		// getInstance first.
		filterView.setAccessoriesData(filterData.getGroup5());
		filterView.setFabricData(filterData.getGroup876(), filterData.getSubGroup877(), 
				filterData.getGroup1212(), filterData.getSubGroup4(), null);
		filterView.setFilterType(1);
		
		//颜色进度条
		colorSeekBar = (SeekBar)findViewById(R.id.color_progress);
		colorSeekBar.setOnSeekBarChangeListener(this);
		
		//亮度进度条
		brightnessSeekBar = (SeekBar)findViewById(R.id.brightness_progress);
		brightnessSeekBar.setOnSeekBarChangeListener(this);
		
		cameraMenu.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("EditIconActivity", "onActivityResult requestCode = "+requestCode+",resultCode = "+resultCode);
	    // Any other result code, such as a custom one, is ignored and leaves the screen as it is.
	    if (resultCode == Activity.RESULT_OK){
		    switch(requestCode){
		    case 16:
		    {
		    	// Request 16 reads the crop output file that ImagePicker wrote.
		    	Uri imageUri = Uri.fromFile(imagePicker.getCropOutput());

		 		InputStream is;
		 		try {
		 			is = getContentResolver().openInputStream(imageUri);
		 			Bitmap image = BitmapFactory.decodeStream(is);
		 			is.close();
		 			// A decode failure or an image 50 px high or less keeps the previous bitmap,
		 			// but the seek bars below are still reset.
		 			if (image != null && image.getHeight() > 50) {
		 				originalBitmap = image;	
		 				filteredBitmap = originalBitmap;
		 				imageWidth = originalBitmap.getWidth();
		 				imageHeight = originalBitmap.getHeight();
		 				iconView.setImageBitmap(originalBitmap);
		 			}
		 		} catch (IOException e) {
		 			e.printStackTrace();
		 		}
		 		// setProgress calls onProgressChanged only when the value changes, which reapplies
		 		// the filter to the new image. A bar already at 127 is left untouched.
		 		colorSeekBar.setProgress(127);
		 		brightnessSeekBar.setProgress(127);
		    }
				break;
			case 17:
				 {
			    	//获取图片路径
			    	String photoPath = null;
			    	// Request 17 looks up the file path for the returned content URI through the
			    	// MediaStore DATA column.
			    	Uri selectedImage = data.getData();
			        Cursor cursor = getContentResolver().query(selectedImage,
			                null, null, null, null);
			        // No cursor, no row or no data column leaves photoPath null, and doCropPhoto ignores it.
			        if (cursor != null) {
			        	int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			        	if (cursor.moveToFirst() && columnIndex != -1) {
			        		photoPath = cursor.getString(columnIndex);
			        	}
			        	cursor.close();
			        }
			        
			        imagePicker.doCropPhoto(photoPath);
				 }
		    	break;
			case 3:
				{
					// The category id is only logged here. No state changes for request 3.
					int cateId = data.getIntExtra("id", -1);
					Log.d("EditIconActivity", "cateId ="+cateId);
			
				}
				break;
			case 19:
				// Request 19 crops using the "CAMERA" marker string instead of a file path.
				imagePicker.doCropPhoto("CAMERA");
				break;
			case 18:
				
				Log.i("EditIconActivity","pick local url = "+data.getData());
				String photopathStringKit = "";
				//这里要考虑4.4以上的系统的路径问题
				if (DocumentsContract.isDocumentUri(this, data.getData()) && imagePicker.isMediaDocument(data.getData()))
				{
					// Document ids have the form type:id, so "image:42" gives the type "image" and
					// the selection _id=42 against the images table.
					String[] split = DocumentsContract.getDocumentId(data.getData()).split(":");
					String type = split[0];
					Uri contentUri = null;
					if ("image".equals(type)) {
					    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(type)) {
					    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(type)) {
					    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}

					String selection = "_id=?";
					String[] selectionArgs = new String[] {
					     split[1]
					}; 
					photopathStringKit = imagePicker.getPathFromUri(this, contentUri, selection, selectionArgs);
				}
                Log.i("EditIconActivity","photopathStringKit = "+photopathStringKit);
                imagePicker.doCropPhoto(photopathStringKit);
                break;
            
			default:
				break;
		    }
	    }else if(resultCode == Activity.RESULT_CANCELED){
	    	finish();
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.camera_menu://打开菜单
			if(pickType == 2){
				imagePicker.chooseIcon();
			}else{
				imagePicker.takePhoto();
			}
			
			break;
		case R.id.next://下一步
			AppUtils.checkNetwork(this, null, "OCP022002");
			// Toggles the filter panel. Opening it also clears the previous selection index.
			if(filterView.getVisibility() != View.VISIBLE){
				filterView.setVisibility(View.VISIBLE);
				selectedIndex = -1;
			}else{
				filterView.setVisibility(View.GONE);
			}
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("EditIconActivity", "onCreate");
		setContentView(R.layout.edit_icon_search_activity);
		
		filterData = CategoryFilterHelper.getInstance(this);
		
		initViews();
		
		// Runs after initViews because the picker may finish the activity or return results that
		// use the views.
		initPicker();
		
		
		
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("EditIconActivity", "onDestroy");
		
		// deleteTempFiles is called unconditionally; imagePicker is made in initPicker during onCreate.
		imagePicker.deleteTempFiles();

	}
	
	
	/**
	 * Back closes an open filter panel and consumes the key. Otherwise the key goes to the
	 * superclass as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean used = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(filterView.getVisibility() == View.VISIBLE){
				filterView.setVisibility(View.GONE);
				used = true;
			}
		}
		if(!used){
			used = super.onKeyDown(keyCode, event);
		}
		return used;
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int type = 0;
		// Type 0 means hue and type 1 means brightness. applyColorFilter receives the type, so
		// only the moved bar's adjustment is chosen there.
		if(seekBar.equals(colorSeekBar)){
			type = 0;
			imageFilter.setHue(seekBar.getProgress());
		}else if(seekBar.equals(brightnessSeekBar)){
			type = 1;
			imageFilter.setBrightness(seekBar.getProgress());
		}
		// Always recomputed from originalBitmap, so dragging a bar back to its start restores the
		// earlier look.
		filteredBitmap = imageFilter.applyColorFilter(originalBitmap, type);
		iconView.setImageBitmap(filteredBitmap);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.checkNetwork(this, "OCP022", null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("EditIconActivity", "onStop");
	}
}
