/*
 * Screen opened after login. It reads the stored user type and ID, then routes taps on each menu
 * row to another screen or to a toast. Settings and service center open regardless of network
 * state, while every other row first needs AppUtils.checkNetworkAvailable to pass. Most taps also
 * call AppUtils.checkNetwork with a code in the ActionID format shown in LogInfo before acting.
 */
package com.android.appshopping.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.appshopping.MySettingActivity;
import com.android.appshopping.MyZiLiaoActivity;
import com.android.appshopping.R;
import com.android.appshopping.collection.CollectionActivity;
import com.android.appshopping.message.MessageActivity;
import com.android.appshopping.purchaseinfo.BuyerInfoActivity;
import com.android.appshopping.servicecenter.ServiceCenterActivity;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.QFCApplication;
import com.android.appshopping.view.ExitAccountActivity;
import com.android.appshopping.view.TopNavArea;

public class MeActivity extends ExitAccountActivity implements View.OnClickListener {

    private TopNavArea topNav;
    private View shoucangView;
    private View settingView;
    private View shoppingCarView;
    private View ziliaoView;
    private View orderManagerView;
    private View serviceCenterView;
    private View purchaseMsgView;
    private View messageCenterView;
    /**
     * Filled in initViews from stored login data; userId holds a community ID for type 1 and a
     * member ID otherwise.
     */
    public int userType;
    public int userId;

    private void initViews () {
        userType = AppUtils.getLoginUserType(this);
        // Type 1 uses the community ID; any other value, including the -1 saved after a failed
        // login, uses the member ID.
        if (userType == 1) {
            userId = AppUtils.getLoginCommunityId(this);
        } else {
            userId = AppUtils.getLoginMemberId(this);
        }
        // Every lookup below assumes me_activity contains that ID; findViewById would return null
        // otherwise, and the listener calls would throw.
        topNav = (TopNavArea) this.findViewById(R.id.icon_search_top);
        topNav.setTitle(R.string.me);

        shoucangView = findViewById(R.id.my_shoucang);
        settingView = findViewById(R.id.my_setting);
        shoppingCarView = findViewById(R.id.my_shopping_car);
        ziliaoView = findViewById(R.id.my_ziliao);
        orderManagerView = findViewById(R.id.my_order_manager);
        serviceCenterView = findViewById(R.id.my_service_center);
        purchaseMsgView = findViewById(R.id.my_purchase_msg);
        messageCenterView = findViewById(R.id.message_center);

        shoucangView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        shoppingCarView.setOnClickListener(this);
        ziliaoView.setOnClickListener(this);
        orderManagerView.setOnClickListener(this);
        serviceCenterView.setOnClickListener(this);
        purchaseMsgView.setOnClickListener(this);
        messageCenterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The short-circuit lets settings and service center skip the availability check; for
        // other rows a failed check makes the tap do nothing here.
        if ((v.getId() == R.id.my_setting || v.getId() == R.id.my_service_center)
                || AppUtils.checkNetworkAvailable(this)) {
            switch (v.getId()) {
            case R.id.my_shoucang:
                AppUtils.checkNetwork(this, null, "OCP010001");
                startActivity(new Intent(this, CollectionActivity.class));
                break;

            case R.id.my_shopping_car:
                // Shopping car and order manager only show the no_complete_alert toast.
                AppUtils.showToastResId(this, R.string.no_complete_alert);
                break;

            case R.id.my_ziliao:
                AppUtils.checkNetwork(this, null, "OCP010003");
                startActivity(new Intent(this, MyZiLiaoActivity.class));
                break;

            case R.id.my_order_manager:
                AppUtils.showToastResId(this, R.string.no_complete_alert);
                break;

            case R.id.my_purchase_msg:
                AppUtils.checkNetwork(this, null, "OCP010006");
                QFCApplication app = (QFCApplication) getApplication();
                // The flag is set on the application object before BuyerInfoActivity starts, so it
                // is already true when that screen is created.
                app.setBuyerInfoOpened(true);
                startActivity(new Intent(this, BuyerInfoActivity.class));
                break;

            case R.id.message_center:
                // Message center opens without a checkNetwork call.
                startActivity(new Intent(this, MessageActivity.class));
                break;

            case R.id.my_setting:
                AppUtils.checkNetwork(this, null, "OCP010007");
                startActivity(new Intent(this, MySettingActivity.class));
                break;
                
            case R.id.my_service_center:
                AppUtils.checkNetwork(this, null, "OCP010008");
                startActivity(new Intent(this, ServiceCenterActivity.class));
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MeActivity", "onCreate");
        setContentView(R.layout.me_activity);

        initViews();
        // Called once per creation with the code as the third argument; onResume repeats a call on
        // each return, with its code as the second argument.
        AppUtils.checkNetwork(this, null, "OCP006");
    }

    @Override
    protected void onResume () {
        super.onResume();
        AppUtils.checkNetwork(this, "OCP010", null);
    }
}
