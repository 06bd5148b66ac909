/*
 * Runs the launch screen: on each resume it either shows the agreement dialog or, once agreement
 * is recorded, starts the background work and schedules MSG_OPEN_MAIN. startBackgroundWork runs
 * once per instance. It starts a progress thread, starts and binds the update service, tries an
 * automatic login, loads category data and queues the first MSG_REFRESH_ADS. cleanUnusedImages
 * deletes stored .jpg ad images that the ad XML no longer lists, reloads ads when online and
 * queues the next refresh, so the refresh repeats until the screen finishes. The handler and
 * service connection are built in the constructor and keep a reference to this activity.
 */
package com.android.appshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.android.appshopping.ad.ADElement;
import com.android.appshopping.ad.AdLoadTask;
import com.android.appshopping.ad.AdXmlUtil;
import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.login.LoginTask;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.BackgroundUpdateService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  启动页面，显示用户协议信息，以及开始加载数据
 * 
 *  1. 判断是否用户已经第一次同意了协议，否则显示协议并选择是否同意
 *  2. 加载公用数据并存储
 *  
 *
 */

public class AgreementActivity extends Activity{
	
	
	/**
	 * 缓存清理,广告刷新
	 */
	private int adRefreshInterval = 10 * 60 * 1000;// 10分钟
	
	/**
	 * Read once in onCreate. onResume uses it to choose between the dialog and the background
	 * work.
	 */
	private boolean isAgreed;//用户同意协议的标记
	
	/**
	 * 显示进度
	 */
	ProgressBar progressBar;
	/**
	 * Starts at 0. onResume uses it to shorten the MSG_OPEN_MAIN delay: 0 gives 100*50 = 5000 ms,
	 * and 60 gives 40*50 = 2000 ms.
	 */
	int progress;
	/**
	 * Guard flag. onResume runs again after every pause, and without this flag each resume would
	 * start another thread, another bind and another login.
	 */
	private boolean started;
	
	Handler handler;
	
	

	
	
	/**
	 * Bound in startBackgroundWork and unbound in onStop. It is final because the same object must
	 * be passed to both calls.
	 */
	private final ServiceConnection serviceConnection;
	
	/**
	 * Both codes go through the one handler. onPause removes only MSG_OPEN_MAIN by code.
	 */
	static final int MSG_REFRESH_ADS = 1;
	static final int MSG_OPEN_MAIN = 2;
	
	public void startBackgroundWork(){
		
		if(started){
			return;
		}
		started = true;
		
		//启动后台线程
		new Thread(new AgreementProgressRunnable(this)).start();
		
		
		//启动更新服务
		Intent startServiceIntent = new Intent(this,BackgroundUpdateService.class);
		startService(startServiceIntent);
		bindService(startServiceIntent, serviceConnection, BIND_AUTO_CREATE);
		
		// Returns early, doing nothing, when there is no network or no stored credentials.
		autoLogin();
		
		//加载公用数据
		CategoryStore.initData(this);
		
		//发送下一个消息
		handler.sendEmptyMessageDelayed(MSG_REFRESH_ADS, 10 * 1000);
	}
	
	public AgreementActivity() {
		super();
		progress = 0;
		started = false;
		handler = new AgreementHandler(this);
		serviceConnection = new AgreementServiceConnection(this);
	}
	
	/**
	 * 清除多余的广告图片
	 */
	public void cleanUnusedImages(){
		//清除多余的广告图片
		File dir = new File(this.getFilesDir()+"/");
		// Lists the app's internal files directory. Only names ending in ".jpg" are treated as ad
		// images.
		File[] files = dir.listFiles();
		List<String> imgs = new ArrayList<String>();
		for(int i=0;i<files.length;i++){
				if(files[i].getPath().endsWith(".jpg")){
					imgs.add(files[i].getPath());
					Log.d("AgreementActivity", "Path = "+files[i].getPath());
				}
		}
		// When this returns null, nothing is deleted, but the reload and rescheduling below still
		// run.
		ArrayList<ADElement> elements = AdXmlUtil.loadAdsFromXml(AgreementActivity.this);
		List<String> keptPaths = new ArrayList<String>();
		
		if(elements!=null){
			for(int i=0;i<elements.size();i++){
					// Expected path is filesDir + "/" + AdLocCode + AdID + ".jpg", so a location
					// "A" with ID "7" keeps "A7.jpg".
					keptPaths.add(AgreementActivity.this.getFilesDir()+"/"+elements.get(i).AdLocCode+elements.get(i).AdID+".jpg");
					Log.d("AgreementActivity", "current path " +AgreementActivity.this.getFilesDir()+"/"+elements.get(i).AdLocCode+elements.get(i).AdID+".jpg");
				}
			//清除多余的广告图片
			for(String name:imgs){
				// Compares full path strings, so the kept paths must be built exactly like
				// File.getPath() output for the same directory.
				if(name != null && !keptPaths.contains(name)){
					File imgfile = new File(name);
					if(imgfile.exists()){
						imgfile.delete();
						Log.d("AgreementActivity", "delete file path = "+name);
					}
				}else{
					Log.d("AgreementActivity", "useful img name = "+name);
				}
				
			}
		}
			
		//重新加载数据
		if(AppUtils.checkNetworkAvailable(getApplicationContext())){
			// Reloading is skipped offline. The stale-image cleanup above has already run either
			// way.
			new AdLoadTask(AgreementActivity.this).execute();
		}
		
		//发送下一个消息,清除缓存
		// Not once the screen has finished (the home screen is open): the handler would keep it for good.
		if (!isFinishing()) {
			handler.sendEmptyMessageDelayed(MSG_REFRESH_ADS, adRefreshInterval);
		}
		
	}
	
	
	
	
	public void autoLogin(){
		
		if(AppUtils.checkNetworkAvailable(getApplicationContext())){
			AgreementLoginListener l = new AgreementLoginListener(this);
			String userName = AppUtils.getLoginName(AgreementActivity.this);
			String passwd = AppUtils.getLoginPassword(AgreementActivity.this);
			
			// Empty strings are what logout in MySettingActivity stores, so a logged-out user is
			// never logged in automatically.
			if(userName.equals("") || passwd.equals("")){
				return;
			}
			
			//自动登录
			LoginTask loginTask = new LoginTask(this);
			loginTask.setCallback(l);
			loginTask.setCredentials(userName, passwd);
			loginTask.execute();
		}
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("AgreementActivity", "onCreate");
		//隐藏标题栏并全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Comes after requestWindowFeature, which has to run before any content is set.
		setContentView(R.layout.agreement_activity);
		progressBar = (ProgressBar) findViewById(R.id.startProgressBar);
		
		//判断是否用户已经同意了用户协议
		isAgreed = AppUtils.isAgreementIntent(AgreementActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only MSG_OPEN_MAIN is dropped on pause; the MSG_REFRESH_ADS cycle keeps running in the
		// background until the screen finishes.
		handler.removeMessages(MSG_OPEN_MAIN);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.checkNetwork(this, "OCP001", null);
		if(!isAgreed){
			//显示用户协议并等待选择	
			new AlertDialog.Builder(AgreementActivity.this)
	        .setMessage(R.string.agreement_dialog_msg)
	        .setPositiveButton(R.string.comfirm, new AgreementAcceptListener(AgreementActivity.this))
	        .setNegativeButton(R.string.cancel, new AgreementCancelListener(AgreementActivity.this)).setCancelable(true)
	        .show();
		}else{
			// Does nothing after the first call, but MSG_OPEN_MAIN is queued again on every resume
			// because onPause removed it.
			startBackgroundWork();
			//发送一个消息到Handler，实现进度条
			handler.sendEmptyMessageDelayed(MSG_OPEN_MAIN, (100-progress)*50);
		}
		
		//保存屏幕密度
		DisplayMetrics dm=new DisplayMetrics();
		AgreementActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored on every resume, so the saved value follows the current display.
		float ratio=dm.density;//屏幕密度（0.75 / 1.0 / 1.5）
		AppUtils.saveLcdMetrics(AgreementActivity.this, ratio);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try{
			// Unbinds only when agreement is recorded, the same condition under which
			// startBackgroundWork binds. Unbinding a connection that was never bound throws, and
			// the catch keeps that from crashing onStop.
			if(AppUtils.isAgreementIntent(AgreementActivity.this)){
				unbindService(serviceConnection);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
}
