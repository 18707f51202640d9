package com.Mideto.CypaLife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import appserver.AppServer;

import com.Mideto.CypaLife.ui.LockActivity;
import com.Mideto.CypaLife.ui.LockSetupActivity;
import com.Mideto.CypaLife.ui.LoginActivity;
import com.Mideto.CypaLife.ui.SetActivity;
import com.Mideto.CypaLife.ui.WebViewActivity;
import com.Mideto.CypaLife.util.Util;
import com.Mideto.CypaLife.view.LockPatternView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the server stand-in, the app's preferences and a user's gestures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		AppServer.start();
	}

	@After
	public void forgetScreens() {
		WebViewActivity.instance = null;
		LoginActivity.instance = null;
		SetActivity.instance = null;
		LockActivity.instance = null;
		LockSetupActivity.instance = null;
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// Runs the main looper until the condition holds, while a request to the server is under way.
	protected static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// The activity that the screen opens next, waiting for the server where it asks one.
	protected static Intent next(final Activity screen) throws Exception {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return next[0];
	}

	// The back key pressed and let go.
	protected static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// What a login with the save box checked keeps: the account and its password's MD5.
	protected static void saveLogin(String name, String password) {
		prefs("cypalife").edit().putString("account", name)
				.putString("password", Util.md5String(password))
				.putBoolean("autologin", true).commit();
	}

	// Types the account into the login screen and taps the login button.
	protected static void typeLogin(LoginActivity login, String name, String password, boolean save) {
		((EditText) login.findViewById(R.id.accountvalue)).setText(name);
		((EditText) login.findViewById(R.id.pwdvalues)).setText(password);
		((CheckBox) login.findViewById(R.id.save_user)).setChecked(save);
		ShadowToast.reset();
		login.findViewById(R.id.loginbutton).performClick();
	}

	// Draws a gesture through the dots numbered row * 3 + column, as a finger would.
	protected static void draw(Activity screen, int... dots) {
		LockPatternView view = (LockPatternView) screen.findViewById(R.id.lock_pattern);
		float side = Math.min(view.getWidth(), view.getHeight()) / 3f;
		float[][] path = new float[dots.length][];
		for (int i = 0; i < dots.length; i++) {
			path[i] = new float[] { (view.getWidth() - 3 * side) / 2 + side * (dots[i] % 3 + 0.5f),
					(view.getHeight() - 3 * side) / 2 + side * (dots[i] / 3 + 0.5f) };
		}
		touch(view, path);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A finger going down on the first point, moving through the others and lifting on the last.
	protected static void touch(LockPatternView view, float[][] path) {
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= path.length; i++) {
			float[] at = path[Math.min(i, path.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == path.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, at[0], at[1], 0));
		}
	}
}
