/*
 * Watches SMS changes and copies the first run of 4 to 8 digits from the newest inbox message into
 * the code field.
 */
package com.lanneVan.commons;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 监听短信，把最新一条短信中的验证码（4到8位数字）填入验证码输入框
 * 
 */
public class SmsContentUtil extends ContentObserver {

	private Activity activity;

	private EditText et_validate;

	public SmsContentUtil(Activity activity, Handler handler, EditText et_validate) {
		super(handler);
		this.activity = activity;
		this.et_validate = et_validate;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Only the body column is fetched, sorted by date descending, so the first row is the
		// newest message.
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			// find takes the first match, greedily: "code 123456" gives 123456, and a run of 10
			// digits gives its first 8.
			Matcher code = Pattern.compile("\\d{4,8}").matcher(cursor.getString(0));
			if (code.find()) {
				et_validate.setText(code.group());
			}
		}
		cursor.close();
	}
}
