package com.android.appshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.BackgroundUpdateService;

public class StartupTest extends HostTestBase {

	@Test
	public void firstStartAcceptsAgreementAndOpensHome() {
		AgreementActivity start = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(agreement.isShowing());
		agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertTrue(AppUtils.isAgreementIntent(start));
		Intent service = shadowOf(start.getApplication()).peekNextStartedService();
		assertEquals(BackgroundUpdateService.class.getName(), service.getComponent().getClassName());
		idleFor(5000);
		MainActivity main = startNext(start);
		assertTrue(start.isFinishing());
		assertEquals(8, ((GridView) main.findViewById(R.id.main_menu_gridView)).getAdapter().getCount());
	}
}
