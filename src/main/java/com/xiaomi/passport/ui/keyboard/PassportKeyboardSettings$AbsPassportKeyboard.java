/*
 * An abstract keyboard view that also implements KeyboardView's key-action listener and
 * KeyboardState. Every listener callback is final with an empty body, so subclasses cannot change
 * how key events are handled.
 */
package com.xiaomi.passport.ui.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import keyboardstate.KeyboardState;

public abstract class PassportKeyboardSettings$AbsPassportKeyboard extends KeyboardView implements KeyboardView.OnKeyboardActionListener, KeyboardState {

    /**
     * Both constructors only forward to KeyboardView, so the view can be built from XML with or
     * without a default style.
     */
    public PassportKeyboardSettings$AbsPassportKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PassportKeyboardSettings$AbsPassportKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onKey(int primaryCode, int[] keyCodes) {
        // isReady() is not defined in this class.
        if (!isReady()) {
            return;
        }
    }

    @Override
    public final void onText(CharSequence text) {
    }

    @Override
    public final void swipeLeft() {
    }

    @Override
    public final void swipeRight() {
    }

    @Override
    public final void swipeDown() {
    }

    @Override
    public final void swipeUp() {
    }

    @Override
    public final void onPress(int primaryCode) {
    }

    @Override
    public final void onRelease(int primaryCode) {
    }
}
