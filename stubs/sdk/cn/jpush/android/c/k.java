// Stand-in for the push SDK's folders for rich-push pages, in the app's files folder.
package cn.jpush.android.c;

import android.content.Context;

public class k {
	public static String a(Context context, String messageId) {
		return context.getFilesDir() + "/rich/";
	}

	public static String b(Context context, String messageId) {
		return context.getFilesDir() + "/rich/" + messageId + "/";
	}
}
