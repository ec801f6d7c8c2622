/*
 * Stand-in for the JPush Android SDK, which no registry here serves: only the members that the app calls.
 * There is no push service behind it: a custom message reaches the app as the broadcast that the SDK would
 * send (ACTION_MESSAGE_RECEIVED, its extras as a JSON string under EXTRA_EXTRA). The alias is only logged.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPushInterface";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		Log.i(TAG, "alias " + alias);
		// Always answers 0 at once; real JPush answers asynchronously.
		callback.gotResult(0, alias, tags);
	}
}
