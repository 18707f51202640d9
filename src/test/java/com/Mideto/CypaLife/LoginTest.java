/*
 * Exercises LoginActivity against AppServer: the clear icon beside each field, refusal of empty
 * input without a request, and where a successful login leads depending on the save box and the
 * lock preferences. It also checks what is saved on success and the toasts for wrong credentials,
 * no server and a reply whose token is too short.
 */
package com.Mideto.CypaLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import appserver.AppServer;

import com.Mideto.CypaLife.ui.LockActivity;
import com.Mideto.CypaLife.ui.LockSetupActivity;
import com.Mideto.CypaLife.ui.LoginActivity;
import com.Mideto.CypaLife.ui.WebViewActivity;
import com.Mideto.CypaLife.util.Util;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

/** Job 2: the login screen. */
public class LoginTest extends AppTestBase {

	@Test
	public void clearIconsShowWithTextAndEmptyTheirField() {
		LoginActivity login = open(LoginActivity.class, null);
		EditText account = (EditText) login.findViewById(R.id.accountvalue);
		View clear = login.findViewById(R.id.accountvalue_clear);
		// The clear icon stays hidden while the field is empty and appears as soon as text is set.
		assertEquals(View.INVISIBLE, clear.getVisibility());
		account.setText("zhangsan");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", account.getText().toString());
		assertEquals(View.INVISIBLE, clear.getVisibility());

		((EditText) login.findViewById(R.id.pwdvalues)).setText("123456");
		login.findViewById(R.id.pwdvalues_clear).performClick();
		assertEquals("", ((EditText) login.findViewById(R.id.pwdvalues)).getText().toString());
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		typeLogin(login, "zhangsan", "", true);
		// next stops at the first toast, so null here means no screen was started.
		assertNull(next(login));
		assertEquals(app().getString(R.string.toast_login_null), toast());
	}

	@Test
	public void aSavedLoginGoesOnToTheGestureAndAnUnsavedOneToThePortal() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		typeLogin(login, "zhangsan", "123456", true);
		// A saved login with no gesture stored goes on to set one.
		assertEquals(LockSetupActivity.class.getName(), next(login).getComponent().getClassName());
		// The kept token is expected to be 32 characters, and push state 1 is kept under
		// pushvakue.
		assertEquals(32, prefs("cypalife").getString("token", "").length());
		assertEquals("1", prefs("cypalife").getString("pushvakue", ""));
		assertEquals("zhangsan", prefs("cypalife").getString("account", ""));
		// The password is kept as its MD5, the same form saveLogin writes.
		assertEquals(Util.md5String("123456"), prefs("cypalife").getString("password", ""));
		assertTrue(prefs("cypalife").getBoolean("autologin", false));

		// Once lock_key exists, the same login goes to the lock screen.
		prefs("lock").edit().putString("lock_key", "0124").commit();
		login = open(LoginActivity.class, null);
		typeLogin(login, "zhangsan", "123456", true);
		assertEquals(LockActivity.class.getName(), next(login).getComponent().getClassName());

		// unlock set to true sends it to the portal even with a key stored.
		prefs("lock").edit().putBoolean("unlock", true).commit();
		login = open(LoginActivity.class, null);
		typeLogin(login, "zhangsan", "123456", true);
		assertEquals(WebViewActivity.class.getName(), next(login).getComponent().getClassName());

		login = open(LoginActivity.class, null);
		// With the save box unchecked, login goes to the portal, pushvakue becomes 0 and autologin
		// is turned off.
		typeLogin(login, "lisi", "lisi2014", false);
		assertEquals(WebViewActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("0", prefs("cypalife").getString("pushvakue", ""));
		assertFalse(prefs("cypalife").getBoolean("autologin", true));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongPasswordOrNoServerIsToldAndStays() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		typeLogin(login, "zhangsan", "654321", true);
		assertNull(next(login));
		assertEquals("用户名或者密码错误，请重新输入!", toast());
		// A refused login leaves no token behind.
		assertEquals("", prefs("cypalife").getString("token", ""));

		// With AppServer stopped the request fails and the connection-failure toast shows; finally
		// restarts the server for the other tests.
		AppServer.stop();
		try {
			login = open(LoginActivity.class, null);
			typeLogin(login, "zhangsan", "123456", true);
			assertNull(next(login));
			assertEquals("连接服务器失败!", toast());
		} finally {
			AppServer.start();
		}
	}

	@Test
	public void aReplyOfStateOneWithTooShortATokenIsRefused() throws Exception {
		AppServer.stop();
		// Takes AppServer's place on local port 80 and answers every path with state 1 but a
		// one-character token, which the screen must still treat as a failed login.
		HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		canned.createContext("/", exchange -> {
			byte[] body = "{\"state\":\"1\",\"token\":\"a\",\"push\":\"1\"}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		canned.start();
		try {
			LoginActivity login = open(LoginActivity.class, null);
			typeLogin(login, "zhangsan", "123456", true);
			assertNull(next(login));
			assertEquals("用户名或者密码错误，请重新输入!", toast());
		} finally {
			// stop(0) frees the port at once so AppServer can start again.
			canned.stop(0);
			AppServer.start();
		}
	}
}
