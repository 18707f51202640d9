/*
 * Checks SetActivity and AboutActivity: the push box switches push through the server and reverts
 * when refused, the gesture switch and password row open the lock screens with the right extra,
 * logging out empties both preference files, and the about screen opens and closes.
 */
package com.Mideto.CypaLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.Mideto.CypaLife.ui.AboutActivity;
import com.Mideto.CypaLife.ui.LockActivity;
import com.Mideto.CypaLife.ui.LockSetupActivity;
import com.Mideto.CypaLife.ui.LoginActivity;
import com.Mideto.CypaLife.ui.SetActivity;

import org.junit.Test;

/** Jobs 6 and 7: the settings screen and the about screen. */
public class SettingsTest extends AppTestBase {

	@Test
	public void thePushBoxSwitchesPushOnTheServerAndGoesBackWhenRefused() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		// A login first, so the push requests below have a token.
		typeLogin(login, "wangwu", "ww8888", false);
		next(login);
		SetActivity set = open(SetActivity.class, null);
		CheckBox push = (CheckBox) set.findViewById(R.id.setting_push);
		assertTrue(push.isChecked());

		// Unchecking sends the change, and until waits for the reply to write 0 to pushvakue.
		push.performClick();
		until(() -> "0".equals(prefs("cypalife").getString("pushvakue", "")));
		assertEquals("0", prefs("cypalife").getString("pushvakue", ""));
		assertFalse(push.isChecked());

		// With a token the server refuses, the request fails, the box returns to unchecked and
		// pushvakue stays 0.
		prefs("cypalife").edit().putString("token", "stale").commit();
		push.performClick();
		until(() -> toast() != null);
		assertEquals("Push 消息设置失败！", toast());
		assertFalse(push.isChecked());
		assertEquals("0", prefs("cypalife").getString("pushvakue", ""));
	}

	@Test
	public void theGestureSwitchAndRowOpenTheLockScreens() {
		prefs("lock").edit().putString("lock_key", "0124").putBoolean("uselock", true).commit();
		SetActivity set = open(SetActivity.class, null);
		CheckBox gesture = (CheckBox) set.findViewById(R.id.gesture_swicth);
		assertTrue(gesture.isChecked());
		// With the gesture on, the first click opens LockActivity with unlock; the second opens
		// LockSetupActivity with uselock.
		gesture.performClick();
		assertOpened(set, LockActivity.class, "unlock");
		gesture.performClick();
		assertOpened(set, LockSetupActivity.class, "uselock");

		// The password row opens LockActivity with uselock while a key is stored, and
		// LockSetupActivity once the lock file is empty.
		set.findViewById(R.id.layout_pwd).performClick();
		assertOpened(set, LockActivity.class, "uselock");
		prefs("lock").edit().clear().commit();
		set.findViewById(R.id.layout_pwd).performClick();
		assertEquals(LockSetupActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	private static void assertOpened(SetActivity set, Class<?> screen, String extra) {
		// Each call takes the next started screen from the queue, so successive calls check
		// successive launches.
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(extra, false));
	}

	@Test
	public void logOutClearsBothSettingsAndOpensLogin() {
		saveLogin("zhangsan", "123456");
		prefs("lock").edit().putString("lock_key", "0124").commit();
		SetActivity set = open(SetActivity.class, null);
		// Logging out empties both files completely, not only the account entries.
		set.findViewById(R.id.login_out).performClick();
		assertTrue(prefs("cypalife").getAll().isEmpty());
		assertTrue(prefs("lock").getAll().isEmpty());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());

		set = open(SetActivity.class, null);
		// The title bar's left button closes settings.
		set.findViewById(R.id.title_left).performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void aboutOpensFromSettingsAndItsBackButtonClosesIt() {
		SetActivity set = open(SetActivity.class, null);
		set.findViewById(R.id.setting_about).performClick();
		Intent about = shadowOf(set).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

		// Opened with the intent that settings sent.
		AboutActivity screen = open(AboutActivity.class, about);
		screen.findViewById(R.id.title_left).performClick();
		assertTrue(screen.isFinishing());
	}
}
