/*
 * Checks WebViewActivity: the first page it loads, how its title bar follows the page title, how
 * links and loading are handled, the two-press back exit and the push broadcast. portal() stores
 * userstr and token before opening, and HOME is the address the screen is expected to build from
 * them.
 */
package com.Mideto.CypaLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.Mideto.CypaLife.ui.SetActivity;
import com.Mideto.CypaLife.ui.WebViewActivity;
import com.Mideto.CypaLife.util.Util;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the portal. */
public class PortalTest extends AppTestBase {
	/**
	 * The home address carries the MD5 of the stored userstr and the stored token as query
	 * parameters.
	 */
	private static final String HOME = "http://www.example-app.example/app/?userstr="
			+ Util.md5String("bjsyzhangsansycmsxp") + "&token=t0k3n";

	private WebViewActivity portal() {
		prefs("cypalife").edit().putString("userstr", "bjsyzhangsansycmsxp").putString("token", "t0k3n")
				.commit();
		return open(WebViewActivity.class, null);
	}

	private static WebView web(WebViewActivity portal) {
		return (WebView) portal.findViewById(R.id.webView1);
	}

	@Test
	public void loadsHomeOrOncePendingPushPageAndLeavingClearsTheToken() {
		// A pending pushurl is loaded instead of the home page and then emptied, so it opens only
		// once.
		prefs("cypalife").edit().putString("pushurl", "http://www.example-app.example/app/news/7").commit();
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
		assertEquals("http://www.example-app.example/app/news/7",
				shadowOf(web(controller.get())).getLastLoadedUrl());
		// The value is set to the empty string, not removed.
		assertEquals("", prefs("cypalife").getString("pushurl", null));
		controller.destroy();

		assertEquals(HOME, shadowOf(web(portal())).getLastLoadedUrl());
		// Destroying the portal empties the saved token.
		Robolectric.buildActivity(WebViewActivity.class).setup().destroy();
		assertEquals("", prefs("cypalife").getString("token", null));
	}

	@Test
	public void titleBarFollowsThePageAndItsButtonsGoHomeAndToSettings() {
		WebViewActivity portal = portal();
		View back = portal.findViewById(R.id.title_left);
		// The chrome client is fed titles directly, and the text before the dash becomes the
		// title. The first title hides the back button and the second shows it.
		shadowOf(web(portal)).getWebChromeClient().onReceivedTitle(web(portal), "新派生活-首页");
		assertEquals("新派生活", ((TextView) portal.findViewById(R.id.title_center)).getText().toString());
		assertEquals(View.GONE, back.getVisibility());
		shadowOf(web(portal)).getWebChromeClient().onReceivedTitle(web(portal), "物业缴费-新派生活");
		assertEquals("物业缴费", ((TextView) portal.findViewById(R.id.title_center)).getText().toString());
		assertEquals(View.VISIBLE, back.getVisibility());

		web(portal).loadUrl("http://www.example-app.example/app/pay");
		// The title bar's back button loads HOME again.
		back.performClick();
		assertEquals(HOME, shadowOf(web(portal)).getLastLoadedUrl());
		portal.findViewById(R.id.title_right).performClick();
		assertEquals(SetActivity.class.getName(),
				shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void telLinksDialOthersStayWithAProgressDialogWhileLoading() {
		WebViewActivity portal = portal();
		WebView web = web(portal);
		// A tel: link is taken over and opens the dialer with that number.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:01012345678"));
		Intent dial = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01012345678", dial.getDataString());

		// Other links also return true, but the client loads them itself in the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example-app.example/app/a"));
		assertEquals("http://www.example-app.example/app/a", shadowOf(web).getLastLoadedUrl());

		// A progress dialog shows from page start until page finish.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example-app.example/app/a", null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.example-app.example/app/a");
		assertFalse(loading.isShowing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesAndThePushBroadcastLoadsItsPage() {
		WebViewActivity portal = portal();
		// The same action and extra that PushReceiver sends make the open portal load the page.
		portal.sendBroadcast(new Intent("com.Mideto.CypaLife.push.url").putExtra("pushurl",
				"http://www.example-app.example/app/news/9"));
		// Runs the main looper briefly so the broadcast is delivered.
		idle(10);
		assertEquals("http://www.example-app.example/app/news/9", shadowOf(web(portal)).getLastLoadedUrl());

		back(portal);
		assertEquals("再按一次退出程序", toast());
		// After more than two seconds the first press no longer counts, so the next press acts as
		// a first one and only the press after it closes the screen.
		idle(2100);
		back(portal);
		assertFalse(portal.isFinishing());
		back(portal);
		assertTrue(portal.isFinishing());
	}
}
