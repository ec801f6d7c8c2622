/*
 * Keeps the host activity in mActivity from attach onward, so subclasses can set results on it and
 * finish it.
 */
package com.lanneVan.ui.base;

import android.app.Activity;
import android.app.Fragment;

public class BaseFragment extends Fragment {

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
}
