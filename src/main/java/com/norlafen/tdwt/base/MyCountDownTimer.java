package com.norlafen.tdwt.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the verification-code button: disabled and showing the seconds left, then
 * enabled again to request a new code.
 */
public class MyCountDownTimer extends CountDownTimer {
    private final Button button;
    private final Context context;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(context.getString(com.norlafen.tdwt.R.string.count_down_seconds, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(context.getString(com.norlafen.tdwt.R.string.get_verification_code));
    }
}
