/*
 * Follows the background service started from the agreement screen while a member is logged in.
 * The service fetches a fresh token, stores the server's version code and APK URL, and refreshes
 * the token every five minutes. It posts a new-message notification only once notifications are
 * enabled. Sound is switched off first, so the notification must carry no default sound, and it
 * must open the message screen.
 */
package com.android.appshopping.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import com.android.appshopping.AgreementActivity;
import com.android.appshopping.HostTestBase;
import com.android.appshopping.message.MessageActivity;

public class BackgroundServiceTest extends HostTestBase {

	private static final int FIVE_MINUTES = 5 * 60 * 1000;

	@Test
	public void refreshesTokenChecksVersionAndNotifiesNewMessagesWhenSwitchedOn() {
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.saveAgreementIntent(app, true);
		AppUtils.saveLoginMemberId(app, 1001);
		// Notifications start off so that the first five-minute round can be checked to post
		// nothing.
		AppUtils.saveNotifyEnabled(app, false);
		Robolectric.buildActivity(AgreementActivity.class).setup();
		String oldToken = TokenManager.token;
		startNextService();
		waitFor("token", () -> TokenManager.token.startsWith("tok-") && !TokenManager.token.equals(oldToken));
		idleFor(200);
		waitFor("version check", () -> !AppUtils.getVersionUrl(app).isEmpty());
		assertEquals(1, AppUtils.getVersionNum(app));
		assertEquals(server.url("apk/appshopping-1.apk"), AppUtils.getVersionUrl(app));

		ShadowNotificationManager shade = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		String firstToken = TokenManager.token;
		idleFor(FIVE_MINUTES);
		waitFor("token refresh", () -> !TokenManager.token.equals(firstToken));
		idleFor(10);
		// Notification id 101 is the new-message notification; with notifications off, the refresh
		// round must leave it absent.
		assertNull(shade.getNotification(101));

		AppUtils.saveNotifyEnabled(app, true);
		AppUtils.saveNotifySoundEnabled(app, false);
		idleFor(FIVE_MINUTES);
		waitFor("new-message notification", () -> shade.getNotification(101) != null);
		Notification n = shade.getNotification(101);
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(MessageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(3, AppUtils.getMessageListNum(app));
	}
}
