/*
 * Shows the home screen. It has an eight-entry menu grid and a three-page banner pager with dot
 * indicators. Menu icons, labels and target screens come from three arrays indexed by grid
 * position, and createMenuIntent turns a position into an Intent. Banner images start as a
 * placeholder. refreshBanners replaces them with stored ad images for location "OCP002001" and is
 * run in onCreate. A fresh scheduler auto-scrolls the banner while the screen is resumed. The ad
 * update receiver is registered only between onStart and onStop. The update dialog is shown at
 * most once per instance while the local version is older than the stored one.
 */
package com.android.appshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.android.appshopping.ad.ADElement;
import com.android.appshopping.ad.AdXmlUtil;
import com.android.appshopping.login.LoginActivity;
import com.android.appshopping.product.ProductListDisplayActivity;
import com.android.appshopping.publicbuyrequest.PublicBuyRequestActivity;
import com.android.appshopping.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {

    /**
     * Recreated in every onResume and shut down in onPause, because a shut-down executor cannot
     * accept new tasks.
     */
    private ScheduledExecutorService scheduler;

    Handler uiHandler = new MainPageHandler(this);
    private Dialog updateDialog;
    /**
     * Keeps later resumes from showing the update dialog again. Reset in onDestroy.
     */
    private boolean updateDialogShown = false;

    private MainPagerAdapter pagerAdapter;

    /**
     * 菜单按钮的图标
     */
    private int[] resId = {
        R.drawable.main_menu_image_search,
        R.drawable.main_menu_product,
        R.drawable.main_menu_seller,
        R.drawable.main_menu_spot,
        R.drawable.main_menu_smaple,
        R.drawable.main_menu_news,
        R.drawable.main_menu_purchase,
        R.drawable.main_menu_me
    };

    /**
     * Gridview Item的标签
     */
    private int[] resText = {
    		R.string.main_page_button_pic_search,
    		R.string.main_page_button_product,
    		R.string.main_page_button_seller,
    		R.string.main_page_button_spot_product,
    		R.string.main_page_button_sample_product,
    		R.string.main_page_button_news,
    		R.string.main_page_button_public_purchase,
    		R.string.main_page_button_me
    };

    /**
     *  gridview 各菜单项对应的Activity
     */
    private Class<?>[] resClass = {
    		ProductListDisplayActivity.class, //图搜
            ProductListDisplayActivity.class,
            ShangjiaMuLuActivity.class,
            ProductListDisplayActivity.class, //现货
            ProductListDisplayActivity.class, //样品单
            ZiXunActivity.class,
            PublicBuyRequestActivity.class,
            LoginActivity.class
    };
    
    

    private GridView menuGrid;

    /**
     * 根据menu的index创建一个对应的Intent
     */
    Intent createMenuIntent(int idx) {
    	Intent intent = new Intent();
    	// The four product entries all open ProductListDisplayActivity and differ only by the
    	// extra set below.
    	if(idx >= 0 && idx < 9) {
    		intent.setClass(MainActivity.this, resClass[idx]);
    	}
    	// The list type extra is 2 for index 0, 4 for index 1, 1 for index 3 and 0 for index 4.
    	// Every other index opens its screen with no extra.
    	switch (idx) {
    	case 0: //图搜
    		intent.putExtra("com.android.qfc.product.list.type", 2);
    		break;
    	case 1:
    		intent.putExtra("com.android.qfc.product.list.type", 4);
    		break;
    	case 3: //现货
    		intent.putExtra("com.android.qfc.product.list.type", 1);
    		break;
    	case 4: //样品单
    		intent.putExtra("com.android.qfc.product.list.type", 0);
    		break;
    	}
    	return intent;
    }

    private void initViews() {	
    	menuGrid = (GridView) findViewById(R.id.main_menu_gridView);
    	// 生成动态数组，加入数据
        List<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // Runs over resId, so resText must have at least as many entries. Grid position i also
        // indexes resClass through createMenuIntent(i).
        for (int i = 0; i < resId.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The keys "ItemImage" and "ItemText" are matched by SimpleAdapter to R.id.ItemImage
            // and R.id.ItemText, in that order.
            map.put("ItemImage", resId[i]);//添加图像资源的ID
            
            map.put("ItemText",getResources().getString(resText[i]));

            lstImageItem.add(map);
        }
        
        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                lstImageItem,// 数据来源
                R.layout.main_menu_item_layout,// menu的XML实现

                new String[]{"ItemImage", "ItemText"},

                new int[]{R.id.ItemImage, R.id.ItemText});
        
        // 添加并且显示
        menuGrid.setAdapter(saImageItems);
        // A color of 0 is fully transparent, which hides the grid's default press highlight.
        menuGrid.setSelector(new ColorDrawable(0));
        // 添加消息处理
        menuGrid.setOnItemClickListener(new MainItemClickListener(this));


        if (dotViews == null)
            dotViews = new ArrayList<View>();
        else
            dotViews.clear();

        // Three dots, one for each of the three banner ImageViews created below.
        dotViews.add(findViewById(R.id.v_dot0));
        dotViews.add(findViewById(R.id.v_dot1));
        dotViews.add(findViewById(R.id.v_dot2));

        bannerPager = (ViewPager) findViewById(R.id.vp);
        pagerAdapter = new MainPagerAdapter(this);
        bannerPager.setAdapter(pagerAdapter);
        bannerPager.setOnPageChangeListener(new MainPageChangeListener(this));

        if (bannerImages == null)
            bannerImages = new ArrayList<ImageView>();

        // Three placeholder pages. refreshBanners changes their bitmaps in place by index and
        // never adds pages.
        for(int i = 0; i < 3; i++){
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.main_icon);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerImages.add(iv);
        }
    }

    private void showUpdateDialog(String url){
        if(updateDialog == null){
            updateDialog = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.update_version_dialog_title)
                    .setMessage(R.string.update_version_dialog_msg)
                    .setPositiveButton(getResources().getString(R.string.comfirm), new UpdateConfirmListener(MainActivity.this, url))
                    .create();
            updateDialog.setCanceledOnTouchOutside(true);
            // The dialog is built once and reused, so the url given on the first call stays with
            // the confirm button.
            updateDialog.setOnDismissListener(new MainDismissListener(this));
        }
        updateDialog.show();
        updateDialogShown = true;
    }

    /**
     * Created with the field, so the same receiver object is registered in onStart and
     * unregistered in onStop.
     */
    private BroadcastReceiver adUpdateReceiver = new AdUpdateReceiver(this);

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        
        initViews();
        
        // Must follow initViews, which creates the bannerImages list that this fills.
        refreshBanners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the auto scroll while the screen is not in the foreground.
        scheduler.shutdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.checkNetwork(this, "OCP002", null);

        // The task first runs after 1 s and then every 5 s until onPause.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每五秒钟切换一次图片显示
        scheduler.scheduleAtFixedRate(new AutoScrollTask(this), 1, 5, TimeUnit.SECONDS);
        // Compares the installed version code with the stored number. For example, 3 < 4 shows the
        // dialog once with the stored url.
        if (updateDialogShown == false && AppUtils.getVersionCode(this) < AppUtils.getVersionNum(this)){
            showUpdateDialog(AppUtils.getVersionUrl(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The action string must match the sender's exactly, spelling included, or the receiver
        // never fires.
        registerReceiver(adUpdateReceiver, new IntentFilter("com.qfc.ad.uptate"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws, and the catch absorbs that.
            unregisterReceiver(adUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateDialogShown = false;
        updateDialog = null;
    }

    List<ImageView> bannerImages;
    List<View> dotViews;
    ViewPager bannerPager;
    int currentPage = 0;
    
    /**
     * 刷新Banner
     */
    final void refreshBanners() {
        ArrayList<ADElement> elements = AdXmlUtil.loadAdsFromXml(MainActivity.this);

        List<ADElement> useful = new ArrayList<ADElement>();
        List<String> bannerPaths = new ArrayList<String>();
        if(elements != null){
            for(int i = 0; i < elements.size(); i++){
                // Only ads for location "OCP002001" are used. The path pattern is the one
                // AgreementActivity keeps during image cleanup.
                if(elements.get(i).AdLocCode.equals("OCP002001")){
                    useful.add(elements.get(i));
                        bannerPaths.add(MainActivity.this.getFilesDir()+"/"+elements.get(i).AdLocCode+elements.get(i).AdID+".jpg");
                }
            }


            //重新加载banner图片
            for(int i = 0; i < bannerPaths.size() && i < bannerImages.size(); i++){
                // A missing file leaves that banner with its current image, and later ads still
                // fill their own indexes.
                if(!new File(bannerPaths.get(i)).exists()){
                    continue;
                }else{
                    Bitmap bit = BitmapFactory.decodeFile(bannerPaths.get(i));
                    if(bit != null){
                        // Index i follows the ad order; ads past the three banner views are not shown.
                        bannerImages.get(i).setImageBitmap(bit);
                    }
                }
            }
        }
        // Lets the pager redraw its pages after the bitmaps change.
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
        }
        
    }

}
