/*
 * Shows a waiting screen with a spinning image and a 25-second countdown, then reports the outcome
 * of the expected call to the server. setupView finds the views, reads the type, id and
 * callbackGuid extras, and starts the animation and the timer. Each timer tick rewrites the label
 * and the wait button until onFinish restores them. Each button sends callbackGuid and the user's
 * mobile to its own URL through buttonClick. The state in the reply decides whether the screen
 * closes, opens the evaluation page or stays.
 */
package com.lanneVan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welrotia.lannevan.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanneVan.bean.URLs;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.ui.base.BaseTitleActivity;

import java.util.HashMap;

import org.apache.http.Header;

public class WaitPhoneActivity extends BaseTitleActivity {
	private ImageView iv2;
	private TextView tv1, tv_type;
	private Button btn_over, btn_wait;

	/**
	 * Countdown length in seconds; countdown multiplies it by 1000, so 25 gives a 25,000 ms timer
	 * that ticks once a second.
	 */
	private final int TIME_LENGTH = 25;
	
	private String type, consultation_id, callbackGuid;
	private CountDownTimer timer;

	private boolean time_state = true;// 为true表示倒计时，false表示停止

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so it is in place before any view setup
		// done during creation.
		setContentView(R.layout.activity_wait_phone);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void fillData() {
	}

	@Override
	public void setListener() {
		super.setListener();
		btn_over.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClick(URLs.WAIT_PHONE_FINISH);
			}
		});
		btn_wait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonClick(URLs.WAIT_PHONE_NO_PHONE);
			}
		});
	}

	@Override
	public void setupView() {
		super.setupView();

		btLeft.setVisibility(View.GONE);
		btRight.setVisibility(View.GONE);
		btRight.setText(getResources().getString(R.string.info_cancel));
		tvTitle.setText(R.string.info_wait_phone);
		iv2 = (ImageView) findViewById(R.id.iv2);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv_type = (TextView) findViewById(R.id.tv_type);
		btn_over = (Button) findViewById(R.id.btn_over);
		btn_wait = (Button) findViewById(R.id.btn_wait);

		// iv2 must already be found here, because startAnim animates it and also starts the
		// countdown that writes to tv1 and btn_wait.
		startAnim();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// The "id" extra is later appended to the evaluation URL, and callbackGuid is sent with
		// both button requests.
		consultation_id = intent.getStringExtra("id");
		callbackGuid = intent.getStringExtra("callbackGuid");
		tv_type.setText(type);
	}

	/** 开始动画2 */
	public void startAnim() {
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			iv2.startAnimation(operatingAnim);
		}
		countdown(TIME_LENGTH);
	}

	public void countdown(long time) {
		time_state = true;
		// Each tick reports the remaining milliseconds, and integer division drops the fraction:
		// at 24,600 ms the label shows "24秒" and the wait button shows its label followed by （24）.
		timer = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv1.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
				String string = getResources().getString(R.string.info_wait_btn2) + "（" + String.valueOf(millisUntilFinished / 1000) + "）";
				btn_wait.setText(string);
				tv1.setEnabled(false);
			}

			@Override
			public void onFinish() {
				// On expiry the wait button gets its finished background and plain label, tv1 is
				// re-enabled showing "0", and the spinning image stops.
				time_state = false;
				btn_wait.setBackgroundResource(R.drawable.wait_phone_button);
				btn_wait.setText(getResources().getString(R.string.info_wait_btn2));
				tv1.setEnabled(true);
				tv1.setText("0");
				iv2.clearAnimation();
			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks, which would otherwise keep writing to this screen's
		// views after it is destroyed.
		timer.cancel();
		iv2.clearAnimation();
	}
	
	public void buttonClick(final String url) {
		RequestParams params = new RequestParams();

		if (url.equals(URLs.WAIT_PHONE_FINISH)) {
			params.put("callbackGuid", callbackGuid);
			params.put("lawyerMobile", appContext.user.getMobile());
		} else if (url.equals(URLs.WAIT_PHONE_NO_PHONE)) {
			params.put("callbackGuid", callbackGuid);
			params.put("lawyerMobile", appContext.user.getMobile());
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The body is handled as a quoted JSON string with escaped quotes. "{\"state\":1}"
				// loses its backslashes to become "{"state":1}", and dropping the first and last
				// characters leaves {"state":1}.
				String str = responseString.replace("\\", "");
				String result = str.substring(1, str.length() - 1);

				System.out.println("result----------" + result);
				if (JsonParse.parseResult(result)) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					// fastjson's getIntValue gives 0 when state is absent, so on the finish URL a
					// missing state takes the failure branch.
					int state = jsonObject.getIntValue("state");

					// For the finish URL, 0 shows a failed-call toast and closes, 1 opens the
					// evaluation page, and 2 just closes; any other state leaves the screen open.
					if (url.equals(URLs.WAIT_PHONE_FINISH)) {
						if (state == 0) {
							Toast.makeText(WaitPhoneActivity.this, "呼叫失败！", Toast.LENGTH_SHORT).show();
							finish();
						} else if (state == 1) {
							/**
							 * 网页评价页面
							 */
							HashMap<String, Object> map = new HashMap<String, Object>();
							Intent intent = new Intent(appContext, ConsultRecordDetailActivity.class);
							map.put("url", URLs.LAWYER_CONSULT_EVALUATE + consultation_id);
							// HashMap is Serializable, so the whole map travels as one extra under
							// "map".
							intent.putExtra("map", map);
							startActivity(intent);
							finish();
						} else if (state == 2) {
							finish();
						}
					} else if (url.equals(URLs.WAIT_PHONE_NO_PHONE)) {
						// For the no-phone URL, states 0, 1 and 2 all close the screen; any other
						// value keeps it open.
						if (state == 0) {
							finish();
						} else if (state == 1) {
							finish();
						} else if (state == 2) {
							finish();
						}
					}
				} else {
					// Reached when JsonParse.parseResult rejects the unwrapped reply; the screen
					// stays open so a button can be pressed again.
					Toast.makeText(WaitPhoneActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("*****" + responseString);
				Toast.makeText(appContext, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
