/*
 * Checks the incoming-call flow for a logged-in lawyer. A push broadcast opens WaitPhoneActivity
 * with its type, id and callback guid, and the waiting screen's buttons report the call as
 * finished or not called. The evaluation web pages then change the consultation record. The answer
 * helper builds WaitPhoneActivity straight from an intent and waits until a button click has
 * finished it. The http helper talks to the backend directly, as a browser would, to fetch pages
 * and submit the evaluation form.
 */
package com.lanneVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanneVan.app.AppContext;
import com.lanneVan.bean.URLs;
import com.lanneVan.ui.ConsultRecordActivity;
import com.lanneVan.ui.ConsultRecordDetailActivity;
import com.lanneVan.ui.WaitPhoneActivity;
import com.welrotia.lannevan.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushCallTest extends AppTestCase {

	@Test
	public void pushMessageOpensTheWaitingScreen() throws Exception {
		login("13800000001", "123456");
		// The push arrives as the broadcast the push SDK sends: its data is a JSON string under
		// EXTRA_EXTRA and the app's package is its category. Idling the looper lets the receiver
		// start the waiting screen from the application context.
		AppContext.get().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.welrotia.lannevan")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"合同纠纷\",\"id\":\"1\",\"callbackGuid\":\"call-1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(AppContext.get()).getNextStartedActivity();
		assertEquals("call-1", started.getStringExtra("callbackGuid"));
		assertEquals("1", started.getStringExtra("id"));
		WaitPhoneActivity wait = open(started);
		assertEquals("合同纠纷", ((TextView) wait.findViewById(R.id.tv_type)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("19秒", ((TextView) wait.findViewById(R.id.tv1)).getText().toString());
	}

	/**
	 * Every call uses type 咨询 and consultation id 1; only the callback guid and the clicked button
	 * vary. The helper returns once the screen is finishing, so its next started activity can be
	 * checked.
	 */
	private static WaitPhoneActivity answer(String callbackGuid, int button) throws Exception {
		Intent intent = new Intent(AppContext.get(), WaitPhoneActivity.class).putExtra("type", "咨询").putExtra("id", "1")
				.putExtra("callbackGuid", callbackGuid);
		WaitPhoneActivity wait = Robolectric.buildActivity(WaitPhoneActivity.class, intent).setup().get();
		wait.findViewById(button).performClick();
		waitFor(wait::isFinishing);
		return wait;
	}

	@Test
	public void finishedAndNotCalledFollowTheCallsState() throws Exception {
		login("13800000001", "123456");
		// The first finish of the pending call-1 opens the detail screen on the evaluation URL for
		// consultation 1. A second finish of the same call must start nothing and show no toast,
		// because BackendServer's call() answers 2 once a call is no longer pending.
		Intent evaluate = shadowOf(answer("call-1", R.id.btn_over)).getNextStartedActivity();
		assertEquals(ConsultRecordDetailActivity.class.getName(), evaluate.getComponent().getClassName());
		assertEquals(URLs.LAWYER_CONSULT_EVALUATE + "1", ((HashMap<?, ?>) evaluate.getSerializableExtra("map")).get("url"));
		assertNull(shadowOf(answer("call-1", R.id.btn_over)).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
		// For 13800000001, call-13 ends in the failure toast. After logging in as 13800000006, the
		// same guid can be marked not called with btn_wait, and a later finish is then treated as
		// already closed.
		answer("call-13", R.id.btn_over);
		assertEquals("呼叫失败！", ShadowToast.getTextOfLatestToast());

		login("13800000006", "123456");
		answer("call-13", R.id.btn_wait);
		// The failure toast from call-13 above would otherwise still be the latest one, so it is
		// cleared before checking that the closed call shows none.
		ShadowToast.reset();
		assertNull(shadowOf(answer("call-13", R.id.btn_over)).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private static String http(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// A form turns the request into a POST with the form as its body. Without a form the
		// request is a GET, which is how the evaluate URL returns its form page instead of saving
		// anything.
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void evaluationFormMarksTheRecordEvaluated() throws Exception {
		login("13800000001", "123456");
		assertTrue(http(URLs.LAWYER_CONSULT_EVALUATE + "1", null).contains("name=\"content\""));
		// The content value is the percent-encoded UTF-8 form of 很好, which the detail page must
		// then show.
		http(URLs.HTTP + URLs.HOST + URLs.ADDRESS + "/Evaluate", "consultationId=1&score=4&content=%E5%BE%88%E5%A5%BD");
		assertTrue(http(URLs.LAWYER_CONSULT_DETAIL + "1", null).contains("很好"));

		ConsultRecordActivity records = Robolectric.buildActivity(ConsultRecordActivity.class).setup().get();
		com.handmark.pulltorefresh.library.PullToRefreshListView list = records.findViewById(R.id.lv_record);
		waitFor(() -> list.getRefreshableView().getAdapter() != null);
		list.getRefreshableView().performItemClick(null, 1, 1);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(URLs.LAWYER_CONSULT_DETAIL + "1", ((HashMap<?, ?>) detail.getSerializableExtra("map")).get("url"));
	}
}
