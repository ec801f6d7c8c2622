/*
 * Wraps Android info logging behind a level gate; with LEVEL 6, info messages print.
 */
package com.lanneVan.commons;

import android.util.Log;

public class Logger {

	public static int LEVEL = 6;
	
	public static int DEBUG = 0;
	public static int INFO = 1;
	
	public static void i(String tag, String msg) {
		if (LEVEL > INFO) { 
			Log.i(tag, msg);
		}
		
	}
	
}
