package com.lanneVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneVan.app.AppContext;
import com.lanneVan.bean.URLs;
import com.lanneVan.bean.User;
import com.lanneVan.commons.PrefUtils;
import com.lanneVan.ui.AuditActivity;
import com.lanneVan.ui.ConsultRecordActivity;
import com.lanneVan.ui.ConsultRecordDetailActivity;
import com.lanneVan.ui.EditLicenseActivity;
import com.lanneVan.ui.EvaluateActivity;
import com.lanneVan.ui.LoginActivity;
import com.lanneVan.ui.MyInformationActivity;
import com.lanneVan.ui.WorkActivity;
import com.lanneVan.ui.WorkAfterActivity;
import com.welrotia.lannevan.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives whole journeys through the app against the local backend: sending a licence for audit
 * with its validation toasts, both audit outcomes, duty switching and the side menu, editing
 * personal details with a photo, paging consult records and following their web pages, logging
 * out, and the evaluate screen's title. Each test logs in with its own account number, and each
 * account's server data sends the login to a different first screen. Helpers read view texts, take
 * the next started screen, and act out a released pull on the refresh list.
 */
public class JobsTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so repeated calls see successive
	 * starts in order.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Used only for checks that answer at once: the toast must already be the latest right after
	 * the click, with no waiting on the server.
	 */
	private static void submitExpecting(Activity activity, String toast) {
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void licenceIsSubmittedForAudit() throws Exception {
		EditLicenseActivity licence = open(login("13800000002", "123456"));
		// A fresh account shows the certificate as not uploaded.
		assertEquals("未上传", text(licence, R.id.tv_license_upload));
		// Each missing field stops the submit with its own toast, in this order: name, licence
		// number, office, expertise, certificate, area.
		submitExpecting(licence, "请填写律师姓名！");
		type(licence, R.id.et_license_name, "周律");
		submitExpecting(licence, "请填写职业证号！");
		type(licence, R.id.et_license_number, "11101201910002");
		submitExpecting(licence, "请填写职业机构！");
		type(licence, R.id.et_license_unit, "北京正义律师事务所");
		submitExpecting(licence, "请选择擅长领域！");
		// Row 0 then row 1 walks down the two-level expertise tree; the leaf returns its text
		// under "value" and its id under "id".
		Intent ability = pick(licence, R.id.rl_ability, 0, 1);
		assertEquals("合同纠纷", ability.getStringExtra("value"));
		assertEquals("4", ability.getStringExtra("id"));
		submitExpecting(licence, "请上传证书！");
		// The media query answers with a null file path, so the gallery pick below yields no
		// usable picture and the certificate still counts as missing.
		CursorProvider.row(MediaStore.Images.Media.DATA, null);
		Robolectric.setupContentProvider(CursorProvider.class, "media");
		licence.findViewById(R.id.rl_upload).performClick();
		// Item 0 of the source dialog starts the gallery and item 1 the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(licence).getNextStartedActivityForResult().intent;
		shadowOf(licence).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
		submitExpecting(licence, "请上传证书！");
		licence.findViewById(R.id.rl_upload).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(licence).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app names the file the camera must write; the test puts a picture there and returns
		// RESULT_OK with no data, as a camera does.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()));
		shadowOf(licence).receiveResult(camera, Activity.RESULT_OK, null);
		submitExpecting(licence, "请选择地区！");
		// After the area is picked, a click on the sex row switches it to 女.
		pick(licence, R.id.rl_address, 0, 1);
		licence.findViewById(R.id.rl_sex).performClick();
		assertEquals("女", text(licence, R.id.tv_license_sex));
		// Id 0 is unknown to the server, so the submit fails with the no-such-lawyer toast and the
		// screen stays open; with id 2 it then succeeds.
		AppContext.get().user.setId("0");
		licence.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "没有这位律师".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(licence.isFinishing());
		AppContext.get().user.setId("2");
		licence.findViewById(R.id.btn_submit).performClick();
		waitFor(licence::isFinishing);

		// On success the user holds the sent values and state 1. The stored certificate, fetched
		// from PHOTO_URL plus its path, has the same byte length as the camera file.
		User user = AppContext.get().user;
		assertEquals(1, user.getState());
		assertEquals(Arrays.asList("周律", "11101201910002", "北京正义律师事务所", "合同纠纷", "北京市海淀区", "女"), Arrays.asList(user.getReal_name(),
				user.getLicense_no(), user.getOffice_address(), user.getDictname(), user.getFullName(), user.getSex()));
		try (InputStream stored = new URL(URLs.PHOTO_URL + user.getLicense_img_path()).openStream()) {
			assertEquals(new File(output.getPath()).length(), stored.readAllBytes().length);
		}
		// The next screen is the audit screen in its waiting form, with no confirm button.
		AuditActivity audit = open(shadowOf(licence).getNextStartedActivity());
		assertEquals(View.VISIBLE, audit.findViewById(R.id.fl_auditing).getVisibility());
		assertEquals(View.GONE, audit.findViewById(R.id.btn_submit2).getVisibility());
	}

	@Test
	public void auditRefusedResubmitsAndApprovedConfirms() throws Exception {
		// Account 4 lands on a refused audit whose button leads back to the licence form. Account
		// 5 lands on an approved one whose confirm opens the work screen and sets state 5.
		AuditActivity refused = open(login("13800000004", "123456"));
		assertEquals(View.VISIBLE, refused.findViewById(R.id.fl_audit_no).getVisibility());
		assertEquals(View.GONE, refused.findViewById(R.id.fl_audit_ok).getVisibility());
		refused.findViewById(R.id.btn_submit3).performClick();
		assertEquals(EditLicenseActivity.class.getName(), next(refused));

		AuditActivity approved = open(login("13800000005", "123456"));
		assertEquals(View.VISIBLE, approved.findViewById(R.id.fl_audit_ok).getVisibility());
		approved.findViewById(R.id.btn_submit2).performClick();
		waitFor(approved::isFinishing);
		assertEquals(WorkActivity.class.getName(), next(approved));
		assertEquals(5, AppContext.get().user.getState());
	}

	@Test
	public void dutyTogglesAndMenuLeadsOn() throws Exception {
		WorkActivity off = open(login("13800000001", "123456"));
		assertEquals("张明", text(off, R.id.tv_name));
		assertEquals("13800000001", text(off, R.id.tv_phone));
		// The logout item's parent is the side menu, which the left title button opens.
		View menu = (View) off.findViewById(R.id.tv_logout).getParent();
		off.findViewById(R.id.left).performClick();
		assertTrue(menu.isShown());
		off.findViewById(R.id.tv_my_info).performClick();
		assertEquals(MyInformationActivity.class.getName(), next(off));
		off.findViewById(R.id.civ_photo).performClick();
		assertEquals(MyInformationActivity.class.getName(), next(off));
		off.findViewById(R.id.rl_info).performClick();
		assertEquals(ConsultRecordActivity.class.getName(), next(off));
		// The first back press closes the open menu; the next one is consumed and asks for a
		// second press to quit.
		off.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(menu.isShown());
		assertTrue(off.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

		// Each work screen's submit changes status on the server and replaces itself with the
		// other screen: 0 after the first, 2 after the second.
		off.findViewById(R.id.btn_submit).performClick();
		waitFor(off::isFinishing);
		assertEquals(0, AppContext.get().user.getStatus());
		WorkAfterActivity on = open(shadowOf(off).getNextStartedActivity());
		on.findViewById(R.id.civ_photo).performClick();
		assertEquals(MyInformationActivity.class.getName(), next(on));
		on.findViewById(R.id.btn_submit).performClick();
		waitFor(on::isFinishing);
		assertEquals(2, AppContext.get().user.getStatus());
		assertEquals(WorkActivity.class.getName(), next(on));
	}

	@Test
	public void myInformationSendsPhotoAbilityAndArea() throws Exception {
		login("13800000001", "123456");
		MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		assertEquals(Arrays.asList("张明", "13800000001", "婚姻家庭", "1980-05-01", "北京市朝阳区"), Arrays.asList(text(info, R.id.tv_name),
				text(info, R.id.tv_license_phone), text(info, R.id.tv_license_ability), text(info, R.id.tv_license_birthday), text(info, R.id.tv_license_address)));
		// A gallery answer whose media row has no path gives the cannot-read toast; a row pointing
		// at a real file puts a bitmap into the photo view.
		info.findViewById(R.id.rl_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		CursorProvider.row(MediaStore.Images.Media.DATA, null);
		Robolectric.setupContentProvider(CursorProvider.class, "media");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
		assertEquals("无法读取该图片！", ShadowToast.getTextOfLatestToast());
		File photo = picture(new File(info.getCacheDir(), "photo.png"));
		CursorProvider.row(MediaStore.Images.Media.DATA, photo.getPath());
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(((ImageView) info.findViewById(R.id.iv_my_photo)).getDrawable() instanceof BitmapDrawable);
		// Row 1 then row 0 in both trees gives the expertise and area that the checks after the
		// upload expect.
		pick(info, R.id.rl_ability, 1, 0);
		pick(info, R.id.rl_address, 1, 0);
		info.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("刑事辩护", text(info, R.id.tv_license_ability));
		assertEquals("上海市浦东新区", text(info, R.id.tv_license_address));
		// The uploaded photo is served back at PHOTO_URL plus the user's new photo_path, with the
		// original file's byte length.
		try (InputStream stored = new URL(URLs.PHOTO_URL + AppContext.get().user.getPhoto_path()).openStream()) {
			assertEquals(photo.length(), stored.readAllBytes().length);
		}
		// With an unknown id the upload fails, and the screen keeps showing the values last sent.
		AppContext.get().user.setId("0");
		info.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "没有这位律师".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("刑事辩护", text(info, R.id.tv_license_ability));
	}

	private static int rows(PullToRefreshListView list) {
		// The refreshable ListView wraps the app's adapter in a HeaderViewListAdapter, so the row
		// count is read from the wrapped adapter.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** What the list does when a pull is released: it shows itself refreshing and tells its listener. */
	private static void pull(PullToRefreshListView list, PullToRefreshBase.Mode from) throws InterruptedException {
		// The private mode field is set so the list reports the pull direction. The list is then
		// shown refreshing without scrolling, and the app's matching callback is called as a
		// released pull would.
		ReflectionHelpers.setField(list, "mCurrentMode", from);
		list.setRefreshing(false);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (from == PullToRefreshBase.Mode.PULL_FROM_END) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
		// Returns only once the app has ended the refresh after its request.
		waitFor(() -> !list.isRefreshing());
	}

	@Test
	public void recordsPageAndOpenTheirPages() throws Exception {
		login("13800000001", "123456");
		// The server is down while the records screen first loads, so that load fails and its
		// loading dialog closes with nothing shown; the server is then started again.
		server.stop();
		ConsultRecordActivity records = Robolectric.buildActivity(ConsultRecordActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.lv_record);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		startServer();
		pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor(() -> list.getRefreshableView().getAdapter() != null);
		// Pulling up loads pages, 10 rows and then 12 after the next one; pulling down reloads the
		// first page and returns to 10.
		assertEquals(10, rows(list));
		pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
		assertEquals(12, rows(list));
		pull(list, PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(10, rows(list));

		ListView rows = list.getRefreshableView();
		// Row 1 opens record 1's evaluate page and row 2 opens record 2's detail page, each in a
		// WebView.
		rows.performItemClick(null, 1, 1);
		ConsultRecordDetailActivity evaluate = open(shadowOf(records).getNextStartedActivity());
		assertEquals(URLs.LAWYER_CONSULT_EVALUATE + "1", shadowOf((WebView) evaluate.findViewById(R.id.webview)).getLastLoadedUrl());
		rows.performItemClick(null, 2, 2);
		ConsultRecordDetailActivity detail = open(shadowOf(records).getNextStartedActivity());
		WebView web = (WebView) detail.findViewById(R.id.webview);
		assertEquals(URLs.LAWYER_CONSULT_DETAIL + "2", shadowOf(web).getLastLoadedUrl());

		// Links on the detail page are caught by its WebViewClient: a tel: link opens the dialer
		// with that number, and welrotia:close finishes the screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13900000002");
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "welrotia:close");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void logOutForgetsTheLogin() throws Exception {
		// Logging out opens the login screen and clears the cached login state. A JPushInterface
		// alias call is logged, and an app restarted over the same stored data has no user.
		WorkActivity work = open(login("13800000001", "123456"));
		work.findViewById(R.id.tv_logout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(work));
		assertFalse(PrefUtils.getCacheLoginState());
		assertTrue(ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(log -> log.msg.equals("alias 1001")));
		assertNull(restartApp().user);
	}

	@Test
	public void evaluateScreenShowsItsTitle() {
		// The evaluate screen opens without a login and sets its own title text.
		EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
		assertEquals("评价", text(evaluate, R.id.title));
	}
}
