/*
 * A Runnable that defers one of two static calls, chosen by kind: kind 0 relays a string pair to
 * BasicEditItemView.relaySetMamlViewString, and any other kind calls
 * ExpressWidgetProvider.updateWidgets. The target, argument and extra fields are stored untyped
 * and cast only in run, so their types must match the kind given.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.content.Context;

import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;

import java.io.Serializable;

public final class BasicEditItemRunnable implements Runnable {
    public final Object argument;
    public final Serializable extra;
    public final int kind;
    public final Object target;

    public BasicEditItemRunnable(Object target, Object argument, Serializable extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 needs target to be a BasicEditItemView and both argument and extra to be
                // Strings.
                BasicEditItemView.relaySetMamlViewString((BasicEditItemView) this.target, (String) this.argument, (String) this.extra);
                return;
            default:
                // This branch needs target to be an ExpressWidgetProvider, argument a Context and
                // extra an int array.
                ExpressWidgetProvider.updateWidgets((ExpressWidgetProvider) this.target, (Context) this.argument, (int[]) this.extra);
                return;
        }
    }
}
