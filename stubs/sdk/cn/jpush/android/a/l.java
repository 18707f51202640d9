// Stand-in for the push SDK's address check, as cn/jpush/android/a/i.java uses it.
package cn.jpush.android.a;

import android.webkit.URLUtil;

public class l {
	public static boolean a(String url) {
		return URLUtil.isNetworkUrl(url);
	}
}
