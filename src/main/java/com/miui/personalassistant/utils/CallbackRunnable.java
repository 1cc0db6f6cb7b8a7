/*
 * Packs one of three deferred callbacks into a Runnable, chosen by kind, with two untyped payloads
 * whose expected types depend on that kind. Kind 0 passes the second payload to a Consumer. Kind 1
 * passes it as a Rect to an EventMessage's result listener. Any other kind hands a dialog and a
 * view to AlertDialog.e.
 */
package com.miui.personalassistant.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.core.util.Consumer;

import event.EventMessage;
import miuix.appcompat.app.AlertDialog;

public final class CallbackRunnable implements Runnable {

    public final int kind;
    public final Object primary;
    public final Object secondary;

    public CallbackRunnable(int kind, Object dataFirst, Object dataSecond) {
        this.kind = kind;
        this.primary = dataFirst;
        this.secondary = dataSecond;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object dataFirst = this.primary;
        Object dataSecond = this.secondary;
        // A null consumer or listener makes the run a no-op, and the casts throw
        // ClassCastException if the payloads do not match the kind.
        switch (i) {
            case 0:
                Consumer consumer = (Consumer) dataFirst;
                if (consumer != null) {
                    consumer.accept(dataSecond);
                    return;
                }
                return;
            case 1:
                EventMessage.RectResultListener rectResultListener = ((EventMessage) dataFirst).resultListener;
                if (rectResultListener != null) {
                    rectResultListener.onResult((Rect) dataSecond);
                    return;
                }
                return;
            default:
                AlertDialog.e((AlertDialog) dataFirst, (View) dataSecond);
                return;
        }
    }
}
