/*
 * Runs the settings screen: cache clearing, update checking, two notification switches and logout.
 * The switches start from stored values and save changes through their own listeners. Cache
 * clearing wipes internal, external and data-file caches, then reloads category data. Update
 * checking runs VersionCheckTask only when online, with UpdateCheckListener as its callback.
 * Logout broadcasts an exit action, blanks the stored login data, resets the local collection,
 * marks the application logged out and closes the screen.
 */
package com.android.appshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.update.VersionCheckListener;
import com.android.appshopping.update.VersionCheckTask;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.CacheCleaner;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.QFCApplication;
import com.android.appshopping.view.TopNavArea;

/**
 *  设置页面：
 *  1.清除缓存
 *  2.版本更新
 *
 */

public class MySettingActivity extends Activity implements View.OnClickListener{
	
	private TopNavArea topNav;
	private TextView clearCacheView;
	private TextView updateView;
	
	private CheckBox msgNotifyBox;//消息通知是否打开
	
	private CheckBox soundsBox;
	private Button exitButton;
	
	private void initViews(){
		topNav = (TopNavArea)findViewById(R.id.icon_search_top);
        topNav.setTitle(R.string.my_setting);

		clearCacheView = (TextView)findViewById(R.id.setting_clear_cache);
		clearCacheView.setOnClickListener(this);
		
		updateView = (TextView)findViewById(R.id.setting_update);
		updateView.setOnClickListener(this);

        msgNotifyBox = (CheckBox)findViewById(R.id.setting_msg_notify);
        // Each box is set before its listener is attached, so loading the stored value does not
        // trigger a save.
        msgNotifyBox.setChecked(AppUtils.isNotifyEnabled(this));
        msgNotifyBox.setOnCheckedChangeListener(new NotifySwitchListener(this));
        
        soundsBox = (CheckBox)findViewById(R.id.setting_sounds);
        soundsBox.setChecked(AppUtils.isNotifySoundEnabled(this));
        soundsBox.setOnCheckedChangeListener(new NotifySoundSwitchListener(this));
        
        exitButton = (Button) findViewById(R.id.exit);
        exitButton.setOnClickListener(this);
	}



    /**
     * 显示更新通知页面
     */
    final void showUpdateDialog() {
		// Builds a new dialog on every call. Nothing here stops two from showing at once.
		AlertDialog.Builder dialog = new AlertDialog.Builder(MySettingActivity.this)
                .setTitle(R.string.update_version_dialog_title)
                .setMessage(R.string.update_version_dialog_msg)
                .setPositiveButton(getResources().getString(R.string.comfirm), new SettingUpdateDialogListener(this));
		Dialog d = dialog.create();
		d.setCanceledOnTouchOutside(true);
		d.setOnDismissListener(new SettingDismissListener(this));
		d.show();
	}
	
	/**
	 * 获取本地版本号
	 */
	public int getVersionCode(){ 
		// Falls back to 1 when the package lookup throws.
		int version = 1;
		try {
			 version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			Log.d("MySettingActivity", "versionCode = "+version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	String versionUrl;
	private VersionCheckListener updateListener = new UpdateCheckListener(this);

    @Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.setting_clear_cache: //清除缓存
                AppUtils.checkNetwork(this, null, "OCP017002");
                //clear cache
                CacheCleaner.clearInternalCache(MySettingActivity.this.getApplicationContext());
                CacheCleaner.clearExternalCache(MySettingActivity.this.getApplicationContext());
                CacheCleaner.clearDataFiles(MySettingActivity.this.getApplicationContext());
                AppUtils.showToastResId(MySettingActivity.this.getApplicationContext(), R.string.setting_center_clean_cache_succ);
                // Rebuilds the shared category data right after the data files are cleared.
                CategoryStore.initData(this);
				break;
			case R.id.setting_update://版本更新
                // Offline, the tap does nothing, and no event code is logged.
                if(AppUtils.checkNetworkAvailable(this)){
                    AppUtils.checkNetwork(this, null, "OCP017003");
                    new VersionCheckTask(updateListener).execute();
                }
                break;
			case R.id.exit:
                AppUtils.checkNetwork(this, null, "OCP017001");
                try{
                    // Sent first, so receivers of this action react before the stored login data
                    // is wiped.
                    sendBroadcast(new Intent("com.android.appshopping.exit_account"));
                    //删除登录缓存
                    AppUtils.saveLoginCredentials(this, "", "");
                    //清除用户ID
                    AppUtils.saveLoginCommunityId(this, -1);
                    AppUtils.saveLoginMemberId(this, -1);
                    AppUtils.saveLoginUserType(this, -1);

                    //清除本地收藏夹
                    CollectionStore collectionStore = new CollectionStore(MySettingActivity.this,
                            "local_collect_data", true);
                    collectionStore.reset();

                    ((QFCApplication)getApplication()).setLoggedIn(false);

                    AppUtils.showToastResId(this, R.string.me_setting_exit_toast_text);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_activity);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.checkNetwork(this, "OCP017", null);
	}
}
