/*
 * Shows the service areas as one text row each in list_item, the text coming from each item's
 * toString.
 */
package com.lanneVan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welrotia.lannevan.R;

import java.util.List;

/** 服务地区列表，每行显示一条的文字 */
public class AddressAdapter extends ArrayAdapter<Object> {

	public AddressAdapter(Context context, List<Object> data) {
		super(context, R.layout.list_item, data);
	}
}
