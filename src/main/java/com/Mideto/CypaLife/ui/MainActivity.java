/*
 * Splash screen that fades in a text view over one second, then either logs in silently with
 * stored credentials or opens LoginActivity. A silent login rebuilds LoginActivity's GET login URL
 * from the stored account and password digest, runs it on MyTask and parses the reply the same
 * way. On success it saves the token and push flag and opens WebViewActivity or LockActivity
 * according to the "lock" preferences; on any failure it opens LoginActivity. The screen finishes
 * itself on every path once it has routed.
 */
package com.Mideto.CypaLife.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.Mideto.CypaLife.R;
import com.Mideto.CypaLife.util.Util;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// 启动页面，动画结束后自动登录或跳转到LoginActivity
public class MainActivity extends Activity {
	public static final String TAG = "MainActivity";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * LoginActivity sets this true when it saves account and password, and false when the save box
	 * is unchecked.
	 */
	private boolean autoLogin;

	/* 手势密码界面 */
	private SharedPreferences lockPreferences;
	private String lockPattenString;

	private boolean unlock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		preferences = getSharedPreferences("cypalife", Activity.MODE_PRIVATE);
		editor = preferences.edit();

		autoLogin = preferences.getBoolean("autologin", false);

		lockPreferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
		lockPattenString = lockPreferences.getString("lock_key",
				null);

		unlock = lockPreferences.getBoolean("unlock", false);

		TextView loginAnima = (TextView) findViewById(R.id.anima_textView);

		// The listener is attached after startAnimation but in the same UI-thread pass, so it is
		// in place before the one-second fade ends.
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(1000);
		loginAnima.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Short-circuit: the network is checked, and its toast shown, only when auto-login
				// is on; with no network the user lands on LoginActivity.
				if (autoLogin && checkNetWork()) {
					new MyTask().execute(getURI());
				} else {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(intent);
					MainActivity.this.finish();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* JPUSH */
		JPushInterface.init(this);
		JPushInterface.onResume(this);

		// Clears all WebView cookies on every resume, so no web session outlives a return to this
		// screen.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
	}

	// 检查网络是否可用
	private boolean checkNetWork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null) {
			return connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		Toast.makeText(getApplicationContext(), getString(R.string.net_hint),
				Toast.LENGTH_SHORT).show();
		return false;
	}

	// URI
	private String getURI() {
		// The stored password is already the digest LoginActivity saved, so it goes into userpass
		// and the salted string without being hashed again.
		String name = preferences.getString("account", null);
		String pwdmd5 = preferences.getString("password", null);
		// Same pattern as in LoginActivity: account "amy" with stored digest "d" gives
		// "bjsyamysycmsdxp", and its digest becomes userstr.
		String pat = "bjsy" + name + "sycms" + pwdmd5 + "xp";
		String userstr = Util.md5String(pat);
		String id = JPushInterface.getRegistrationID(this);
		editor.putString("userstr", pat);
		editor.commit();

		StringBuilder uri = new StringBuilder(
				"http://www.service.example/app/login.aspx");
		uri.append("?username=");
		uri.append(Uri.encode(name));
		uri.append("&userpass=");
		uri.append(pwdmd5);
		uri.append("&userstr=");
		uri.append(userstr);
		uri.append("&userid=");
		uri.append("a_");
		uri.append(id);
		return uri.toString();
	}

	/**
	 * Silent-login request with no progress dialog or keyboard handling; the body is read byte by
	 * byte, one char per byte.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
            Log.i(TAG, "onPreExecute() called");
		}

		@Override
		protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground(Params... params) called");

			StringBuilder sBuilder = new StringBuilder();
			HttpClient hc = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(params[0]);
				HttpResponse hr = hc.execute(request);
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Log.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02f3\u0279\ufffd");
					InputStream inStrem = hr.getEntity().getContent();
					int i = inStrem.read();
					while (i != -1) {
						sBuilder.append((char) i);
						i = inStrem.read();
					}
					inStrem.close();
				} else {
                    Log.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
				}
			} catch (Exception e) {
				// An exception before reading, or a non-200 status, leaves the body empty, and
				// onPostExecute then sends the user to LoginActivity.
				e.printStackTrace();
			} finally {
				hc.getConnectionManager().shutdown();
			}
			return sBuilder.toString();
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute(Result result) called");

			if (!TextUtils.isEmpty(result)) {
				// Parsed as in LoginActivity: for state, token and push, the last comma-separated
				// segment that contains the word is kept.
				String[] responseResult = result.split(",");
				String stateString = "";
				String tokenString = "";
				String pushString = "";
				for (int i = 0; i < responseResult.length; i++) {
					if (responseResult[i].contains("state")) {
						stateString = responseResult[i];
					}
					if (responseResult[i].contains("token")) {
						tokenString = responseResult[i];
					}
					if (responseResult[i].contains("push")) {
						pushString = responseResult[i];
					}
				}
				// 返回网页判断是否登陆正确，[1]登陆正确[0]登陆错误
				// 登陆失败时，和登陆成功时，返回的所有值不一致，所以通过检查token位数进行验证
				if (stateString.contains("1") && tokenString.length() > 11) {
				// The token is the text between the first and second colon of its segment, minus
				// the last char and quotes: "token":"ab12"} yields ab12.
				String parts[] = tokenString.split(":");
				String token = parts[1];
				token = token.substring(0, token.length() - 1).replaceAll("\"",
						"");
				editor.putString("token", token);
				editor.putString("pushvakue", pushString.contains("1") ? "1" : "0");
				// Committed before routing because this screen finishes right after.
				editor.commit();
				// Unlike LoginActivity, having no pattern leads to WebViewActivity, not
				// LockSetupActivity, so an auto-login never asks for a new pattern.
				if (unlock) {
					Intent intent = new Intent(MainActivity.this,
							WebViewActivity.class);
					startActivity(intent);
				} else if (lockPattenString != null) {
					Intent intent = new Intent(MainActivity.this,
							LockActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							WebViewActivity.class);
					startActivity(intent);
				}
				} else {
					// The stored credentials were rejected, so the login form opens; autologin is
					// left as it is.
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			 } else {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			// Reached on every outcome, so the splash screen never stays open behind the next
			// screen.
			MainActivity.this.finish();
		}

		@Override
		protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
		}
	}
}
