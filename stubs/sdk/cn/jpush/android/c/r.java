// Stand-in for the push SDK's download clean-up: nothing is left to clean.
package cn.jpush.android.c;

public class r {
	public static void b() {
	}
}
