/*
 * Hosts a single-value edit screen, titled from the intent's "title" extra. setupView stores the
 * launching intent, which fillData then needs, so setupView must run first. fillData adds a
 * fragment chosen by the "type" extra. The right button returns the text field's contents to the
 * caller under "value" with RESULT_OK.
 */
package com.lanneVan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welrotia.lannevan.R;
import com.lanneVan.fragment.FirstFragment;
import com.lanneVan.fragment.SecondFragment;
import com.lanneVan.ui.base.BaseTitleActivity;

public class EditItemActivity extends BaseTitleActivity {

	/** 输入框 */
	private EditText et_value;

	/**
	 * Holds the launching intent; it is read for the type and reused as the result intent.
	 */
	private Intent intent;
	public String ability_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_item);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void fillData() {
		// A missing type extra defaults to 0, which adds a FirstFragment with type 0.
		int type = intent.getIntExtra("type", 0);
		FirstFragment ff;
		Bundle bundle;
		switch (type) {
		case 1:
			// Type 1 adds a SecondFragment with no arguments; types 0 and 3 add a FirstFragment
			// with that type and an empty "json" string.
			SecondFragment sf = new SecondFragment();
			mFragmentManager.beginTransaction()
					.add(R.id.fragment_container, sf).commit();
			break;
		case 0:
			ff = new FirstFragment();
			bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putString("json", "");
			ff.setArguments(bundle);
			mFragmentManager.beginTransaction()
					.add(R.id.fragment_container, ff).commit();
			break;
		case 3:
			ff = new FirstFragment();
			bundle = new Bundle();
			bundle.putInt("type", 3);
			bundle.putString("json", "");
			ff.setArguments(bundle);
			mFragmentManager.beginTransaction()
					.add(R.id.fragment_container, ff).commit();
			break;
		// Any other type, such as 2, adds no fragment.
		default:
			break;
		}

	}

	@Override
	public void setListener() {
		super.setListener();
		/** 返回输入内容 */
		btRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is read from the activity's own et_value field, not from any
				// fragment.
				String value = et_value.getText().toString();
				// Reusing the launching intent means the result carries the original extras along
				// with "value".
				intent.putExtra("value", value);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		btLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button finishes without setResult, so the caller receives
				// RESULT_CANCELED.
				onBackPressed();
			}
		});
	}

	@Override
	public void setupView() {
		super.setupView();
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setImageResource(R.drawable.arrow_left);
		btRight.setVisibility(View.VISIBLE);
		et_value = (EditText) findViewById(R.id.et_value);
		// The title is read from this intent, so the caller must supply "title" for the header
		// text.
		intent = getIntent();
		tvTitle.setText(intent.getStringExtra("title"));
	}
}
