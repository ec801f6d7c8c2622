/*
 * Main screen for a signed-in user, opened by the routing in the submit handler when the user's
 * state is 5 and status is 2. A left sliding menu shows the user's name, mobile and photo.
 * setupView builds the menu and finds the views, setListener sends all their clicks to one shared
 * listener, and fillData fills them from appContext.user again on every restart. The submit button
 * posts status "0" to the edit URL. On success it stores the reply, rebuilds appContext.user from
 * it and opens the screen matching the new state and status. The back and menu keys drive the menu
 * and a double-press exit.
 */
package com.lanneVan.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotia.lannevan.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanneVan.bean.User;
import com.lanneVan.bean.URLs;
import com.lanneVan.commons.JPushUtils;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.commons.PrefUtils;
import com.lanneVan.ui.base.BaseTitleActivity;
import com.lanneVan.widget.CircleImageView;

import org.apache.http.Header;

public class WorkActivity extends BaseTitleActivity{
	private Button btn_submit;
	private CircleImageView civ_photo;
	private ImageView iv_photo;
	private SlidingMenu menu;
	private TextView my_info_phone, tv_logout, tv_my_info, tv_name, tv_phone;
	private RelativeLayout rl_info;
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Holds the time of the last back press that showed the exit hint. Because it starts at 0, the
	 * first press always shows the hint, since the current time is far more than 2000 ms later.
	 */
	private long firstTime = 0; //再点一次退出程序
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_work);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refills name, mobile and photo whenever the user comes back to this screen, so changes
		// to appContext.user made elsewhere show up.
		fillData();
	}

	@Override
	public void fillData() {
		// With no user in appContext there is nothing to show, so control passes to the login
		// screen and this one closes.
		if(appContext.user != null){
			tv_name.setText(appContext.user.getReal_name());
			tv_phone.setText(appContext.user.getMobile());
			my_info_phone.setText(appContext.user.getMobile());
			// Backslashes in the stored path become forward slashes before it is appended to
			// PHOTO_URL, so upload\a.jpg is requested as upload/a.jpg; the image is cached in
			// memory and on disc per options.
			ImageLoader.getInstance().displayImage(URLs.PHOTO_URL +
					appContext.user.getPhoto_path().replace('\\', '/'), iv_photo, options);
			// The circular avatar always shows the launcher icon, whatever the user's photo.
			civ_photo.setImageResource(R.drawable.ic_launcher);
		}else{
			nextActivity(LoginActivity.class);
			finish();
		}
	}
	
	@Override
	public void setListener() {
		super.setListener();
		btLeft.setOnClickListener(ocl);
		tv_my_info.setOnClickListener(ocl);
		btn_submit.setOnClickListener(ocl);
		civ_photo.setOnClickListener(ocl);
		rl_info.setOnClickListener(ocl);
		tv_logout.setOnClickListener(ocl);
	}

	@Override
	public void setupView() {
		super.setupView();
		
		// The menu is attached and its layout set before the lookups below, so views inflated from
		// the menu layout are already in the window when findViewById runs.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.fragment_my_information_left);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setImageResource(R.drawable.user_i);
		tvTitle.setText(R.string.info_work_gone);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_my_info = (TextView) findViewById(R.id.tv_my_info);
		civ_photo = (CircleImageView) findViewById(R.id.civ_photo);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		my_info_phone = (TextView) findViewById(R.id.my_info_phone);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
	}
	
	private View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit:
				RequestParams params = new RequestParams();
				// Sets this user's status to "0"; a success reply replaces the saved user info and
				// marks the cached login state before routing.
				params.put("id", appContext.user.getId());
				params.put("status", "0");
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(URLs.EDIT, params, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if(JsonParse.parseResult(responseString)){
							PrefUtils.saveUserInfo(responseString);
							PrefUtils.putCacheLoginState(true);
							appContext.user = (User) JsonParse.parseBean(responseString, User.class);
							
							// Routing follows the returned user: state 5 with status 2 opens
							// WorkActivity, state 5 with any other status opens WorkAfterActivity,
							// state 0 opens license editing, and any other state opens the audit
							// screen. This screen finishes in every branch.
							if(appContext.user.getState() == 5){ //已认证
								if(appContext.user.getStatus() == 2){ //下班状态
									nextActivity(WorkActivity.class);
								}else{
									nextActivity(WorkAfterActivity.class);
								}
							}else if(appContext.user.getState() == 0){ //请认证
								nextActivity(EditLicenseActivity.class);
							}else{ //认证中
								nextActivity(AuditActivity.class);
							}
							finish();
						}else{
							// On a rejected reply the server's error message is shown and the
							// screen stays as it was.
							Toast.makeText(appContext, JsonParse.parseErrorMsg(responseString), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						System.out.println("*****" + responseString);
						Toast.makeText(appContext, "网络异常！", Toast.LENGTH_SHORT).show();
					}
				});
				
				break;
			case R.id.left:
				menu.toggle();
				break;
			case R.id.civ_photo:
				nextActivity(MyInformationActivity.class);
				break;
			case R.id.tv_my_info:
				nextActivity(MyInformationActivity.class);
				break;
			case R.id.rl_info:
				nextActivity(ConsultRecordActivity.class);
				break;
			case R.id.tv_logout:
				// With a user loaded, logout clears the saved info, sets the push alias to "1001"
				// and the cached login state to false, then returns to login; with no user the
				// click does nothing.
				if(appContext.user != null){
					PrefUtils.saveUserInfo("");
					JPushUtils.setAlias("1001");
					PrefUtils.putCacheLoginState(false);
					nextActivity(LoginActivity.class);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			menu.toggle(true);
			break;
		case KeyEvent.KEYCODE_BACK:
			// While the menu is open, back only closes it and never counts toward the exit
			// double-press.
			if (menu.isMenuShowing()) {
				menu.toggle(true);
			} else {
				// Example: a first press at 10,000 ms against firstTime 0 differs by 10,000, so
				// the hint shows and firstTime becomes 10,000. A press at 11,500 differs by 1,500
				// and ends the process; a press at 13,000 would show the hint again.
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 2000) {
					Toast.makeText(WorkActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					return true;
				} else {
					System.exit(0);
				}
			}
			break;
		}
		return false;
	}
}
