/*
 * Stand-in for the SlidingMenu library, which no registry here serves: only the members that the app calls.
 * The menu layout is laid over the activity's content (so findViewById finds its views), hidden until
 * toggle() shows it; touch modes, fading and the shadow are not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public static final int SLIDING_CONTENT = 1;

	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int resId) {
		View menu = LayoutInflater.from(getContext()).inflate(resId, this, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		addView(menu, params);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void toggle() {
		toggle(true);
	}

	/**
	 * animate is ignored here; the real SlidingMenu slides the menu when it is true.
	 */
	public void toggle(boolean animate) {
		setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}
}
