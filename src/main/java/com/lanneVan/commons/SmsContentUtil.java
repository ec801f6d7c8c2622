package com.lanneVan.commons;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

/***
 * 监听短信，把最新一条短信中的数字填入验证码输入框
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
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			String code = cursor.getString(0).replaceAll("\\D", "");
			if (code.length() > 0) {
				et_validate.setText(code);
			}
		}
		cursor.close();
	}
}
