// Stand-in for the push SDK's report channel to its push service: reports are only logged.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

public class ServiceInterface {
	public static void a(String messageId, int code, Context context) {
		Log.d("ServiceInterface", messageId + ": " + code);
	}

	public static void a(String messageId, int code, String detail, Context context) {
		Log.d("ServiceInterface", messageId + ": " + code + " " + detail);
	}
}
