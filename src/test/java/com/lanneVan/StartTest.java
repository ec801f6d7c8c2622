/*
 * Smoke-tests start-up. It checks that Robolectric's application is the app's AppContext and that
 * the package's launch intent opens the login screen titled 登录. It then checks that every screen
 * can be set up without throwing once a lawyer is logged in.
 */
package com.lanneVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.lanneVan.app.AppContext;
import com.lanneVan.ui.AuditActivity;
import com.lanneVan.ui.ConsultRecordActivity;
import com.lanneVan.ui.ConsultRecordDetailActivity;
import com.lanneVan.ui.EditItemActivity;
import com.lanneVan.ui.EditLicenseActivity;
import com.lanneVan.ui.EvaluateActivity;
import com.lanneVan.ui.LoginActivity;
import com.lanneVan.ui.MyInformationActivity;
import com.lanneVan.ui.RegisterActivity;
import com.lanneVan.ui.WaitPhoneActivity;
import com.lanneVan.ui.WorkActivity;
import com.lanneVan.ui.WorkAfterActivity;
import com.welrotia.lannevan.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

	@Test
	public void hostStartsAppContextAndOpensLauncher() throws Exception {
		assertSame(RuntimeEnvironment.getApplication(), AppContext.get());
		Intent launch = AppContext.get().getPackageManager().getLaunchIntentForPackage("com.welrotia.lannevan");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = open(launch);
		assertEquals("登录", ((android.widget.TextView) login.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void everyScreenOpensForALoggedInUser() throws Exception {
		// Logging in first, and opening the screen the login routes to, puts a user in AppContext
		// before the screens below are built.
		open(login("13800000001", "123456"));
		Class<?>[] screens = { LoginActivity.class, RegisterActivity.class, EditLicenseActivity.class, AuditActivity.class,
				WorkActivity.class, WorkAfterActivity.class, MyInformationActivity.class, ConsultRecordActivity.class,
				EvaluateActivity.class, WaitPhoneActivity.class };
		for (Class<?> screen : screens) {
			Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup();
		}
		// ConsultRecordDetailActivity is given the same map extra with a url entry that the other
		// tests find on its intents, here pointing at about:blank. EditItemActivity is then set up
		// once for each type value 0, 1 and 3.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", "about:blank");
		Robolectric.buildActivity(ConsultRecordDetailActivity.class,
				new Intent(AppContext.get(), ConsultRecordDetailActivity.class).putExtra("map", map)).setup();
		for (int type : new int[] { 0, 1, 3 }) {
			Robolectric.buildActivity(EditItemActivity.class,
					new Intent(AppContext.get(), EditItemActivity.class).putExtra("type", type)).setup();
		}
		assertNotNull(AppContext.get().user);
	}
}
