/*
 * Opens the wait-for-call screen when a custom push message arrives; any other push action is
 * ignored.
 */
package com.lanneVan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.lanneVan.ui.WaitPhoneActivity;

/***
 * 推送的自定义消息：有咨询来电，打开等待电话界面
 * 
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// EXTRA_EXTRA carries the message's extra fields as JSON; type, id and callbackGuid
			// are passed on to the wait screen unchanged.
			JSONObject extras = JSONObject.parseObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			Intent waitIntent = new Intent(context, WaitPhoneActivity.class);
			waitIntent.putExtra("type", extras.getString("type"));
			waitIntent.putExtra("id", extras.getString("id"));
			waitIntent.putExtra("callbackGuid", extras.getString("callbackGuid"));
			// A receiver context has no activity task, so NEW_TASK is required to start an
			// activity from it.
			waitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(waitIntent);
		}
	}
}
