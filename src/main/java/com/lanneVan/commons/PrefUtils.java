/*
 * Keeps the login state, the user-info JSON, a push-binding flag, the user name and the password
 * in one private SharedPreferences cache file. It also hands out that file and a second vars file
 * for direct use. Each setter commits synchronously, so the value is on disk before the method
 * returns. Each getter reads the cache file again and falls back to a default when the key is
 * absent.
 */
package com.lanneVan.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanneVan.app.AppContext;

public class PrefUtils {

    /**
     * Every key this class reads or writes lives in this file.
     */
    private final static String PREF_NAME_CACHE = "com.jc.lanneVan.cache";
    
    /**
     * Only varsPrefs uses this file. Its keys are managed by callers.
     */
    private final static String PREF_NAME_VARS = "com.jc.lanneVan.vars";
    
    public static SharedPreferences cachePrefs() {
    	return AppContext
    			.get()
    			.getSharedPreferences(PREF_NAME_CACHE, 
    					Context.MODE_PRIVATE);
    }
    
    public static SharedPreferences varsPrefs() {
    	return AppContext
    			.get()
    			.getSharedPreferences(PREF_NAME_VARS, 
    					Context.MODE_PRIVATE);
    }
    
	public static void putCacheLoginState(boolean isLogin) {
		AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.edit()
		.putBoolean("loginstate", isLogin)
		.commit();
	}
	
	public static boolean getCacheLoginState() {
		return AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.getBoolean("loginstate", false);
	}
	
	public static void saveUserInfo(String jsonStr) {
		AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.edit()
		.putString("userinfo", jsonStr)
		.commit();
	}
	
	public static String getUserInfo() {
		return AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.getString("userinfo", "");
	}
	
	public static void saveJpushState(boolean isBinding) {
		AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.edit()
		.putBoolean("jpush", isBinding)
		.commit();
	}
	
	public static boolean getJpushState() {
		return AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.getBoolean("jpush", true);
	}
	
	public static void saveUserName(String name) {
		AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.edit()
		.putString("username", name)
		.commit();
	}
	
	public static String getUserName() {
		return AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.getString("username", "");
	}
	
	public static void saveUserPass(String pass) {
		AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.edit()
		.putString("password", pass)
		.commit();
	}
	
	public static String getUserPass() {
		return AppContext.get().getSharedPreferences(PREF_NAME_CACHE, Context.MODE_PRIVATE)
		.getString("password", "");
	}
	
	
	
}
