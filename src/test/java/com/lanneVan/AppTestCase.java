package com.lanneVan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;

import com.lanneVan.app.AppContext;
import com.lanneVan.ui.EditItemActivity;
import com.lanneVan.ui.LoginActivity;
import com.welrotia.lannevan.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Each test runs the app under Robolectric against a fresh backend stand-in on the port that lannevan.host names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Each test gets a new server, so data one test changes is gone in the next.
	 */
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		// lannevan.host has the form host:port, and only the port is used here.
		server = BackendServer.start(Integer.parseInt(System.getProperty("lannevan.host").split(":")[1]), "stubs/server/data.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the app's HTTP answers arrive there. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 1000 rounds of 10 ms, about ten seconds, before the assert fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			// Idling runs posted callbacks, which is where the HTTP answers are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen and returns the screen that it opened. */
	protected static Intent login(String mobile, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_submit).performClick();
		// The login screen finishes once the server accepts the login.
		waitFor(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Opens the screen that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// Robolectric does not launch started activities, so the named class is built here.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a row that opens a tree picker, taps the given rows down to a leaf, and hands the picker's answer back. */
	protected static Intent pick(Activity caller, int rowId, int... rows) throws Exception {
		caller.findViewById(rowId).performClick();
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(EditItemActivity.class, started).setup().get();
		for (int row : rows) {
			// Waits until the list has that row, or until the picker has already finished.
			waitFor(() -> {
				ListView list = (ListView) picker.findViewById(R.id.lv_edit);
				return picker.isFinishing() || list != null && list.getAdapter() != null && list.getAdapter().getCount() > row;
			});
			ListView list = (ListView) picker.findViewById(R.id.lv_edit);
			list.performItemClick(null, row, row);
			// A tap either finishes the picker at a leaf or replaces the list with the next level.
			waitFor(() -> picker.isFinishing() || picker.findViewById(R.id.lv_edit) != list);
		}
		assertTrue(picker.isFinishing());
		// Delivers the picker's result to the caller's onActivityResult, as the system would after
		// finish.
		shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return shadowOf(picker).getResultIntent();
	}

	/** A picture file where the camera or the gallery would leave one. */
	protected static File picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		// Any real PNG works, so the launcher icon is copied.
		Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** Creates the application anew over the same stored data, as a restart of the app would. */
	protected static AppContext restartApp() {
		AppContext app = new AppContext();
		// attachBaseContext must run before onCreate so that the preferences read the same stored
		// data.
		ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
				ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		return app;
	}

	/** A content provider that answers every query with one row (the SMS inbox, the gallery) and a media scan with the file's own address. */
	public static class CursorProvider extends ContentProvider {

		/**
		 * Static so a test can set the row before the provider instance exists.
		 */
		private static String column;

		private static Object value;

		public static void row(String column, Object value) {
			CursorProvider.column = column;
			CursorProvider.value = value;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One column with the given name. A null value makes the path lookup come back empty.
			MatrixCursor cursor = new MatrixCursor(new String[] { column });
			cursor.addRow(new Object[] { value });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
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
