/*
 * Shows the account center with two entries, change password and bind phone number. Each entry
 * opens its screen only when a network is available, after logging its event code. It extends
 * ExitAccountActivity for behavior shared with other account screens.
 */
package com.android.appshopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.appshopping.account.ChangeGerenXinxi;
import com.android.appshopping.account.ChangePWD;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.ExitAccountActivity;
import com.android.appshopping.view.TopNavArea;

/**
 * 个人中心
 *
 */

public class MyZiLiaoActivity extends ExitAccountActivity implements View.OnClickListener{

    private TopNavArea topNav;

    private View editPwdView;//修改密码
    private View bindPhoneView;//绑定手机号

    private void initViews(){
        topNav = (TopNavArea)findViewById(R.id.icon_search_top);
        topNav.setTitle(R.string.my_account);

        editPwdView = findViewById(R.id.account_editpwd);
        editPwdView.setOnClickListener(this);

        bindPhoneView = findViewById(R.id.account_bind_phone_num);
        bindPhoneView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v){
        // With no network, a tap opens nothing and logs no event.
        if(AppUtils.checkNetworkAvailable(this)){
            switch(v.getId()){
                case R.id.account_editpwd://修改个人密码
                    // The event code is logged before the new screen starts.
                    AppUtils.checkNetwork(this, null, "OCP013001");
                    startActivity(new Intent(MyZiLiaoActivity.this, ChangePWD.class));
                    break;
                case R.id.account_bind_phone_num://绑定手机
                    AppUtils.checkNetwork(this, null, "OCP013002");
                    startActivity(new Intent(MyZiLiaoActivity.this, ChangeGerenXinxi.class));
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_zi_liao_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.checkNetwork(this, "OCP013", null);
    }

}
