/*
 * Starts a public buy request submission on click, but only when the network is available and the
 * activity's input passes validateInput.
 */
package com.android.appshopping.publicbuyrequest;

import android.view.View;

import com.android.appshopping.util.AppUtils;

class PublicBuyRequestClickListener implements View.OnClickListener{
	final PublicBuyRequestActivity activity;
	
	PublicBuyRequestClickListener(PublicBuyRequestActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		if(AppUtils.checkNetworkAvailable(activity)){
			AppUtils.checkNetwork(activity,null, "OCP005001");

			// The task is handed activity.requestInfo when it is built, so fillRequestInfo runs
			// first; message 1 goes to the handler before the post starts.
			if(activity.validateInput()){
				activity.fillRequestInfo();
			    activity.handler.sendEmptyMessage(1);
			    new PostPublicBuyRequestTask(activity,activity.requestInfo).execute(new Void[0]);
			}
		}
	}

}
