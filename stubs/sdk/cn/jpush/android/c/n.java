// Stand-in for the push SDK's page download: no push server, so nothing is downloaded.
package cn.jpush.android.c;

import android.text.TextUtils;

public class n {
	public static String a(String url, int retries, long timeout) {
		return null;
	}

	public static boolean a(String content) {
		return TextUtils.isEmpty(content);
	}
}
