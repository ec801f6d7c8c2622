/*
 * Registers a push alias with JPush through a Handler. setAlias checks the string and posts a
 * message, and the handler passes that alias to JPushInterface.setAliasAndTags. The result
 * callback logs the outcome. On code 6002 it reposts the same alias sixty seconds later, so
 * retries repeat until some other code comes back. mHandler and mAliasCallback are shared static
 * state that every call goes through.
 */
package com.lanneVan.commons;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanneVan.app.AppContext;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPushUtils {
	private static final String TAG = "JPushUtils";
	
	private static final int MSG_SET_ALIAS = 1001;
	
	public static void setAlias(String _alias) {
        // Empty strings are dropped here, even though the pattern's {0,} quantifier would match
        // them.
        if (!TextUtils.isEmpty(_alias) && isValidTagAndAlias(_alias)) {
        	mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, _alias)); 
        }
	}
    
	public static boolean isValidTagAndAlias(String s) {
        // Accepts the CJK range, digits, ASCII letters, underscore and hyphen, and nothing else.
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
	}
	
	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			    case 0:
			        logs = "Set tag and alias success";
			        Log.i(TAG, logs);
			        break;
			    // 6002 is handled as a timeout. The alias returned by the callback is queued again
			    // after 60 * 1000 = 60000 ms.
			    case 6002:
			        logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            60 * 1000);
			        break;
			    default:
			        logs = "Failed with errorCode = " + code;
			        Log.e(TAG, logs);
			}
		}
		
	};

    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // The alias arrives as the message object, and tags are passed as null.
                    JPushInterface.setAliasAndTags(AppContext.get(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
	
}
