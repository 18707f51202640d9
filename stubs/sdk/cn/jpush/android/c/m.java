// Stand-in for the push SDK's page writer: pages are never downloaded here, so none is written.
package cn.jpush.android.c;

import android.content.Context;

public class m {
	public static boolean a(String path, String content, Context context) {
		return false;
	}
}
