/*
 * Gesture unlock screen that reads the pattern string stored under lock_key in the lock
 * preferences, and goes straight to WebViewActivity when none exists. Otherwise each drawn pattern
 * is compared with the stored one. A match closes any LoginActivity and opens WebViewActivity if
 * it is not already open. Three misses in a row wipe the lock preferences, close the main and
 * settings screens and send the user to LoginActivity. The static instance is set in onResume and
 * cleared in onDestroy so other screens can finish this one.
 */
package com.Mideto.CypaLife.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.Mideto.CypaLife.R;
import com.Mideto.CypaLife.view.LockPatternView;

/**
 * 解锁界面手势输入密码
 *
 */
public class LockActivity extends Activity implements
        LockPatternView.OnPatternListener {
    private static final String TAG = "LockActivity";
    private LockPatternView lockPatternView;
    private java.util.List<LockPatternView.Cell> lockPattern;
    public static LockActivity instance = null;
    /**
     * Remaining attempts; it is decremented on every detected pattern, a correct one included.
     */
    private int count = 3;
    private TextView clearLock;
    /**
     * Both flags come from launch extras: uselock forwards a successful unlock to
     * LockSetupActivity, and unlock removes the stored pattern; uselock wins if both are set.
     */
    private boolean uselock = false;
    private boolean unlock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_lock);
        SharedPreferences preferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
        String patternString = preferences.getString("lock_key", null);
        if (patternString == null) {// 未设置密码
            startActivity(new Intent(this, WebViewActivity.class));
            finish();
        } else {
            lockPattern = LockPatternView.stringToPattern(patternString);
            lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
            lockPatternView.setOnPatternListener(this);
            clearLock = (TextView) findViewById(R.id.clear_lock);
            clearLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 清除所有配置
                    getSharedPreferences("lock", MODE_PRIVATE).edit().clear()
                            .commit();
                    if (SetActivity.instance != null)
                        SetActivity.instance.finish();
                    if (WebViewActivity.instance != null)
                        WebViewActivity.instance.finish();
                    // Besides wiping the lock preferences, this sets autologin to false in the
                    // cypalife preferences before LoginActivity is shown.
                    getSharedPreferences("cypalife", MODE_PRIVATE).edit().putBoolean("autologin", false).commit();
                    startActivity(new Intent(LockActivity.this, LoginActivity.class));
                    finish();
                }
            });
            Intent intent = getIntent();
            uselock = intent.getBooleanExtra("uselock", false);
            unlock = intent.getBooleanExtra("unlock", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving the lock screen without drawing a
        // pattern.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(
            java.util.List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(java.util.List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternDetected");
        // Starting from 3, wrong tries leave 2, then 1, then 0, so the third miss falls into the
        // count <= 0 branch.
        count--;
        if (pattern.equals(lockPattern)){
            //解锁成功
            if (LoginActivity.instance != null) {
                //解锁成功之后关闭
                LoginActivity.instance.finish();
            }
            if (uselock) {
                //默认打开手势密码
                Intent intent = new Intent(this, LockSetupActivity.class);
                intent.putExtra("uselock", true);
                startActivity(intent);
            } else if (unlock) {
                // clear() runs first, so afterwards the lock preferences hold only unlock = true
                // and no lock_key, which makes the next LockActivity launch go straight to
                // WebViewActivity.
                getSharedPreferences("lock", MODE_PRIVATE).edit().clear()
                        .commit();
            getSharedPreferences("lock", MODE_PRIVATE).edit().putBoolean("unlock", true).commit();
            }
            if (WebViewActivity.instance == null) {
                //主界面未打开时启动主界面
                startActivity(new Intent(this, WebViewActivity.class));
            }
            finish();
        } else if (count > 0){
            // 密码验证错误
            Toast.makeText(this,
                    String.format("密码错误，还可以在输入 %d 次", count), Toast.LENGTH_SHORT)
                    .show();
            lockPatternView.clearPattern();
        } else if (count <= 0) {
            Toast.makeText(this, "你已经连续3次输错手势，手势解锁已关闭", Toast.LENGTH_LONG).show();
            // Same reset as the clear_lock handler, except that autologin is left untouched.
            getSharedPreferences("lock", MODE_PRIVATE).edit().clear().commit();
            if (WebViewActivity.instance != null) {
                WebViewActivity.instance.finish();
            }
            if (SetActivity.instance != null) {
                SetActivity.instance.finish();
            }
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // 解锁密码错误
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);// 进入以错误样式显示密码
            lockPatternView.clearPattern();// 清除输入手势
            Toast.makeText(this, R.string.lockpattern_error, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
