/*
 * Handles a user opening a JPush notification. It reads the url field from the notification's
 * extra JSON. If WebViewActivity.instance is set, the url goes to that screen by broadcast.
 * Otherwise the url is kept under pushurl in the cypalife preferences and MainActivity is started.
 */
package com.Mideto.CypaLife.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.Mideto.CypaLife.ui.MainActivity;
import com.Mideto.CypaLife.ui.WebViewActivity;

import org.json.JSONObject;

// 用户打开推送通知：把附加字段 url 交给网页界面，网页界面未打开时先启动应用
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other JPush action is ignored.
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		String url = "";
		// A missing or unparsable extra is caught here and leaves url empty, so the method returns
		// at the check below.
		try {
			url = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA))
					.optString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// A set instance is taken to mean the portal is open, so the url reaches it by broadcast
		// instead of a new launch.
		if (WebViewActivity.instance != null) {
			Intent push = new Intent("com.Mideto.CypaLife.push.url");
			push.putExtra("pushurl", url);
			context.sendBroadcast(push);
		} else {
			// commit writes before returning, so the url is stored before the app is started.
			context.getSharedPreferences("cypalife", Context.MODE_PRIVATE).edit()
					.putString("pushurl", url).commit();
			Intent start = new Intent(context, MainActivity.class);
			// NEW_TASK is needed because a receiver's context is not an Activity.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
