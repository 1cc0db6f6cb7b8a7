/*
 * Runs a 60-second countdown on a code-verification view's timer label, blocking clicks while it
 * runs and restoring the original label and the view's click handler when it ends.
 */
package com.miui.personalassistant.service.base;

import android.os.CountDownTimer;

public final class CodeVerifyCountDownTimer extends CountDownTimer {
    public final CodeVerifyView view;
    public final String originalText;

    public CodeVerifyCountDownTimer(CodeVerifyView view, String text) {
        // The total is 60000 ms with a 100 ms interval, so the label is rewritten ten times a
        // second though the shown seconds change once a second.
        super(60000L, 100L);
        this.view = view;
        this.originalText = text;
    }

    @Override
    public final void onFinish() {
        view.countDownTimerView.setText(originalText);
        view.countDownTimerView.setOnClickListener(view);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so with original text "X" and 42500 ms left the label reads
        // "X(42)".
        StringBuilder sb = new StringBuilder(originalText);
        sb.append("(");
        sb.append(millisUntilFinished / 1000);
        sb.append(")");
        String text = sb.toString();
        view.countDownTimerView.setText(text);
        view.adjustInputPadding();
        // Clearing the listener on every tick keeps the label unclickable until onFinish sets the
        // view back as listener.
        view.countDownTimerView.setOnClickListener(null);
    }
}
