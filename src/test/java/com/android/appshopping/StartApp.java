/*
 * Starts the app the way a user would and records what its home screen shows. The launch intent is
 * resolved from the package manager, so the class that starts is whatever the manifest names. An
 * agreement dialog, if one is showing, is accepted. A loop then advances time until two things
 * have happened: a next activity has started, and the ad broadcast has been received. The home
 * window is then laid out at its current size, its visible texts are printed and it is drawn to a
 * PNG file.
 */
package com.android.appshopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): launches the manifest's LAUNCHER under Robolectric against the stand-in server, plays
 * the host's part until the home screen shows its banner pictures, then prints the screen's texts and writes
 * target/start-screen.png. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends HostTestBase {

	/**
	 * The wait loop runs at most 300 rounds. Each round sleeps 100 ms of real time and idles 100
	 * ms of looper time, which caps the wait at about 30 s of each. The loop stops early once main
	 * is set and the ad flag is true.
	 */
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launched " + start.getClass().getSimpleName());
		// The dialog is clicked only when the latest dialog is an AlertDialog and is still
		// showing. On a start where the agreement was already accepted, this step is skipped.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("agreement: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idleFor(10);
		}
		startNextService();
		Activity main = null;
		// A one-element array lets the anonymous receiver set a flag that the enclosing method
		// reads, since captured locals must be effectively final.
		final boolean[] adsArrived = {false};
		start.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				adsArrived[0] = true;
			}
		}, new IntentFilter("com.qfc.ad.uptate"));
		for (int i = 0; i < 300 && (main == null || !adsArrived[0]); i++) {
			Thread.sleep(100);
			idleFor(100);
			// main is taken from the first activity the start screen queues, and only once; later
			// rounds just wait for the ad broadcast.
			if (main == null && shadowOf(start).peekNextStartedActivity() != null) {
				main = startNext(start);
				System.out.println("opened " + main.getClass().getSimpleName());
			}
		}
		// One more second of looper time lets work started by the ad broadcast settle before the
		// screen is captured.
		idleFor(1000);
		System.out.println(adsArrived[0] ? "ads arrived" : "no ads arrived");
		View root = main.getWindow().getDecorView();
		// Measuring with EXACTLY at the window's current width and height, then laying out at that
		// size, gives every child a position before texts are read and pixels are drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		printTexts(root);
		// Under NATIVE graphics mode the canvas draws real pixels into this ARGB_8888 bitmap. PNG
		// is lossless, so the quality value of 100 has no effect on the output.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot " + png.getPath());
	}

	/**
	 * Walks the tree depth-first and prints each TextView with non-empty text. Only the view's own
	 * visibility is checked, so a visible TextView inside a hidden parent is still printed.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
