/*
 * Shows the evaluation screen: sets its layout before the base setup, shows a left-arrow button
 * with the evaluation title, and loads no data.
 */
package com.lanneVan.ui;

import android.os.Bundle;
import android.view.View;

import com.welrotia.lannevan.R;
import com.lanneVan.ui.base.BaseTitleActivity;

public class EvaluateActivity extends BaseTitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_evaluate);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setupView() {
		super.setupView();
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setImageResource(R.drawable.arrow_left);
		tvTitle.setText(R.string.info_evaluate_title);
	}

	@Override
	public void fillData() {
		
	}

}
