/*
 * Counts down sixty seconds on a code-send button. Each tick relabels the button with the
 * remaining seconds and detaches its click listener. Finishing restores the plain text and makes
 * the view the listener again.
 */
package com.miui.personalassistant.service.base;

import android.os.CountDownTimer;

public final class CodeCountdownTimer extends CountDownTimer {

    public final CodeVerifyView view;
    public final String text;

    public CodeCountdownTimer(CodeVerifyView view, String text) {
        super(60000, 100);
        this.view = view;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 45900 ms left shows the text followed by (45).
        String leftTip = text + "(" + (millisUntilFinished / 1000) + ")";

        view.sendCodeButton.setText(leftTip);
        view.onCountdownTick();
        view.sendCodeButton.setOnClickListener(null);
    }

    @Override
    public void onFinish() {
        view.sendCodeButton.setText(text);
        view.sendCodeButton.setOnClickListener(view);
    }

}
