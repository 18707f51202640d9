package com.Mideto.CypaLife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, under Robolectric, with the server stand-in: the launcher
 * activity that the manifest names, then each screen that comes up, printed. With
 * -Daccount=NAME -Dpassword=PASSWORD it also logs in on the login screen. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = show(launch);
		String account = System.getProperty("account");
		if (account != null && screen.findViewById(R.id.loginbutton) != null) {
			((EditText) screen.findViewById(R.id.accountvalue)).setText(account);
			((EditText) screen.findViewById(R.id.pwdvalues)).setText(System.getProperty("password", ""));
			((CheckBox) screen.findViewById(R.id.save_user)).setChecked(false);
			screen.findViewById(R.id.loginbutton).performClick();
			show(screen);
		}
	}

	// Lets the app run until it stops opening screens, prints the last one and returns it.
	private static Activity show(Object from) throws Exception {
		Activity screen = from instanceof Activity ? (Activity) from : null;
		Intent next = from instanceof Intent ? (Intent) from : null;
		for (int i = 0; i < 10; i++) {
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			next = shadowOf(screen).getNextStartedActivity();
			for (int wait = 0; wait < 50 && next == null && ShadowToast.getLatestToast() == null; wait++) {
				Thread.sleep(100); // a request to the server may still be under way
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("   Toast: " + ShadowToast.getTextOfLatestToast());
		}
		print(screen.getWindow().getDecorView());
		return screen;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
			TextView text = (TextView) view;
			System.out.println("   " + view.getClass().getSimpleName() + ": "
					+ (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
