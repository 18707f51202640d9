/*
 * A RelativeLayout that reports soft-keyboard changes by comparing its new height with its old
 * one. It calls the single registered listener with -3 when the height shrinks and -2 when it
 * grows.
 */
package com.Mideto.CypaLife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 根布局：高度变化时报告软键盘的弹出(-3)与收起(-2)
public class KeyboardLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	private onKybdsChangeListener listener;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is not a keyboard change; changes of width alone
		// are skipped too.
		if (listener == null || oldh == 0 || h == oldh) {
			return;
		}
		// For example, a height going from 1800 to 1000 reports KEYBOARD_STATE_SHOW.
		listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW
				: KEYBOARD_STATE_HIDE);
	}

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
