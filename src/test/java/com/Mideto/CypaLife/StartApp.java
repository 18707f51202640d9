package com.Mideto.CypaLife;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Mideto.CypaLife.ui.LoginActivity;

import org.junit.Test;

/**
 * Starts the app as Android does, under Robolectric, with the server stand-in: the launcher
 * activity that the manifest names, then each screen that comes up, printed. With
 * -Daccount=NAME -Dpassword=PASSWORD it also logs in on the login screen. Not a test.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity screen = show(open(screenOf(launch), launch));
		String account = System.getProperty("account");
		if (account != null && screen instanceof LoginActivity) {
			typeLogin((LoginActivity) screen, account, System.getProperty("password", ""), false);
			show(screen);
		}
	}

	private static Class<? extends Activity> screenOf(Intent intent) throws Exception {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	// Lets the app run until it stops opening screens, prints the last one and returns it.
	private static Activity show(Activity screen) throws Exception {
		idle(1500);
		for (Intent next = next(screen); next != null; next = next(screen)) {
			screen = open(screenOf(next), next);
			idle(1500);
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		if (toast() != null) {
			System.out.println("   Toast: " + toast());
		}
		print(screen.getWindow().getDecorView());
		return screen;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.length() > 0 || text.getHint() != null) {
				System.out.println("   " + view.getClass().getSimpleName() + ": "
						+ (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
