/*
 * Wraps a 60-second CountDownTimer with one-second ticks around a get-code button. start disables
 * the button, each tick shows the remaining seconds, and the finish callback or setFinished(true)
 * cancels the timer and restores the button.
 */
package com.garvefen.sdk.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的60秒倒计时；结束前不能再次获取
 */
public class CodeCountDown {
    private static final long TOTAL = 60 * 1000;
    private static final long INTERVAL = 1000;
    private final TextView button;
    private final CountDownTimer timer;
    /**
     * Starts true, so the first request is allowed before any countdown has run.
     */
    private boolean finished = true;

    public CodeCountDown(TextView button) {
        this.button = button;
        this.timer = new CountDownTimer(TOTAL, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                CodeCountDown.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CodeCountDown.this.onFinish();
            }
        };
    }

    public void start() {
        finished = false;
        button.setEnabled(false);
        timer.start();
    }

    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 59400 ms left shows "59s".
        button.setText((millisUntilFinished / 1000) + "s");
    }

    public void onFinish() {
        setFinished(true);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * 标记为结束时停止计时并恢复按钮
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
        // setFinished(false) only clears the flag and leaves the timer and button untouched.
        if (finished) {
            timer.cancel();
            button.setEnabled(true);
            button.setText("获取验证码");
        }
    }
}
