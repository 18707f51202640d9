/*
 * Checks which screen the splash hands over to: login when no login is saved, the login is refused
 * or there is no network; otherwise the web view, or the lock screen when a gesture is saved.
 */
package com.Mideto.CypaLife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.Mideto.CypaLife.ui.LockActivity;
import com.Mideto.CypaLife.ui.LoginActivity;
import com.Mideto.CypaLife.ui.MainActivity;
import com.Mideto.CypaLife.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the splash screen, then the login screen or an automatic login. */
public class StartTest extends AppTestBase {

	/**
	 * Opens a fresh MainActivity on each call, so a test can change preferences and rerun the
	 * splash; returns the intent the splash started.
	 */
	private Intent splash() throws Exception {
		// Clears toasts from earlier runs, so toast() reads only this run's.
		ShadowToast.reset();
		MainActivity main = open(MainActivity.class, null);
		idle(1100);
		return next(main);
	}

	@Test
	public void withoutSavedLoginTheSplashOpensLogin() throws Exception {
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void autoLoginGoesOnByTheGestureSettings() throws Exception {
		saveLogin("zhangsan", "123456");
		assertEquals(WebViewActivity.class.getName(), splash().getComponent().getClassName());
		// 32 is the length of a UUID with its four dashes removed, the form AppServer.login issues
		// tokens in.
		assertEquals(32, prefs("cypalife").getString("token", "").length());
		assertEquals("1", prefs("cypalife").getString("pushvakue", ""));

		prefs("lock").edit().putString("lock_key", "0124").commit();
		assertEquals(LockActivity.class.getName(), splash().getComponent().getClassName());

		// lock_key stays saved, so the unlock flag alone lets it through to the web view.
		prefs("lock").edit().putBoolean("unlock", true).commit();
		assertEquals(WebViewActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void refusedLoginOrNoNetworkOpensLogin() throws Exception {
		saveLogin("zhangsan", "wrong");
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals("", prefs("cypalife").getString("token", ""));

		// The right password again, so only the missing network sends it to login.
		saveLogin("zhangsan", "123456");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals(app().getString(R.string.net_hint), toast());
	}
}
