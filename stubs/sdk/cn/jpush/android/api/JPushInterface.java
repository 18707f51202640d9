// Stand-in for the JPush push SDK's JPushInterface (no push service here): init gives this
// install a registration id once and keeps it; onResume and onPause have nothing to report.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		if (!store(context).contains("registration_id")) {
			store(context).edit().putString("registration_id",
					UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return store(context).getString("registration_id", "");
	}
}
