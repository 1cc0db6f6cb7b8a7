/*
 * Defers one of two calls, picked by opcode in run(): 0 loads the String argument into a web view
 * element, and any other value shows a download card's warning dialog for an ItemInfo argument.
 */
package com.miui.maml.elements;

import com.miui.personalassistant.widget.download.NeedDownloadCardView;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class BindRunnable implements Runnable {
    public final int opcode;
    public final Object payload;
    /**
     * Cast in run() to String or ItemInfo according to opcode; a mismatch throws
     * ClassCastException.
     */
    public final Comparable argument;

    public BindRunnable(Object obj, Comparable comparable, int i) {
        this.opcode = i;
        this.payload = obj;
        this.argument = comparable;
    }

    @Override
    public final void run() {
        Object obj = this.payload;
        switch (this.opcode) {
            case 0:
                WebViewScreenElement.runLoadTask((WebViewScreenElement) obj, (String) this.argument);
                return;
            default:
                NeedDownloadCardView.runPostInitWarningDialog((NeedDownloadCardView) obj, (ItemInfo) this.argument);
                return;
        }
    }
}
