/*
 * Drives the gesture screens with real touch events and checks what they write to the lock and
 * cypalife preferences and which screen they open next. LockSetupActivity needs the same gesture
 * twice, refuses a three-dot one and can be skipped. LockActivity compares a drawing with lock_key
 * and opens the portal on a match; after three misses it clears the key and opens login.
 */
package com.Mideto.CypaLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Mideto.CypaLife.ui.LockActivity;
import com.Mideto.CypaLife.ui.LockSetupActivity;
import com.Mideto.CypaLife.ui.LoginActivity;
import com.Mideto.CypaLife.ui.WebViewActivity;

import org.junit.Test;

/** Jobs 3 and 4: setting a gesture and unlocking with it. */
public class GestureTest extends AppTestBase {

	@Test
	public void aGestureDrawnTwiceIsStoredAndThePortalOpensAfterLogin() {
		LoginActivity login = open(LoginActivity.class, null);
		// Login is opened first so the test can check that finishing setup finishes it too.
		LockSetupActivity setup = open(LockSetupActivity.class, null);
		// A three-dot drawing gets the too-short toast and does not count, so the next two
		// identical drawings complete setup.
		draw(setup, 0, 1, 2);
		assertEquals(app().getString(R.string.lockpattern_recording_incorrect_too_short), toast());
		draw(setup, 0, 1, 2, 5, 8);
		draw(setup, 0, 1, 2, 5, 8);
		// Dots 0, 1, 2, 5 and 8 are stored in the patternToString digit form.
		assertEquals("01258", prefs("lock").getString("lock_key", null));
		assertTrue(prefs("lock").getBoolean("uselock", false));
		assertFalse(prefs("lock").getBoolean("unlock", true));
		assertEquals("手势密码设置完成！", toast());
		assertTrue(setup.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(WebViewActivity.class.getName(),
				shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDifferentSecondGestureIsRefusedAndSkippingStoresNone() {
		LockSetupActivity setup = open(LockSetupActivity.class, null);
		// The second drawing differs only in its last dot, which is enough for it to be refused.
		draw(setup, 6, 3, 0, 1);
		draw(setup, 6, 3, 0, 4);
		assertEquals("与上次设置不一致，请重新设置！", toast());
		assertNull(prefs("lock").getString("lock_key", null));
		assertFalse(setup.isFinishing());

		// The skip button stores no key and still goes on to the portal.
		setup.findViewById(R.id.clear_lock).performClick();
		assertNull(prefs("lock").getString("lock_key", null));
		assertEquals(WebViewActivity.class.getName(),
				shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void theStoredGestureUnlocks() {
		// lock_key 0124 stands for dots 0, 1, 2 and 4, which the drawing below matches.
		prefs("lock").edit().putString("lock_key", "0124").commit();
		LockActivity lock = open(LockActivity.class, null);
		draw(lock, 0, 1, 2, 4);
		assertEquals(WebViewActivity.class.getName(),
				shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());

		open(WebViewActivity.class, null); // from the portal's settings
		// With uselock, a correct drawing leads on to setup carrying uselock, not to the portal.
		lock = open(LockActivity.class, new Intent().putExtra("uselock", true));
		draw(lock, 0, 1, 2, 4);
		Intent setup = shadowOf(lock).getNextStartedActivity();
		assertEquals(LockSetupActivity.class.getName(), setup.getComponent().getClassName());
		assertTrue(setup.getBooleanExtra("uselock", false));

		// With unlock, a correct drawing removes the key and sets unlock to true.
		lock = open(LockActivity.class, new Intent().putExtra("unlock", true));
		draw(lock, 0, 1, 2, 4);
		assertNull(prefs("lock").getString("lock_key", null));
		assertTrue(prefs("lock").getBoolean("unlock", false));
	}

	@Test
	public void threeWrongGesturesClearItAndOpenLogin() {
		prefs("lock").edit().putString("lock_key", "0124").commit();
		LockActivity lock = open(LockActivity.class, null);
		// Each miss lowers the count of remaining tries in the toast, from 2 to 1, and the screen
		// stays open.
		draw(lock, 0, 1, 2, 5);
		assertEquals("密码错误，还可以在输入 2 次", toast());
		draw(lock, 8, 7, 6, 3);
		assertEquals("密码错误，还可以在输入 1 次", toast());
		assertFalse(lock.isFinishing());
		// The third miss removes lock_key and opens login.
		draw(lock, 0, 1, 2, 5);
		assertNull(prefs("lock").getString("lock_key", null));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgettingClearsGestureAndAutoLoginWhileBackDoesNothing() {
		prefs("lock").edit().putString("lock_key", "0124").putBoolean("uselock", true).commit();
		saveLogin("zhangsan", "123456");
		LockActivity lock = open(LockActivity.class, null);
		// Back leaves the lock screen open.
		back(lock);
		assertFalse(lock.isFinishing());

		// Forgetting the gesture empties the whole lock file and sets autologin to false.
		lock.findViewById(R.id.clear_lock).performClick();
		assertTrue(prefs("lock").getAll().isEmpty());
		assertFalse(prefs("cypalife").getBoolean("autologin", true));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAGestureTheLockOpensThePortal() {
		// With no lock_key stored, the lock screen goes straight to the portal.
		LockActivity lock = open(LockActivity.class, null);
		assertEquals(WebViewActivity.class.getName(),
				shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}
}
