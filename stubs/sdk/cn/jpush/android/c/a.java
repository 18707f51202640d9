// Stand-in for the push SDK's report detail for a failed download.
package cn.jpush.android.c;

import android.content.Context;

public class a {
	public static String b(Context context, String url) {
		return url;
	}
}
