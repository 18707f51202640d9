// Stand-in for the push SDK's rich-push resource loader: there are no resources to load here.
package cn.jpush.android.a;

import android.content.Context;

public class d {
	public static boolean a(String resources, Context context, String baseUrl, String messageId,
			boolean full) {
		return true;
	}
}
