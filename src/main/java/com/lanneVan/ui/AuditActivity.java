/*
 * Shows the signed-in user's review status and routes them onward once it changes. setupView
 * assigns the view fields that fillData then uses, so it must run first. fillData wires three
 * click handlers and shows at most one of three status panels, based on the cached user's state.
 * The query button posts the user id to the server. A successful reply is cached, replaces
 * appContext.user and picks the next screen. The two resubmit controls both open license editing
 * and close this screen.
 */
package com.lanneVan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotia.lannevan.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanneVan.bean.User;
import com.lanneVan.bean.URLs;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.commons.PrefUtils;
import com.lanneVan.ui.base.BaseTitleActivity;

import org.apache.http.Header;

/***
 * 审核界面
 * 
 */
public class AuditActivity extends BaseTitleActivity {

	/**
	 * btn_submit starts the status query; btn_submit_fail and auditing_resubmit have identical
	 * handlers that reopen license editing.
	 */
	private Button btn_submit,btn_submit_fail;
	private TextView auditing_resubmit;
	/**
	 * The pending, approved and rejected panels; fillData hides all three, then shows at most one.
	 */
	private FrameLayout fl_auditing, fl_audit_ok,fl_audit_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, so any view lookup the base class triggers
		// during onCreate can find these views.
		setContentView(R.layout.activity_audit);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void fillData() {
		/** 查询审核状态并跳转 */
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RequestParams params = new RequestParams();
				// The request body carries only the current user's id, read from the shared app
				// context.
				params.put("id", appContext.user.getId());
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(URLs.CONFIRMSTATE, params,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								// On a success result the raw reply is saved as user info, and
								// login is cached as true. Routing then follows the parsed state:
								// 5 opens WorkActivity when status is 2, otherwise
								// WorkAfterActivity; 0 opens license editing; any other state
								// opens a fresh AuditActivity. For example, state 1 reopens this
								// screen, which then shows the pending panel.
								if (JsonParse.parseResult(responseString)) {
									PrefUtils.saveUserInfo(responseString);
									PrefUtils.putCacheLoginState(true);
									appContext.user = (User) JsonParse.parseBean(responseString,User.class);
									if(appContext.user.getState()==5){
										if(appContext.user.getStatus()==2){
											nextActivity(WorkActivity.class);
										}else{
											nextActivity(WorkAfterActivity.class);
										}
									}else if(appContext.user.getState()==0){
										nextActivity(EditLicenseActivity.class);
									}else{
										nextActivity(AuditActivity.class);
									}
									// Closing this screen means Back does not return to the status
									// view that was just replaced.
									finish();
								} else {
									// A reply the server marks as failed shows its error message;
									// onFailure only covers transport or HTTP errors.
									Toast.makeText(appContext,JsonParse.parseErrorMsg(responseString),Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								System.out.println("*****"+responseString);
								Toast.makeText(appContext, "网络异常！", Toast.LENGTH_SHORT).show();
							}
						});

			}
		});
		
		auditing_resubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextActivity(EditLicenseActivity.class);
				finish();
			}
		});
		
		btn_submit_fail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextActivity(EditLicenseActivity.class);
				finish();
			}
		});
		
		// With no cached user, no panel visibility is set here. State 1 also hides the query
		// button. States 2 and 4 show their panels. State 0 opens license editing without
		// finishing this screen. Any other state leaves all three panels hidden.
		if(appContext.user!=null){
			fl_auditing.setVisibility(View.GONE);
			fl_audit_ok.setVisibility(View.GONE);
			fl_audit_no.setVisibility(View.GONE);
			if(appContext.user.getState()==1){
				btn_submit.setVisibility(View.GONE);
				fl_auditing.setVisibility(View.VISIBLE);
			}else if(appContext.user.getState()==2){
				fl_audit_no.setVisibility(View.VISIBLE);
			}else if(appContext.user.getState()==4){
				fl_audit_ok.setVisibility(View.VISIBLE);
			}else if (appContext.user.getState()==0) {
				nextActivity(EditLicenseActivity.class);
			}
		}
	}

	@Override
	public void setupView() {
		super.setupView();
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setImageResource(R.drawable.arrow_left);
		tvTitle.setText(R.string.info_audit_title);
		// The query button and the failure resubmit button use the btn_submit2 and btn_submit3 ids
		// in the layout.
		btn_submit = (Button) findViewById(R.id.btn_submit2);
		btn_submit_fail=(Button) findViewById(R.id.btn_submit3);
		auditing_resubmit = (TextView) findViewById(R.id.auditing_resubmit);
		fl_auditing = (FrameLayout) findViewById(R.id.fl_auditing);
		fl_audit_ok = (FrameLayout) findViewById(R.id.fl_audit_ok);
		fl_audit_no = (FrameLayout) findViewById(R.id.fl_audit_no);
	}

}
