/*
 * Registration screen: it validates the phone and both password fields, posts the phone and hashed
 * password to the register endpoint, and on success logs in with the same credentials and opens a
 * screen chosen by the user's state values. fillData places a content observer on the SMS provider
 * and hands it the code field; it runs again whenever an "SMS_SUCCESS" broadcast arrives. A
 * countdown disables the get-code link and stores the time left in appContext, and setupView
 * resumes it when the stored value is not 60. onDestroy unregisters the receiver and observer,
 * cancels the timer and stores the leave time.
 */
package com.lanneVan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.lanneVan.commons.SmsContentUtil;
import com.lanneVan.commons.Util;
import com.lanneVan.commons.ValidationUtils;
import com.lanneVan.ui.base.BaseTitleActivity;

import org.apache.http.Header;

public class RegisterActivity extends BaseTitleActivity {
    private EditText et_username, et_password, et_password2, et_validate;
    private Button btn_submit;
    private TextView tv_validate, tv_fast_login;
    private CountDownTimer timer;
    /**
     * Value read from appContext in setupView; any value other than 60 restarts the countdown from
     * it.
     */
    private long time;
    /**
     * The current SMS observer, kept so it can be unregistered before it is replaced and again in
     * onDestroy.
     */
    private SmsContentUtil sct;

    @Override
    public void fillData() {
	// The old observer is removed before a new one is made, so repeated calls from the broadcast
	// leave only one registered.
	if (sct != null) {
	    getContentResolver().unregisterContentObserver(sct);
	}
	sct = new SmsContentUtil(this, new Handler(), et_validate);
	// The true flag makes changes under any uri below the SMS root trigger the observer as well.
	getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, sct);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    final String action = intent.getAction();
	    if ("SMS_SUCCESS".equals(action)) {
		fillData();
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.activity_register);
	super.onCreate(savedInstanceState);
	IntentFilter filter = new IntentFilter();
	filter.addAction("SMS_SUCCESS");
	registerReceiver(myReceiver, filter);
    }

    @Override
    public void setListener() {
	super.setListener();
	btn_submit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		String username = et_username.getText().toString();
		String password = et_password.getText().toString();
		String password2 = et_password2.getText().toString();
		// Checks run in order and only the first failure is flagged: with both username and
		// password empty, only the username field gets the error.
		if (TextUtils.isEmpty(username)) {
		    et_username.requestFocus();
		    et_username.setError("手机号不能为空！");
		} else if (TextUtils.isEmpty(password)) {
		    et_password.requestFocus();
		    et_password.setError("密码不能为空！");
		} else if (TextUtils.isEmpty(password2)) {
		    et_password2.requestFocus();
		    et_password2.setError("确认密码不能为空！");
		} else if (!ValidationUtils.isMobileNO(username)) {
		    et_username.requestFocus();
		    et_username.setError("请输入正确的手机号码！");
		} else {
		    // The two passwords are compared only after the phone number has passed its format
		    // check.
		    if (password.equals(password2)) {
			register();
		    } else {
			et_password2.requestFocus();
			et_password2.setError("两次输入密码不一致！");
		    }
		}
	    }
	});

	tv_validate.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		String username = et_username.getText().toString();
		if (!TextUtils.isEmpty(username)) {
		    if (ValidationUtils.isMobileNO(username)) {
			getValidateSMS();
			// The 60-second countdown starts right after the code request, and only for a
			// non-empty, well-formed number.
			countdown(60);
		    } else {
			et_username.requestFocus();
			et_username.setError("请输入正确的手机号码！");
		    }
		} else {
		    et_username.requestFocus();
		    et_username.setError("手机号不能为空！");
		}
	    }
	});

	tv_fast_login.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		nextActivity(LoginActivity.class);
		finish();
	    }
	});
    }

    @Override
    public void setupView() {
	super.setupView();
	btLeft.setVisibility(View.GONE);
	tvTitle.setText(R.string.info_register);
	btn_submit = (Button) findViewById(R.id.btn_submit);
	tv_fast_login = (TextView) findViewById(R.id.tv_fast_rigester);
	et_username = (EditText) findViewById(R.id.et_username);
	et_password = (EditText) findViewById(R.id.et_password);
	et_password2 = (EditText) findViewById(R.id.et_password2);
	tv_validate = (TextView) findViewById(R.id.tv_get_validate);
	et_validate = (EditText) findViewById(R.id.et_validate);

	// countdown treats this value as seconds, so a stored value other than 60 resumes a countdown
	// left running from an earlier visit.
	time = appContext.getFindRemainingTime();
	if (time != 60) {
	    countdown(time);
	}
    }

    public void getValidateSMS() {

    }

    public void register() {
	final String username = et_username.getText().toString();
	final String password = et_password.getText().toString();

	RequestParams params = new RequestParams();
	params.put("phoneNumber", username);
	// The password is hashed with Util.md5; autoLogin gets the plain password and hashes it the
	// same way.
	params.put("password", Util.md5(password));
	AsyncHttpClient client = new AsyncHttpClient();
	client.post(URLs.REGISTER, params, new TextHttpResponseHandler() {
	    @Override
	    public void onSuccess(int statusCode, Header[] headers, String responseString) {
		if (JsonParse.parseResult(responseString)) {
		    autoLogin(username, password);
		} else {
		    Toast.makeText(appContext, JsonParse.parseErrorMsg(responseString), Toast.LENGTH_SHORT).show();
		}
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Toast.makeText(appContext, "网络异常！", Toast.LENGTH_SHORT).show();
	    }
	});
    }

    /**
     * Logs in with the new account; on success it saves the reply, marks the cached login state,
     * sets the push alias to the user's mobile and opens the next screen.
     */
    public void autoLogin(String username, String password) {
	RequestParams params = new RequestParams();
	params.put("phoneNumber", username);
	params.put("password", Util.md5(password));

	AsyncHttpClient client = new AsyncHttpClient();
	client.post(URLs.LOGIN, params, new TextHttpResponseHandler() {
	    @Override
	    public void onSuccess(int statusCode, Header[] headers, String responseString) {
		if (JsonParse.parseResult(responseString)) {
		    PrefUtils.saveUserInfo(responseString);
		    PrefUtils.putCacheLoginState(true);
		    Toast.makeText(appContext, "注册成功，已自动登录", Toast.LENGTH_SHORT).show();
		    appContext.user = (User) JsonParse.parseBean(responseString, User.class);
		    JPushUtils.setAlias(appContext.user.getMobile());
		    // State 5 opens WorkActivity when status is 2 and WorkAfterActivity for any other
		    // status; state 0 opens EditLicenseActivity and any other state AuditActivity; this
		    // screen closes in every case.
		    if (appContext.user.getState() == 5) {
			if (appContext.user.getStatus() == 2) {
			    nextActivity(WorkActivity.class);
			} else {
			    nextActivity(WorkAfterActivity.class);
			}
		    } else {
			if (appContext.user.getState() == 0) {
			    nextActivity(EditLicenseActivity.class);
			} else {
			    nextActivity(AuditActivity.class);
			}
		    }
		    finish();
		} else {
		    Toast.makeText(appContext, JsonParse.parseErrorMsg(responseString), Toast.LENGTH_SHORT).show();
		}
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		System.out.println("*****" + responseString);
		Toast.makeText(appContext, "网络异常！", Toast.LENGTH_SHORT).show();
	    }
	});
    }

    /**
     * The time is in seconds and ticks come once per second; with 42500 ms left, the link shows
     * "42秒".
     */
    public void countdown(long time) {
	timer = new CountDownTimer(time * 1000, 1000) {// 初始值，间隔时间
	    @Override
	    public void onTick(long millisUntilFinished) {
		tv_validate.setTextColor(getResources().getColor(R.color.register_validate_color));
		tv_validate.setText(millisUntilFinished / 1000 + "秒");
		// The time left, in milliseconds, is stored in appContext so it outlives this activity.
		appContext.find_remainingTime = millisUntilFinished;
		tv_validate.setEnabled(false);
	    }

	    @Override
	    public void onFinish() {
		// When the countdown ends, the link becomes clickable again and its label is restored.
		tv_validate.setEnabled(true);
		tv_validate.setText(R.string.info_get_validate);
	    }
	};
	timer.start();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	unregisterReceiver(myReceiver);// 注销广播
	getContentResolver().unregisterContentObserver(sct);
	if (timer != null) {
	    timer.cancel();
	}
	// The leave time is stored in appContext next to the time left from the countdown.
	appContext.find_leaveTime = System.currentTimeMillis();
    }
}
