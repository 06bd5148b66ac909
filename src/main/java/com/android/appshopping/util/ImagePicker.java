package com.android.appshopping.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Starts camera, gallery and crop activities with request codes 19, 18 or 17, and 16. Temporary
 * files go under IMAGE_DIR.
 */
public class ImagePicker {

	private static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/.qfc/img";
	/**
	 * KitKat and later use ACTION_OPEN_DOCUMENT; older versions use ACTION_GET_CONTENT.
	 */
	private final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	private Activity activity;
	/**
	 * Mode 1 crops to 500x500, mode 2 to 800x800, and any other mode to 300x300.
	 */
	private int cropMode = 0;

	private File cameraFile;		//照片对象
	private File cropOutputFile; //裁剪输出的文件

	private ArrayList<File> tempFiles;
	
	public ImagePicker(Activity activity, int cropMode){
		this.activity = activity;
		this.cropMode = cropMode;
		tempFiles = new ArrayList<File>();
	}

	/**
	 * return-data is false, so the cropped image arrives only in outPutUri.
	 */
	private Intent buildCropIntent(Uri inUri, Uri outPutUri){
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(inUri, "image/*");			
		cropIntent.putExtra("crop", "true");		
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", getCropWidth());
		cropIntent.putExtra("outputY", getCropHeight());				
		cropIntent.putExtra("output", outPutUri); // 直接保存到Uri中
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra("scaleUpIfNeeded", true);
		cropIntent.putExtra("scale", true);
		return cropIntent;
	}

	private void initFiles(){
		File fileDir = new File(IMAGE_DIR);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		
		Log.d("PictureHelper", "initFiles");

		// Each call deletes the previous pair of files before making new ones with timestamped
		// names.
		if (cameraFile != null) {
			cameraFile.delete();
		}
		//拍摄照片路径
		cameraFile = new File(IMAGE_DIR, "sourceimg" + System.currentTimeMillis() + ".jpg"); 
		
		if (cropOutputFile != null) {
			cropOutputFile.delete();
		}
		//裁剪照片路径
		cropOutputFile = new File(IMAGE_DIR, "outimg" + System.currentTimeMillis() + ".jpg"); 

		// If creation fails, the error is only logged and the new files are not added to
		// tempFiles.
		try	{
			cameraFile.createNewFile();
			cropOutputFile.createNewFile();

			tempFiles.add(cameraFile);
			tempFiles.add(cropOutputFile);
		} catch (Exception e) {
			Log.d("PictureHelper", "initFiles error = " + e.toString());
		}
	}

	private int getCropWidth(){
		int result = 300;
		switch (cropMode)   {
		case 1:
			result = 500;
			break;
		case 2:
			result = 800;
			break;	
		default:
			break;
		}
		return result;
	}

	private int getCropHeight(){
		int result = 300;
		switch (cropMode)   {
		case 1:
			result = 500;
			break;
		case 2:
			result = 800;
			break;		
			default:
				break;
		}
		return result;
	}
	
	public File getCropOutput(){
		return cropOutputFile;
	}

	/**
	 * Returns null when the query gives no cursor or no rows.
	 */
	public String getPathFromUri(Context context, Uri uri, String selection, String[] selectionArgs){
		String path = null;
		String[] projection = new String[] { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null)
				return null;
			
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return path;
	}

	public void doCropPhoto(String uri) {
		Log.d("PictureHelper", "doCropPhoto uri = " + uri);
		// Requires takePhoto or chooseIcon to run first so cropOutputFile is set. Otherwise the
		// exception below ends the call without cropping.
		if(uri == null || uri.length() == 0)
			return;
		
		File imgSrcFile;
		// "CAMERA" picks the file written by takePhoto; any other value is treated as a file path.
		if(uri.equals("CAMERA"))
			imgSrcFile = cameraFile;
		else
			imgSrcFile = new File(uri);

		try{ 
			// Any exception in this block ends the method silently, without starting the crop
			// activity.
			MediaScannerConnection.scanFile(activity, 
					new String[] { imgSrcFile.getAbsolutePath() },
					new String[1], null);
			Intent cropIntent = buildCropIntent(Uri.fromFile(imgSrcFile), Uri.fromFile(cropOutputFile));
			
			Log.d("PictureHelper", "startActivityForResult(intent, ACTIVITY_PICKCAMERA_CROP)");		
			activity.startActivityForResult(cropIntent, 16);			
		} catch (Exception e) {
		}
	}
	
	public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
	
	//调用摄像机拍照
	public void takePhoto()	{
		Log.d("PictureHelper", "paiZhao");
		
		initFiles();
		
		// exists() is false when createNewFile failed, so then no camera intent starts.
		if (cameraFile.exists()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
			Uri mUri = Uri.fromFile(cameraFile);			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);			 
			activity.startActivityForResult(intent, 19);
		}
	} 
	
	@SuppressLint("InlinedApi") 
	public void chooseIcon() {
		Log.d("PictureHelper", "chooseIcon isKitKat = " + isKitKat);
		
		initFiles();
		
		Intent intent;
		if(isKitKat) {			
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
		} else {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");			
		}
		
		intent.putExtra("return-data", true);

		intent.putExtra("outputX", 1);
		intent.putExtra("outputY", 1);
		
		intent.putExtra("aspectX", getCropWidth());
		intent.putExtra("aspectY", getCropHeight());
				
		try{	
			if(isKitKat) {
				activity.startActivityForResult(intent, 18); 
			} else {
				activity.startActivityForResult(intent, 17);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Only deletes the files; the list keeps its entries.
	 */
	public void deleteTempFiles(){
		for (File file : tempFiles){
			if(file != null && file.exists())
				file.delete();
		}
	}

}
