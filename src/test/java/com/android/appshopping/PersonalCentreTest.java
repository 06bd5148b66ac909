/*
 * Robolectric test of the account screen MyZiLiaoActivity while logged in. It checks that the
 * password and profile entries start ChangePWD and ChangeGerenXinxi. It then checks that clearing
 * the logged-in flag and resuming the screen makes it finish.
 */
package com.android.appshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.android.appshopping.account.ChangeGerenXinxi;
import com.android.appshopping.account.ChangePWD;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.QFCApplication;

public class PersonalCentreTest extends HostTestBase {

	@Test
	public void opensPasswordAndProfileAndClosesOnceLoggedOut() {
		Application app = RuntimeEnvironment.getApplication();
		// The saved credentials and member id, together with the application's flag, make the
		// screen open as logged in.
		AppUtils.saveLoginCredentials(app, "13800000001", "123456");
		AppUtils.saveLoginMemberId(app, 1001);
		((QFCApplication) app).setLoggedIn(true);
		ActivityController<MyZiLiaoActivity> controller = Robolectric.buildActivity(MyZiLiaoActivity.class).setup();
		MyZiLiaoActivity account = controller.get();
		account.findViewById(R.id.account_editpwd).performClick();
		// startNext builds whatever the click started, so comparing the class checks the target
		// screen.
		assertEquals(ChangePWD.class, startNext(account).getClass());
		account.findViewById(R.id.account_bind_phone_num).performClick();
		assertEquals(ChangeGerenXinxi.class, startNext(account).getClass());
		assertFalse(account.isFinishing());

		((QFCApplication) app).setLoggedIn(false);
		// Pausing and resuming runs onResume again; the screen checks the login flag there and
		// finishes once it is false.
		controller.pause().resume();
		assertTrue(account.isFinishing());
	}
}
