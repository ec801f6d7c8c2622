/*
 * Shows a pickable list of abilities (type 0) or service addresses (type 3) and lets the user
 * drill down level by level. The arguments carry the type and a json string. An empty string loads
 * the root list with id "0"; otherwise the rows in the string are shown with no request. Tapping
 * an item posts that item's id. If the response has no rows, the item's value and id go back to
 * the hosting activity as its result and the activity finishes. If there are rows, a new instance
 * built from the response replaces this one and is added to the back stack, so Back returns to the
 * parent level. The isClick flag tells onSuccess whether a response belongs to the first load or
 * to a tap.
 */
package com.lanneVan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrotia.lannevan.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanneVan.adapter.AbilityAdapter;
import com.lanneVan.adapter.AddressAdapter;
import com.lanneVan.bean.Ability;
import com.lanneVan.bean.Address;
import com.lanneVan.bean.URLs;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.ui.base.BaseFragment;

import java.util.ArrayList;

import org.apache.http.Header;

public class FirstFragment extends BaseFragment {
	private ListView lv_edit;
	/**
	 * The response text this level was built from, or "" for the root level.
	 */
	private String json;
	/**
	 * 0 selects abilities and 3 selects addresses. With any other value the list gets no adapter
	 * and taps do nothing.
	 */
	private int type;
	private View view;
	private static final int IS_CLICK_ZERO = 0;
	private static final int IS_CLICK_ONE = 1;
	/**
	 * Set to IS_CLICK_ONE just before a tap's request, and reset after that response is handled.
	 */
	private int isClick = IS_CLICK_ZERO;
	private AbilityAdapter abilityAdapter;
	private AddressAdapter addressAdapter;
	/**
	 * Rows now on screen. The click handler indexes them by list position and casts them to the
	 * type's bean.
	 */
	private ArrayList<Object> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_first, container, false);

		initView(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Expects arguments to be set. A missing "type" key reads as 0.
		type = getArguments().getInt("type");
		if (type == 0) {
			json = getArguments().getString("json");
			// The json argument must be present, because equals is called on it directly.
			if (json.equals("")) {
				RequestParams params = new RequestParams();
				params.put("dictId", "0");
				getAsyncHttpData(params, URLs.LAWYER_ABILITY, null, null);
			} else {
				data = JsonParse.parseRows(json, Ability.class);
				abilityAdapter = new AbilityAdapter(mActivity, data);
				lv_edit.setAdapter(abilityAdapter);
			}
		} else if (type == 3) {
			json = getArguments().getString("json");
			if (json.equals("")) {
				RequestParams params = new RequestParams();
				params.put("areaId", "0");
				getAsyncHttpData(params, URLs.LAWYER_ADDRESS, null, null);
			} else {
				data = JsonParse.parseRows(json, Address.class);
				addressAdapter = new AddressAdapter(mActivity, data);
				lv_edit.setAdapter(addressAdapter);
			}
		}
		
		lv_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RequestParams params = new RequestParams();
				// Set before the request so that onSuccess takes the drill-down branch for this
				// response.
				isClick = IS_CLICK_ONE;
				if (type == 0) {
					Ability ability = (Ability) data.get(position);
					params.put("dictId", ability.getId());
					getAsyncHttpData(params, URLs.LAWYER_ABILITY, ability.getId(), ability.getText());
				} else if (type == 3) {
					Address address = (Address) data.get(position);
					params.put("areaId", address.getId());
					getAsyncHttpData(params, URLs.LAWYER_ADDRESS, address.getId(), address.getFull_name());
				}
			}
		});
	}

	private void initView(View view) {
		lv_edit = (ListView) view.findViewById(R.id.lv_edit);
	}

	/**
	 * id and value are null for root loads. They are only used when a tapped item turns out to
	 * have no children.
	 */
	public void getAsyncHttpData(RequestParams params, String url, final String id, final String value) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// A failure is only printed. The list stays as it was, and isClick is not
						// reset.
						System.out.println("--responseString-" + responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// First-load branch: show the fetched rows in this fragment's own list.
						if (isClick == IS_CLICK_ZERO) {
							if (type == 0) {
								data = JsonParse.parseRows(responseString, Ability.class);
								abilityAdapter = new AbilityAdapter(mActivity, data);
								lv_edit.setAdapter(abilityAdapter);
							} else if (type == 3) {
								data = JsonParse.parseRows(responseString, Address.class);
								addressAdapter = new AddressAdapter(mActivity, data);
								lv_edit.setAdapter(addressAdapter);
							}
						} else {
							if (type == 0) {
								data = JsonParse.parseRows(responseString, Ability.class);
							} else if (type == 3) {
								data = JsonParse.parseRows(responseString, Address.class);
							}
							// Reset before the branch below, so a later response is treated as a
							// first load unless another tap sets the flag.
							isClick = IS_CLICK_ZERO;
							// no child entries: return the chosen item to the caller
							if (data.size() == 0) {
								Intent intent = new Intent();
								intent.putExtra("value", value);
								intent.putExtra("id", id);
								mActivity.setResult(Activity.RESULT_OK, intent);
								mActivity.finish();
								return;
							}
							// For example, tapping an address with children gives non-empty rows.
							// The new fragment gets json set to this response and type 3, and its
							// onActivityCreated shows those rows without making another request.
							FirstFragment firstFragment = new FirstFragment();
							Bundle bundle = new Bundle();
							bundle.putString("json", responseString);
							if (type == 0) {
								bundle.putInt("type", 0);
							}
							if (type == 3) {
								bundle.putInt("type", 3);
							}
							firstFragment.setArguments(bundle);
							getFragmentManager().beginTransaction()
									.replace(R.id.fragment_container, firstFragment).addToBackStack(null).commit();
						}
					}

				});
	}
}
