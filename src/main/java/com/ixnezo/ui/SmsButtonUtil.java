/*
 * Runs a 60-second countdown on a verification-code button with one CountDownTimer per instance.
 * startCountDown disables the button and writes countDownText with the seconds left on each
 * one-second tick; onFinish then shows afterText and enables the button again. Both texts must be
 * set before the count starts.
 */
package com.ixnezo.ui;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时: 发送成功后按钮在倒计时期间不能点击, 显示剩余秒数, 结束后显示 afterText
 */
public class SmsButtonUtil {

	/** 倒计时总时长 60 秒 */
	private static final long COUNT_DOWN_MILLIS = 60 * 1000;

	private Button button;
	private String afterText;
	/** 倒计时文字, 含一个秒数占位符, 如 "%d秒后重新获取" */
	private String countDownText;
	private CountDownTimer timer;

	public SmsButtonUtil(Button button) {
		this.button = button;
	}

	public void setAfterText(String afterText) {
		this.afterText = afterText;
	}

	public void setCountDownText(String countDownText) {
		this.countDownText = countDownText;
	}

	/** 开始倒计时 */
	public void startCountDown() {
		// Any running timer is stopped first, so pressing again restarts the count instead of
		// running two timers on the same button.
		cancelCountDown();
		// Not clickable as well as disabled: the screen's own input watcher may enable the button
		// again while the count runs.
		button.setEnabled(false);
		button.setClickable(false);
		timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Rounding makes the first tick, at about 60,000 ms left, show 60 rather than 59.
				button.setText(String.format(countDownText, Math.round(millisUntilFinished / 1000f)));
			}

			@Override
			public void onFinish() {
				button.setText(afterText);
				button.setClickable(true);
				button.setEnabled(true);
			}
		};
		timer.start();
	}

	/** 停止倒计时, 如界面销毁时 */
	public void cancelCountDown() {
		// Cancelling does not restore the text or enable the button again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
