/*
 * Hosts the app's site in a WebView. On start it loads either a URL left behind by a push message
 * or a home URI built from the stored userstr and token. Push URLs that arrive while the screen is
 * open come in through MyReceiver and go through the same loadURI. The title bar shows the page
 * title, its left button reloads the home page and its right button opens SetActivity. onDestroy
 * blanks the stored token and unregisters the receiver that onCreate registered.
 */
package com.Mideto.CypaLife.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.Mideto.CypaLife.Manifest;
import com.Mideto.CypaLife.R;
import com.Mideto.CypaLife.util.Util;

public class WebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onResume and cleared in onDestroy. SetActivity uses it to finish this screen on
	 * logout.
	 */
	public static WebViewActivity instance = null;
	private Button backButton;
	private Button setButton;
	private TextView titleView;
	private WebView webView;
	private SharedPreferences preferences;
	private ProgressDialog loading;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		receiver =new MyReceiver();
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("com.Mideto.CypaLife.push.url");
		// Only senders that hold the JPUSH_MESSAGE permission can deliver to this receiver, and
		// onDestroy unregisters it.
		registerReceiver(receiver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
		backButton = (Button) findViewById(R.id.title_left);
		setButton = (Button) findViewById(R.id.title_right);
		titleView = (TextView) findViewById(R.id.title_center);

		preferences = getSharedPreferences("cypalife", Activity.MODE_PRIVATE);
		webView = (WebView) findViewById(R.id.webView1);
		String url = preferences.getString("pushurl", "");
		// A pending pushurl is opened once and then blanked, so the next start loads the home URI
		// instead.
		if (!TextUtils.isEmpty(url)) {
			loadURI(url);
			System.out.println("@@@@@url:"+url);
			preferences.edit().putString("pushurl", "").commit();
		}else{
			loadURI(getURI());
		}
		
		

		backButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		System.out.println("webactivity onResume");
		
		JPushInterface.init(this);   
		                           

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// Empties the stored token, so URIs built after this carry an empty token until a new one
		// is saved.
		preferences.edit().putString("token", "").commit();
		unregisterReceiver(receiver);
		System.out.println("webactivity onDestroy");
	}

	private void loadURI(String url) {

		// Each call installs fresh clients before loading, so push loads and button loads get the
		// same title handling and link handling.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Only the text before the first '-' is shown, so "News-Site" becomes "News". A
				// title without '-' is shown whole.
				String titleString = title.split("-")[0];
				titleView.setText(titleString);
				
				// The back button is hidden on pages whose title contains this fixed text and
				// shown on all other pages.
				if (titleString.contains("\u65b0\u6d3e\u751f\u6d3b")) {
					backButton.setVisibility(View.GONE);
				}else{
					backButton.setVisibility(View.VISIBLE);
				}
			};
		});
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	private String getURI() {
		StringBuilder uri = new StringBuilder("http://www.example-app.example/app/");
		uri.append("?userstr=");
		uri.append(Util.md5String(preferences.getString("userstr", "")));
		uri.append("&token=");
		uri.append(preferences.getString("token", ""));
		// Log the URI without the session token
		System.out.println("\ufffd\ufffd\u04b3\ufffd\ufffd" + uri.substring(0, uri.indexOf("&token=")));
		return uri.toString();
	}

	/**
	 * The first back press only shows a hint; a second one within two
	 * seconds is passed on and leaves the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only a back press while isExit is false is consumed here. A second back press, or any
		// other key, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f",
					Toast.LENGTH_SHORT).show();
			// The message arrives 2000 ms later and clears isExit, which closes the double-press
			// window.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Being static, the flag is shared by every instance of this activity.
	 */
	private static boolean isExit = false;

	// Resets the exit flag once the double-press window has passed
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Opens tel: links in the dialer and keeps all other links in the WebView,
	 * showing a progress dialog while a page loads.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the app handles every URL itself. Links starting with "tel" go
			// to the dialer, and all others are loaded in this same view.
			if (url.startsWith("tel")) {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_DIAL);
				it.setData(Uri.parse(url));
				startActivity(it);
			} else {
				view.loadUrl(url);
			}

			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Dismissing the old dialog first keeps a single spinner when a new page starts before
			// the previous one has finished.
			if (loading != null)
				loading.dismiss();
			loadingProgressDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			loading.dismiss();

		}

	}

	private void loadingProgressDialog() {
		loading = new ProgressDialog(this);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading.setMessage("\u52a0\u8f7d\u4e2d......");
		loading.setIndeterminate(false);
		loading.setCanceledOnTouchOutside(false);
		// The back key can dismiss the spinner, but touches outside it cannot.
		loading.setCancelable(true);
		loading.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// The left button reloads the home URI; it does not step back through the WebView
			// history.
			loadURI(getURI());
			break;
		case R.id.title_right:
			startActivity(new Intent(WebViewActivity.this, SetActivity.class));
			break;

		default:
			break;
		}

	}
	
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.Mideto.CypaLife.push.url".equals(action)) {
				// Each matching broadcast loads its pushurl extra in the current WebView.
				String url =intent.getStringExtra("pushurl");
				loadURI(url);
				
			}
		}
		
	}

	
}
