/*
 * Runs the settings screen, where the user can toggle server push, switch the gesture lock on or
 * off, open the about page and log out. onResume reads the "lock" and "cypalife" preference files
 * into the two checkboxes and only then attaches the checked-change listener, and onStop detaches
 * it again. A push toggle goes through onClick, which builds a request URI from the stored userstr
 * and token and sends it with a background MyTask. When the reply arrives, onPostExecute either
 * stores the new choice or flips the box back. loginPreferences is assigned only in onResume, so
 * getPushURI and MyTask depend on onResume having run first.
 */
package com.Mideto.CypaLife.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Mideto.CypaLife.R;
import com.Mideto.CypaLife.util.Util;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SetActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	public static final String TAG = "SetActivity";
	/**
	 * Set in onResume and cleared in onDestroy, so it refers to this screen only while the screen
	 * is alive.
	 */
	public static SetActivity instance = null;

	private Button backButton;
	private RelativeLayout locklLayout, pushLayout;
	private CheckBox lockBox, pushBox;
	private TextView aboutView, exiTextView;

	private SharedPreferences preferences, loginPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		backButton = (Button) findViewById(R.id.title_left);
		pushBox = (CheckBox) findViewById(R.id.setting_push);
		lockBox = (CheckBox) findViewById(R.id.gesture_swicth);
		aboutView = (TextView) findViewById(R.id.setting_about);
		exiTextView = (TextView) findViewById(R.id.login_out);
		locklLayout = (RelativeLayout) findViewById(R.id.layout_pwd);
		pushLayout = (RelativeLayout) findViewById(R.id.layout_push);

		backButton.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		exiTextView.setOnClickListener(this);
		locklLayout.setOnClickListener(this);
		pushLayout.setOnClickListener(this);

		// The push box is handled on click, not on checked change, so onPostExecute can flip it
		// with setChecked without sending another request.
		pushBox.setOnClickListener(this);
	}

	/**
	 * Builds the push GET request from the stored login data. For usePush true it gives
	 * push.aspx?userstr=<md5 of userstr>&token=<token>&pushvalue=1, and any missing stored value
	 * becomes an empty string.
	 */
	private String getPushURI(boolean usePush) {
		StringBuilder uri = new StringBuilder("http://www.example-app.example/app/push.aspx");
		uri.append("?userstr=");
		uri.append(Util.md5String(loginPreferences.getString("userstr", "")));
		uri.append("&token=");
		uri.append(loginPreferences.getString("token", ""));
		uri.append("&pushvalue=");
		if (usePush)
			uri.append("1");
		else
			uri.append("0");
		
		// Log the URI without the session token
		System.out.println("push\ufffd\ufffd" + uri.substring(0, uri.indexOf("&token=")));
		return uri.toString();

	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		preferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
		loginPreferences = getSharedPreferences("cypalife",
				Activity.MODE_PRIVATE);
		// The boxes are set here, before the listeners are attached below, so these setChecked
		// calls do not fire onCheckedChanged and do not open a lock screen.
		if (preferences.getBoolean("uselock", false))
			lockBox.setChecked(true);
		else
			lockBox.setChecked(false);
		// Push state is kept as the string "1" or "0" under "pushvakue". Any other value,
		// including no entry at all, leaves the box unchecked.
		if (loginPreferences.getString("pushvakue", "0").equals("1"))
			pushBox.setChecked(true);
		else
			pushBox.setChecked(false);
		lockBox.setOnCheckedChangeListener(this);
		pushBox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the attach step in onResume, so the listener is never active while the saved
		// state is being restored.
		lockBox.setOnCheckedChangeListener(null);
		pushBox.setOnCheckedChangeListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.setting_push:
			// A CheckBox toggles itself before its click listener runs, so isChecked already holds
			// the state the user asked for.
			new MyTask().execute(getPushURI(pushBox.isChecked()));

			break;
		case R.id.layout_pwd:
			// A stored lock_key means a pattern already exists, so the lock screen opens with
			// uselock. Without one, the user is sent to set a pattern up.
			String lockPattenString = getSharedPreferences("lock",
					Activity.MODE_PRIVATE).getString("lock_key", null);
			if (lockPattenString != null) {
				Intent intent = new Intent(SetActivity.this, LockActivity.class);
				intent.putExtra("uselock", true);
				startActivity(intent);
			} else {
				startActivity(new Intent(SetActivity.this,
						LockSetupActivity.class));
			}
			break;
		case R.id.setting_about:
			startActivity(new Intent(SetActivity.this, AboutActivity.class));
			break;
		case R.id.login_out:
			// Logout first finishes the web screen through its static handle and then clears both
			// preference files. Login data and the lock pattern are therefore gone before
			// LoginActivity starts.
			if (WebViewActivity.instance != null)
				WebViewActivity.instance.finish();
			getSharedPreferences("cypalife", Activity.MODE_PRIVATE).edit()
					.clear().commit();
			getSharedPreferences("lock", Activity.MODE_PRIVATE).edit().clear()
					.commit();
			startActivity(new Intent(SetActivity.this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.gesture_swicth:
			// The listener sees the new state. Unchecking opens LockActivity with unlock, and
			// checking opens LockSetupActivity with uselock. Every other button, including the
			// push box, falls through to default.
			if (!lockBox.isChecked()) {
				Intent intent = new Intent(SetActivity.this, LockActivity.class);
				intent.putExtra("unlock", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(SetActivity.this,
						LockSetupActivity.class);
				intent.putExtra("uselock", true);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends one push request off the main thread and applies the reply on it. onPreExecute,
	 * onProgressUpdate and onCancelled only write to the log.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");

		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");
			// The returned body stays empty when the status is not 200. After an exception it
			// holds whatever had been read before the error.
			StringBuilder sBuilder = new StringBuilder();
			HttpClient getClient = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(params[0]);
				HttpResponse response = getClient.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					Log.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02f3\u0279\ufffd");
					InputStream inStrem = response.getEntity().getContent();
					// Reads one byte at a time and appends each byte as a single char, so only
					// single-byte text comes through unchanged.
					int result = inStrem.read();
					while (result != -1) {

						sBuilder.append((char) result);
						result = inStrem.read();
					}
					inStrem.close();
				} else {
					Log.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success, on an error status and on an exception, and shuts down the
				// client's connections each time.
				getClient.getConnectionManager().shutdown();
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

			System.out.println("push result:"+result);
			// An empty reply or "0" counts as refused. For example, if the user checks the box and
			// the server answers "0", the box goes back to unchecked and usepush is stored as
			// false. Any other reply keeps the box, and usepush and pushvakue are saved to match
			// it.
			if (TextUtils.isEmpty(result) || "0".equals(result)) {
				pushBox.setChecked(!pushBox.isChecked());
				loginPreferences.edit().putBoolean("usepush", pushBox.isChecked()).commit();
				Toast.makeText(getApplicationContext(), "Push \u6d88\u606f\u8bbe\u7f6e\u5931\u8d25\uff01",
						Toast.LENGTH_SHORT).show();
			}else{
				loginPreferences.edit().putBoolean("usepush", pushBox.isChecked()).commit();
				if (pushBox.isChecked()) {
					loginPreferences.edit().putString("pushvakue", "1").commit();
				}else{
					loginPreferences.edit().putString("pushvakue", "0").commit();
				}
			}

		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}

}
