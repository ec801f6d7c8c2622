/*
 * Application object that sets up the image loader and push service, creates the upload folder
 * and, if a login is cached, restores the logged-in user from its stored JSON. Screens reach it
 * through get() and share its user and its code-countdown fields.
 */
package com.lanneVan.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.lanneVan.bean.User;
import com.lanneVan.commons.JsonParse;
import com.lanneVan.commons.PrefUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class AppContext extends Application {

	/**
	 * Set in onCreate, so get() returns null until the application has been created.
	 */
	private static AppContext instance;

	/** 当前登录的律师 */
	public User user;

	/** 注册界面验证码倒计时剩余的毫秒数 */
	public long find_remainingTime;

	/** 离开注册界面的时间 */
	public long find_leaveTime;

	public static AppContext get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		new File(AppConfig.CACHE_UPLOAD_IMAGES_DIR).mkdirs();
		if (PrefUtils.getCacheLoginState()) {
			user = (User) JsonParse.parseBean(PrefUtils.getUserInfo(), User.class);
		}
	}

	/** 离开注册界面后，验证码倒计时还剩的秒数；没有倒计时则为60 */
	public long getFindRemainingTime() {
		// Time away is subtracted from the countdown left when the screen was closed. Example:
		// 45000 ms left and 10000 ms away gives 35 s. Integer division truncates, and any result
		// of 0 or less falls back to 60.
		long left = (find_remainingTime - (System.currentTimeMillis() - find_leaveTime)) / 1000;
		return left > 0 ? left : 60;
	}
}
