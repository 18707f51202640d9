/*
 * Checks PushReceiver's two paths and the registration id. An opened notification either loads its
 * url in the open portal, or starts MainActivity, after which the saved login leads to a portal
 * opened on that url. The id made when login first opens is sent with the login.
 */
package com.Mideto.CypaLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import appserver.AppServer;

import cn.jpush.android.api.JPushInterface;

import com.Mideto.CypaLife.ui.LoginActivity;
import com.Mideto.CypaLife.ui.MainActivity;
import com.Mideto.CypaLife.ui.WebViewActivity;

import org.junit.Test;

/** Jobs 8 and 9: an opened push notification, and the push SDK's calls. */
public class PushTest extends AppTestBase {

	private static void notificationOpened(String url) {
		// Sends the broadcast with the JSON extra PushReceiver parses, then runs the looper so it
		// is delivered.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"" + url + "\"}"));
		idle(10);
	}

	private static String loaded(WebViewActivity portal) {
		return shadowOf((WebView) portal.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void anOpenedNotificationLoadsItsPageInTheOpenPortal() {
		prefs("cypalife").edit().putString("token", "t0k3n").commit();
		// With the portal open, the receiver takes the broadcast path.
		WebViewActivity portal = open(WebViewActivity.class, null);
		notificationOpened("http://www.example-app.example/app/notice/3");
		assertEquals("http://www.example-app.example/app/notice/3", loaded(portal));
	}

	@Test
	public void anOpenedNotificationStartsTheAppAndThePortalOpensOnItAfterLogin() throws Exception {
		// With no portal open, the receiver stores the url and starts MainActivity, and the saved
		// login lets the app go on without typing.
		saveLogin("zhangsan", "123456");
		notificationOpened("http://www.example-app.example/app/notice/4");
		Intent start = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		MainActivity main = open(MainActivity.class, start);
		// The looper is advanced 1.1 seconds before MainActivity's next screen is read.
		idle(1100);
		WebViewActivity portal = open(WebViewActivity.class, next(main));
		assertEquals("http://www.example-app.example/app/notice/4", loaded(portal));
	}

	@Test
	public void theRegistrationIdIsMadeOnceAndGoesWithEachLogin() throws Exception {
		// No id exists before LoginActivity first opens.
		assertEquals("", JPushInterface.getRegistrationID(app()));
		LoginActivity login = open(LoginActivity.class, null);
		String id = JPushInterface.getRegistrationID(app());
		assertFalse(id.isEmpty());
		typeLogin(login, "lisi", "lisi2014", false);
		next(login);
		// AppServer is expected to record the id with an a_ prefix for the account that logged in.
		assertEquals("a_" + id, AppServer.deviceOf("lisi"));

		// Opening MainActivity later keeps the same id.
		open(MainActivity.class, null);
		assertEquals(id, JPushInterface.getRegistrationID(app()));
	}
}
