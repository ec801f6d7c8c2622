package com.lanneVan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import com.lanneVan.app.AppContext;
import com.lanneVan.ui.LoginActivity;
import com.welrotia.lannevan.R;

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

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("lannevan.host").split(":")[1]), "stubs/server/data.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the app's HTTP answers arrive there. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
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
		waitFor(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Opens the screen that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Creates the application anew over the same stored data, as a restart of the app would. */
	protected static AppContext restartApp() {
		AppContext app = new AppContext();
		ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
				ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		return app;
	}
}
