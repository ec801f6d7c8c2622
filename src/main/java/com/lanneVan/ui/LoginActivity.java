/*
 * Signs a user in by phone number and password and routes them to the screen that matches their
 * account. login checks both fields, sends the phone number with an MD5 digest of the password,
 * and on a successful result stores the user, caches the login state, sets the push alias and
 * picks the next activity from the returned state and status. Failures show the server's message
 * or a network error and leave this screen open.
 */
package com.lanneVan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotia.lannevan.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanneVan.bean.User;
import com.lanneVan.bean.URLs;
import com.lanneVan.commons.JPushUtils;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.commons.PrefUtils;
import com.lanneVan.commons.Util;
import com.lanneVan.ui.base.BaseTitleActivity;

import org.apache.http.Header;

public class LoginActivity extends BaseTitleActivity {

	private Button btn_submit;

	private TextView tv_fast_rigester;
	
	private EditText et_username, et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setListener() {
		super.setListener();
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}

		});

		// The register link is hidden in setupView, so this listener only fires if that link is
		// shown again.
		tv_fast_rigester.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextActivity(RegisterActivity.class);
				finish();
			}
		});

	}

	@Override
	public void setupView() {
		super.setupView();
		btLeft.setVisibility(View.GONE);
		tvTitle.setText(R.string.info_login);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_fast_rigester = (TextView) findViewById(R.id.tv_fast_rigester);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		
		tv_fast_rigester.setVisibility(View.GONE);
	}
	


	/**
	 * Empty fields stop the request: focus moves to the first empty one and an inline error is
	 * shown on it.
	 */
	public void login() {
		final String username = et_username.getText().toString();
		final String password = et_password.getText().toString();
		if (TextUtils.isEmpty(username)) {
			et_username.requestFocus();
			et_username.setError("手机号不能为空！");
			return;
		}

		if (TextUtils.isEmpty(password)) {
			et_password.requestFocus();
			et_password.setError("密码不能为空！");
			return;
		}
		final RequestParams params = new RequestParams();
		params.put("phoneNumber", username);
		// Only the MD5 digest of the password leaves the device.
		final String md5_password = Util.md5(password);
		params.put("password", md5_password);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URLs.LOGIN, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (JsonParse.parseResult(responseString)) {
					PrefUtils.saveUserInfo(responseString);
					PrefUtils.putCacheLoginState(true);
					appContext.user = (User) JsonParse.parseBean(responseString,
							User.class);
					JPushUtils.setAlias(appContext.user.getMobile());
					// Routing: state 5 opens WorkActivity when status is 2 and WorkAfterActivity
					// otherwise; state 0 opens the license form; any other state opens
					// AuditActivity. For example, state 0 with status 2 still opens
					// EditLicenseActivity.
					if (appContext.user.getState() == 5) {
						if (appContext.user.getStatus() == 2) {
							nextActivity(WorkActivity.class);
						} else {
							nextActivity(WorkAfterActivity.class);
						}
					} else if (appContext.user.getState() == 0) {
						nextActivity(EditLicenseActivity.class);
					} else {
						nextActivity(AuditActivity.class);
					}
					// finish removes the login screen so the back button does not return to it.
					finish();
				} else {
					Toast.makeText(appContext, JsonParse.parseErrorMsg(responseString), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				System.out.println("*****"+ responseString);
				Toast.makeText(appContext, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void fillData() {

	}
}
