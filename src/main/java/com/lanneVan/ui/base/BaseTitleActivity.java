/*
 * Base for screens with a title bar that has a back button, a right button and a title text.
 * onCreate wires the shared views and the back listener, then calls the subclass's fillData. A
 * loading dialog, made on first use, can be shown and hidden around requests.
 */
package com.lanneVan.ui.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrotia.lannevan.R;
import com.lanneVan.app.AppContext;

/***
 * 带标题栏的界面：子类先setContentView，再调用super.onCreate
 * 
 */
public abstract class BaseTitleActivity extends Activity {

	protected AppContext appContext;

	protected ImageButton btLeft;

	protected Button btRight;

	protected TextView tvTitle;

	protected FragmentManager mFragmentManager;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = AppContext.get();
		mFragmentManager = getFragmentManager();
		// setupView looks the bar views up, so the content view must already be set. setListener
		// then needs a left button in the layout, and fillData runs last so it can use both.
		setupView();
		setListener();
		fillData();
	}

	public void setupView() {
		btLeft = (ImageButton) findViewById(R.id.left);
		btRight = (Button) findViewById(R.id.right);
		tvTitle = (TextView) findViewById(R.id.title);
	}

	public void setListener() {
		btLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public abstract void fillData();

	public void nextActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void showLoadingDialog() {
		// The dialog is made once and reused; dismiss does nothing if it was never made or is not
		// showing.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
