/*
 * Gesture setup screen that asks for a pattern twice. The first pattern of at least four cells is
 * copied into choosePattern, and the view moves straight on to waiting for the confirmation. The
 * second pattern is compared with it, and updateView's STEP_4 either saves it and closes or
 * reports the mismatch and lets the user draw again. step and confirm are shared between
 * onPatternDetected, updateView and onClick, and updateView runs after each change to step. The
 * saved lock_key is what LockActivity later reads back and compares.
 */
package com.Mideto.CypaLife.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Mideto.CypaLife.R;
import com.Mideto.CypaLife.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends Activity implements LockPatternView.OnPatternListener,
        View.OnClickListener {
    private static final String TAG = "LockSetupActivity";
    private LockPatternView lockPatternView;
    private Button leftButton, rightButton;
    private TextView closeView;
    private TextView titleView;
    private static final int STEP_1 = 1;// 第一次设置密码
    private static final int STEP_2 = 2;// 已记录第一次输入的手势
    private static final int STEP_3 = 3;// 再次输入以确认
    private static final int STEP_4 = 4;// 解锁密码确认
    /**
     * Current stage, one of STEP_1 to STEP_4; updateView never leaves it at STEP_2, because that
     * case advances to STEP_3 itself.
     */
    private int step;
    /**
     * Null until the first accepted pattern; whether it is null is what tells onPatternDetected if
     * a draw is the first one or the confirmation.
     */
    private List<LockPatternView.Cell> choosePattern;
    /**
     * Set by onPatternDetected just before step becomes STEP_4; updateView uses it to choose
     * between saving and rejecting.
     */
    private boolean confirm = false;
    /**
     * Launch extra that LockActivity sets when forwarding here after a successful unlock; only
     * when it is true does the close link write uselock = false.
     */
    private boolean uselock = false;
    public static LockSetupActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_lock_setup);
        lockPatternView = (LockPatternView) this.findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        closeView = (TextView) findViewById(R.id.clear_lock);
        titleView = (TextView) findViewById(R.id.textView1);
        // 屏蔽默认显示按钮
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        closeView.setOnClickListener(this);//点击关闭
        Intent intent = getIntent();
        uselock = intent.getBooleanExtra("uselock", false);
        step = STEP_1;
        updateView();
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

    /**
     * Brings the buttons and the pattern view in line with step; it is called after every change
     * to step and may change step itself.
     */
    private void updateView() {
        switch (step) {
            case STEP_1:// 开始第一次设置密码
                leftButton.setText(R.string.cancel);
                rightButton.setText(R.string.goon);
                rightButton.setTextColor(Color.GRAY);
                rightButton.setEnabled(false);
                // Resetting choosePattern makes the next draw count as the first one again.
                choosePattern = null;
                confirm = false;
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            case STEP_2:// 已记录第一次输入的手势
                leftButton.setText(R.string.try_again);
                rightButton.setText(R.string.goon);
                rightButton.setTextColor(Color.WHITE);
                rightButton.setEnabled(true);
                lockPatternView.disableInput();
                // STEP_2 is passed through at once: the recursive call shows the confirmation
                // state, so the try-again and continue settings above are immediately overwritten.
                step = STEP_3;
                updateView();
                break;
            case STEP_3:// 等待再次输入确认
                titleView.setText("");
                leftButton.setText(R.string.cancel);
                rightButton.setText(R.string.confirm);
                rightButton.setTextColor(Color.GRAY);
                rightButton.setEnabled(false);
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            case STEP_4:// 解锁密码确认
                leftButton.setText(R.string.cancel);
                if (confirm) {
                    rightButton.setText(R.string.confirm);
                    rightButton.setTextColor(Color.WHITE);
                    rightButton.setEnabled(true);
                    lockPatternView.disableInput();
                    // 保存密码到sharepreference
                    SharedPreferences preferences = getSharedPreferences("lock",
                            Activity.MODE_PRIVATE);
                    // Each value gets its own commit; unlock is written as false, replacing the
                    // unlock = true that LockActivity stores when the lock is removed.
                    preferences.edit()
                            .putString("lock_key",
                                    LockPatternView.patternToString(choosePattern))
                            .commit();
                    preferences.edit().putBoolean("uselock", true).commit();
                    preferences.edit().putBoolean("unlock", false).commit();
                    // LoginActivity is closed and WebViewActivity started only while LoginActivity
                    // is still open; otherwise finishing returns to the screen that launched this
                    // one.
                    if (LoginActivity.instance != null) {
                        LoginActivity.instance.finish();
                        startActivity(new Intent(this, WebViewActivity.class));
                    }
                    Toast.makeText(this, "手势密码设置完成！", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // On a mismatch step stays STEP_4 and choosePattern is kept, so the next draw
                    // is again checked against the first pattern instead of starting over.
                    rightButton.setText(R.string.confirm);
                    rightButton.setTextColor(Color.GRAY);
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);// 进入以错误样式显示密码
                    lockPatternView.enableInput();
                    rightButton.setEnabled(false);
                    lockPatternView.clearPattern();// 清除输入手势
                    Toast.makeText(this, "与上次设置不一致，请重新设置！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        SharedPreferences preferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
        switch (v.getId()) {
            case R.id.left_btn:// 取消按钮
                if (step == STEP_1 || step == STEP_3 || step == STEP_4) {
                    finish();
                } else if (step == STEP_2) {
                    step = STEP_1;
                    updateView();
                }
                break;
            case R.id.right_btn:// 继续/确认按钮
                if (step == STEP_2) {
                    step = STEP_3;
                    updateView();
                } else if (step == STEP_4) {
                    // 密码设置完成
                    preferences.edit()
                            .putString("lock_key",
                                    LockPatternView
                                            .patternToString(choosePattern))
                            .commit();
                    preferences.edit().putBoolean("uselock", true).commit();
                    // Unlike updateView's STEP_4, this path leaves unlock as it is and opens
                    // LockActivity after saving.
                    Intent intent = new Intent(this, LockActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.clear_lock:// 取消密码设置
                // 若不是从设置界面进入
                if (SetActivity.instance == null) {
                    // 若在登录界面取消手势设置
                    if (LoginActivity.instance != null) {
                        // 关闭登陆界面
                        LoginActivity.instance.finish();
                    }
                    // Reached only when no SetActivity instance is alive; LoginActivity, if open,
                    // has just been closed. When launched from settings, the screen simply
                    // finishes.
                    startActivity(new Intent(this,
                            WebViewActivity.class));
                }
                if (uselock) {//若为默认，更新sharepreference，且关闭手势密码
                    preferences.edit().putBoolean("uselock", false).commit();
                }
                finish();
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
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
        // 手势至少需要连接4个点
        if (pattern.size() < 4) {
            // Example: a three-cell pattern is rejected here and step and choosePattern stay
            // unchanged, whether it was a first draw or a confirmation.
            Toast.makeText(this,
                    R.string.lockpattern_recording_incorrect_too_short,
                    Toast.LENGTH_LONG).show();
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);// 进入以错误样式显示密码
            lockPatternView.clearPattern();// 清除输入手势
            return;
        } else if (choosePattern == null) {// 若第一次输入，则记录手势，并刷新界面
            // A separate ArrayList is kept, so the stored pattern does not share the list object
            // passed to this callback.
            choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
            step = STEP_2;
            updateView();
        } else {
            // Example: a five-cell first pattern followed by the same five cells in the same order
            // gives confirm = true; the same cells in another order fail List.equals and give
            // false.
            if (choosePattern.equals(pattern)) {
                confirm = true;
            } else {
                confirm = false;
            }
            step = STEP_4;
            updateView();
        }
    }
}
