// Stand-in for the push SDK's rich-push message entry, as cn/jpush/android/a/i.java uses it.
package cn.jpush.android.a;

import android.content.Context;

public class h {
	public String c;
	public Content ac_2 = new Content();

	public static class Content {
		public boolean i;
		public String j;
		public String k;
		public String n;
	}

	public boolean f() {
		return false;
	}

	static void access$1600(h owner, h entry, Context context) {
	}
}
