/*
 * Lists the user's consultation records in a pull-to-refresh list, ten per server page. fillData
 * loads the first page with a loading dialog and creates the adapter. A pull down reloads the list
 * with op "D", and a pull up appends the next page with op "U". The data list is the same object
 * handed to the adapter. Later loads therefore mutate it in place and call notifyDataSetChanged.
 * Tapping a record opens ConsultRecordDetailActivity with a URL that depends on whether the record
 * was evaluated.
 */
package com.lanneVan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrotia.lannevan.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanneVan.adapter.ConsultRecordAdapter;
import com.lanneVan.bean.ConsultRecord;
import com.lanneVan.bean.URLs;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.commons.UIHelper;
import com.lanneVan.ui.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/***
 * 律师咨询记录
 * 
 */
public class ConsultRecordActivity extends BaseTitleActivity {

	/**
	 * Created only by the first-page load; the refresh and load-more paths assume it already
	 * exists.
	 */
	private ConsultRecordAdapter mAdapter;
	/** 下拉刷新 */
	private PullToRefreshListView lv_record;
	/**
	 * Used only to derive the next page index from how many records are loaded.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Values sent as the "op" parameter: "U" for a pull up to load more, "D" for a pull down to
	 * refresh.
	 */
	private static final String OPERATION_UP = "U";
	private static final String OPERATION_DOWN = "D";
	private ArrayList<Object> data;

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			reFreshData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_consult_record);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void fillData() {
		getData(null);
	}

	@Override
	public void setListener() {
		super.setListener();

		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is offset by one to skip the list's header row when indexing
				// into data.
				ConsultRecord cr = (ConsultRecord) data.get(position - 1);

				HashMap<String, Object> map = new HashMap<String, Object>();
				Intent intent = new Intent(appContext,
						ConsultRecordDetailActivity.class);
				// Records marked as evaluated open the detail page; all others open the evaluation
				// page. Either way the record id is appended to the base URL and passed under the
				// "url" key that the detail screen reads.
				if (cr.getAppraise().equals("已评价")) {
					map.put("url", URLs.LAWYER_CONSULT_DETAIL + cr.getId());
				} else {
					map.put("url", URLs.LAWYER_CONSULT_EVALUATE + cr.getId());
				}
				intent.putExtra("map", map);
				startActivity(intent);

			}
		});
		// 下拉刷新
		lv_record.setOnRefreshListener(onRefreshListener);
	}

	public void reFreshData() {
		getData(OPERATION_DOWN);
	}

	public void loadMoreData() {
		getData(OPERATION_UP);
	}

	@Override
	public void setupView() {
		super.setupView();
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setImageResource(R.drawable.arrow_left);
		tvTitle.setText(R.string.info_consult_record);
		lv_record = (PullToRefreshListView) findViewById(R.id.lv_record);
	}

	public void getData(final String type) {
		// Until the first page has arrived, any pull stops its indicator and falls back to a plain
		// first-page load.
		if (type != null && data == null) {
			// 首页还没有取到：下拉、上拉都重新取首页
			lv_record.onRefreshComplete();
			getData(null);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("id", appContext.user.getId());
		// A null type marks the first load. Only that path shows the blocking dialog; pull loads
		// send "op" instead.
		if (type != null) {
			params.put("op", type);
			if (type.equals(OPERATION_UP)) {
				// Integer division gives the next page. With 10 records loaded, 10 / 10 + 1 = 2,
				// so page 2 is requested.
				int page = data.size() / PAGE_SIZE + 1;
				params.put("pageIndex", page);
			}
		} else {
			showLoadingDialog();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(URLs.LAWYER_CONSULT_RECORD, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						dismissLoadingDialog();
						if (JsonParse.parseResult(responseString)) {
							// The first load builds a new adapter around the parsed list. "U"
							// appends to the existing list. "D" replaces its contents.
							if (type == null) {
								data = JsonParse.parseRows(responseString,
										ConsultRecord.class);
								mAdapter = new ConsultRecordAdapter(appContext,
										data);
								lv_record.setAdapter(mAdapter);
							} else if (type.equals(OPERATION_UP)) {
								data.addAll(JsonParse.parseRows(responseString,
										ConsultRecord.class));
								System.out.println("-up--" + data.size());
								mAdapter.notifyDataSetChanged();
								UIHelper.animationHelper(lv_record, mAdapter);
							} else if (type.equals(OPERATION_DOWN)) {
								// The list is cleared and refilled rather than reassigned, so the
								// adapter, which holds the same list object, sees the new rows.
								data.clear();
								data.addAll(JsonParse.parseRows(responseString,
										ConsultRecord.class));
								mAdapter.notifyDataSetChanged();
								System.out.println("-down--" + data.size());
								UIHelper.animationHelper(lv_record, mAdapter);
							}
						} else {
							// A reply the server marks as failed shows its error message and
							// leaves the list unchanged.
							Toast.makeText(ConsultRecordActivity.this,
									JsonParse.parseErrorMsg(responseString),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
