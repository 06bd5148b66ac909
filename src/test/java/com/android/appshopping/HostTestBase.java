package com.android.appshopping;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopstub.ShopServer;

/**
 * Base of the tests and of the start command: a fresh stand-in server per class (the JVM's proxy points the app's
 * fixed addresses at it), and the host's part of Android that Robolectric leaves to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

	/**
	 * Replaced by serve and by tests that restart it; stopServer stops whichever one is current.
	 */
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper, letting the app's background threads work, until the condition holds (15 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// A wall-clock deadline, because idling the looper does not move real time on.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Runs whatever background threads have posted to the main looper, then sleeps so that
			// those threads can get on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Moves the main looper's clock on, running what falls due. */
	protected static void idleFor(long millis) {
		// Only the looper's own clock moves, so delayed posts within millis run without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The text of the TextView of that id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to that adapter position and returns the row shown there. */
	protected static View row(ListView list, int position) {
		// setSelection alone creates no rows. Measuring and laying out again at the current size
		// builds them. The child index is relative to the first visible position, and the result
		// is null if that row is not on screen.
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Whether the picture shown is the stand-in's solid picture of that colour (JPEG, so near enough). */
	protected static boolean isColour(int rgb, ImageView view) {
		// An empty or non-bitmap image never matches.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Only the centre pixel is sampled. Each channel may be off by up to 9 to allow for JPEG
		// loss.
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Math.abs(Color.red(p) - Color.red(rgb)) < 10 && Math.abs(Color.green(p) - Color.green(rgb)) < 10
				&& Math.abs(Color.blue(p) - Color.blue(rgb)) < 10;
	}

	/** Does the host's part for the activity that {@code from} started last: creates, starts and resumes it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from) {
		// Consumes the intent, so a later opened or startNext sees the next start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			// The target class is read from the component, so an intent without a component throws
			// here.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Does the host's part for the service the app started last: creates it and delivers the start command. */
	@SuppressWarnings("unchecked")
	protected static <T extends Service> T startNextService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("no service started", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// Flags 0 and start id 1, as for a first start.
			return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The stand-in's seed data (stubs/shop-data.json), for a test class that serves more or other rows. */
	protected static JsonObject seedData() throws IOException {
		// The path is relative to the working directory, so tests must run from the project root.
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shop-data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Restarts the stand-in on other data, through its shop.data setting. */
	protected static void serve(JsonObject data) throws IOException {
		// A temp file that is removed when the JVM exits.
		Path file = Files.createTempFile("shop-data", ".json");
		file.toFile().deleteOnExit();
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		// The property is set only for this start and cleared at once, so later plain starts use
		// the seed data again.
		System.setProperty("shop.data", file.toString());
		server = ShopServer.start();
		System.clearProperty("shop.data");
	}

	/**
	 * The device's media store, as far as the camera and gallery paths ask it (register it with
	 * Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY)): a scan leaves the file as it is;
	 * the path of a picked image is {@link #picture}.
	 */
	public static class MediaStoreHost extends ContentProvider {
		public static File picture;

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			// Hands back the path unchanged as a file Uri, as though the scan found the file where
			// it is.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Whatever the uri or selection asks for, every query gets this one row; picture must
			// be set before any query.
			rows.addRow(new Object[] { picture.getPath() });
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			// Type lookup, insert, delete and update are not used on these paths and return empty
			// results.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
