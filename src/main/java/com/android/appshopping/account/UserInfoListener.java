/*
 * Callbacks from UserInfoTask; onLoadStart runs on its worker thread.
 */
package com.android.appshopping.account;

public interface UserInfoListener{
		
		void onLoadStart();
		
		void onLoaded(int resultCode, CHUserContactInfo userContact);
		
	}
