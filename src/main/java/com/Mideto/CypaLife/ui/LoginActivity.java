/*
 * Shows the login form, checks its input, builds a GET login URL from the account, the password
 * passed through Util.md5String and the JPush registration ID, and sends it on a background
 * MyTask. The reply is split into comma-separated fields for a state flag, a token and a push
 * flag, and these are written to the "cypalife" preferences. What opens after a success depends on
 * the "save user" box and on the unlock flag and stored pattern, both read once in onCreate from
 * the "lock" preferences. The screen clears WebView cookies on every resume and is reachable
 * through the static instance field while it is alive.
 */
package com.Mideto.CypaLife.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.Mideto.CypaLife.R;
import com.Mideto.CypaLife.util.Util;
import com.Mideto.CypaLife.view.KeyboardLayout;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// 登陆
public class LoginActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "LoginActivity";

	/* 软键盘 */
	private KeyboardLayout keyboardLayout;
	private InputMethodManager imm;
	private ScrollView scrollView;

	private EditText account;
	private EditText password;
	private ImageView accountClear;
	private ImageView passwordClear;
	private Button login;
	private CheckBox saveUser;
	private ProgressDialog loading;

	/**
	 * Same "cypalife" file that MainActivity reads account, password and autologin from to log in
	 * without this screen; every write here goes through the single editor.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/* 手势密码界面 */
	private SharedPreferences lockPreferences;
	/**
	 * Null means no pattern has been set, which sends a saved login to LockSetupActivity instead
	 * of LockActivity.
	 */
	private String lockPattenString;

	private boolean uselock = false;

	/**
	 * When true, a successful saved login goes straight to WebViewActivity and skips the pattern
	 * screens.
	 */
	private boolean unlock = false;

	/**
	 * Set in onResume and cleared in onDestroy, so it is null before the first resume and after
	 * destruction.
	 */
	public static LoginActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardlayout);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		account = (EditText) findViewById(R.id.accountvalue);
		password = (EditText) findViewById(R.id.pwdvalues);

		accountClear = (ImageView) findViewById(R.id.accountvalue_clear);
		passwordClear = (ImageView) findViewById(R.id.pwdvalues_clear);
		login = (Button) findViewById(R.id.loginbutton);
		saveUser = (CheckBox) findViewById(R.id.save_user);
		accountClear.setVisibility(View.INVISIBLE);
		passwordClear.setVisibility(View.INVISIBLE);
		// 设置监听器
		accountClear.setOnClickListener(this);
		passwordClear.setOnClickListener(this);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		preferences = getSharedPreferences("cypalife", Activity.MODE_PRIVATE);
		editor = preferences.edit();

		lockPreferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
		// Read only here, so a pattern or unlock flag changed while this screen is alive is not
		// seen until the activity is recreated.
		lockPattenString = lockPreferences.getString("lock_key",
				null);

		uselock = lockPreferences.getBoolean("uselock", false);
		unlock = lockPreferences.getBoolean("unlock", false);

		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				case KeyboardLayout.KEYBOARD_STATE_SHOW:
					// 键盘弹出时滚动，避免遮挡输入框
					scrollView.computeScroll();
					// Scrolls to a fixed offset of 130 pixels, not to the focused field; other
					// keyboard states leave the scroll position alone.
					scrollView.scrollTo(0, 130);
					break;
				default:
					break;
				}
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// canLogin shows its own toast when it refuses; getURI also commits "userstr"
				// before the request starts.
				if (canLogin()) {
					new MyTask().execute(getURI());
				}
			}
		});

		saveUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear icon as soon as the field has text, even if the focus listener
				// hid it; emptying the field hides it again.
				accountClear.setVisibility(s.length() == 0 ? View.INVISIBLE
						: View.VISIBLE);
				enableLoginButton();
			}
		});

		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				passwordClear.setVisibility(s.length() == 0 ? View.INVISIBLE
						: View.VISIBLE);
				enableLoginButton();
			}
		});

		account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the icon shows only if the field already has text; losing focus always
				// hides it.
				String username = account.getText().toString();
				if (hasFocus && username.length() > 0) {
					accountClear.setVisibility(View.VISIBLE);
				} else {
					accountClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String pwd = password.getText().toString();
				if (hasFocus && pwd.length() > 0) {
					passwordClear.setVisibility(View.VISIBLE);
				} else {
					passwordClear.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void enableLoginButton() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		instance = this;

		/* JPUSH */
		JPushInterface.init(this);

		/* 清除网页Session */
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;
	}

	// 检查网络是否可用
	private boolean checkNetWork() {
		// No active network gives the net_hint toast and false; an active but unavailable network
		// returns false with no toast.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null) {
			return connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		Toast.makeText(getApplicationContext(), getString(R.string.net_hint),
				Toast.LENGTH_SHORT).show();
		return false;
	}

	// 是否可以登陆---网络是否可用、用户名和密码是否符合条件
	private boolean canLogin() {
		// The network is checked first, so with no network only the network toast appears.
		// TextUtils.isEmpty treats null and zero-length text alike, while whitespace counts as
		// input.
		if (checkNetWork()) {
			if (!TextUtils.isEmpty(account.getText())
					&& !TextUtils.isEmpty(password.getText())) {
				return true;
			}
			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_login_null), Toast.LENGTH_SHORT)
					.show();
		}
		return false;
	}

	// URI
	private String getURI() {
		String name = account.getText().toString();
		String pwdmd5 = Util.md5String(password.getText().toString());
		// Salted string from the name and password digest: name "amy" with digest "d" gives
		// "bjsyamysycmsdxp". The raw string is stored under "userstr", and the URL carries its
		// Util.md5String value.
		String pat = "bjsy" + name + "sycms" + pwdmd5 + "xp";
		String userstr = Util.md5String(pat);
		String id = JPushInterface.getRegistrationID(this);
		// Committed synchronously on the UI thread before the request is sent, whatever the server
		// answers.
		editor.putString("userstr", pat);
		editor.commit();

		StringBuilder uri = new StringBuilder(
				"http://www.service.example/app/login.aspx");
		uri.append("?username=");
		// Only the user name is URL-encoded; the digests and the registration ID are appended
		// unchanged.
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
	 * 显示加载进度条
	 */
	private void loadingProgressDialog() {
		// A new dialog is built for each attempt and kept in loading so onPostExecute can dismiss
		// it; back cancels it, a tap outside does not.
		loading = new ProgressDialog(this);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading.setMessage("登录中......");
		loading.setIndeterminate(false);
		loading.setCanceledOnTouchOutside(false);
		loading.setCancelable(true);
		loading.show();
	}

	@Override
	public void onClick(View v) {
		// Setting empty text fires afterTextChanged, which hides the matching clear icon.
		switch (v.getId()) {
		case R.id.accountvalue_clear:
			account.setText("");
			break;
		case R.id.pwdvalues_clear:
			password.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * One login request: onPreExecute hides the keyboard and shows the spinner on the UI thread,
	 * doInBackground fetches the body off it, and onPostExecute parses the reply and routes. As an
	 * inner class it uses this activity's fields and views directly.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
			// 隐藏键盘
			imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
			// 加载进度条
			loadingProgressDialog();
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
					// Each byte is appended as one char, so the body is taken as single-byte text;
					// reading stops when read returns -1.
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
				// An exception before reading, or a non-200 status, leaves the result empty, which
				// onPostExecute reports as a server connection failure.
				e.printStackTrace();
			} finally {
				// Frees the client's connections on every outcome; each task builds its own
				// client.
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
			// 取消进度条
			loading.dismiss();

			if (!TextUtils.isEmpty(result)) {
				// For each key word, the last comma-separated segment that contains it is kept,
				// and one segment can match several keys. A missing key leaves its string empty,
				// which fails the check below.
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
				// 登陆失败时，和登陆成功时，返回的所有值不一致，所以通过检查token位数进行验证
				if (stateString.contains("1") && tokenString.length() > 11) {
				// Example: the segment "token":"ab12"} splits on ':' into "token" and "ab12"};
				// dropping the last char and the quotes gives ab12. Only the text between the
				// first and second colon is used.
				String parts[] = tokenString.split(":");
				String token = parts[1];
				token = token.substring(0, token.length() - 1).replaceAll("\"",
						"");
				editor.putString("token", token);
				// "1" if the push segment contains a 1 anywhere, else "0"; this and the token are
				// committed by whichever branch below runs.
				editor.putString("pushvakue", pushString.contains("1") ? "1" : "0");

					if (saveUser.isChecked()) {
						//保存用户名和密码的MD5
						String name = account.getText().toString();
						String pwd = password.getText().toString();
						editor.putString("account", name);
						// Only the Util.md5String form is saved; MainActivity sends it back as
						// userpass, which matches what getURI sends from here.
						editor.putString("password", Util.md5String(pwd));
						editor.putBoolean("autologin", true);
						editor.commit();

						// On a saved login this screen finishes only on the unlock path; for the
						// pattern screens it stays open underneath with its fields cleared.
						if (unlock) {
							Intent intent = new Intent(LoginActivity.this,
									WebViewActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						} else if (lockPattenString != null) {
							Intent intent = new Intent(LoginActivity.this,
									LockActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(LoginActivity.this,
									LockSetupActivity.class);
							startActivity(intent);
						}
						account.setText("");
						password.setText("");
					} else {
						// With saving off, autologin is cleared so MainActivity shows this screen
						// next launch, and the user goes straight to the web view with no pattern
						// step.
						editor.putBoolean("autologin", false);
						editor.commit();
						Intent intent = new Intent(LoginActivity.this,
								WebViewActivity.class);
						startActivity(intent);
						LoginActivity.this.finish();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"用户名或者密码错误，请重新输入!", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "连接服务器失败!",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}
}
