/*
 * Shows the consult records as one text row each in list_item, the text coming from each item's
 * toString.
 */
package com.lanneVan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welrotia.lannevan.R;

import java.util.List;

/** 咨询记录列表，每行显示一条的文字 */
public class ConsultRecordAdapter extends ArrayAdapter<Object> {

	public ConsultRecordAdapter(Context context, List<Object> data) {
		super(context, R.layout.list_item, data);
	}
}
