/*
 * Login callback for the agreement screen: every result sets the application's logged-in flag,
 * with result 1 meaning logged in. A successful login in mode 2 also creates a collection store
 * under local_collect_data and starts a task that updates local collection data.
 */
package com.android.appshopping;

import com.android.appshopping.collection.UpdateCollectionLocalDataTask;
import com.android.appshopping.login.LoginCallback;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.QFCApplication;

class AgreementLoginListener implements LoginCallback
{
	final AgreementActivity activity;

	AgreementLoginListener(AgreementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart()
	{

	}

	@Override
	public void onResult(int result, int mode, int extra1, int extra2)
	{
		((QFCApplication) activity.getApplication()).setLoggedIn(result == 1);
		// Failures and other modes stop after the flag is set.
		if ((mode == 2) && (result == 1)) {
			new CollectionStore(activity, "local_collect_data", true);
			new UpdateCollectionLocalDataTask(activity).execute();
		}
	}
}
