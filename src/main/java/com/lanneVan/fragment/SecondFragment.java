/*
 * Shows a date picker for the birthday and, on OK, returns the date as yyyy-MM-dd to the activity
 * that asked for it, then closes that activity.
 */
package com.lanneVan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.welrotia.lannevan.R;
import com.lanneVan.ui.base.BaseFragment;

/***
 * 选择出生日期，确定后把日期（yyyy-MM-dd）返回给调用的界面
 * 
 */
public class SecondFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_second, container, false);
		final DatePicker dp_birthday = (DatePicker) view.findViewById(R.id.dp_birthday);
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// DatePicker months run 0 to 11, hence the +1, and %02d pads. Example: year 1985,
				// month index 2, day 9 gives "1985-03-09".
				intent.putExtra("value", String.format("%d-%02d-%02d", dp_birthday.getYear(),
						dp_birthday.getMonth() + 1, dp_birthday.getDayOfMonth()));
				// The date goes back under the "value" extra; mActivity has been set in onAttach
				// by the time a click can happen.
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		});
		return view;
	}
}
