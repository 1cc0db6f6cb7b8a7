/*
 * Passes each detected click to the click-tracking thread by posting an empty message with code
 * 103 to that thread's handler.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.os.Handler;

import app.widget.click.ClickTrackThread;
import app.widget.click.WidgetValidClickManager;

import com.miui.personalassistant.homepage.utils.ClickDetector;

public final class ClickDetectedListener implements ClickDetector.OnClickDetectListener {
    @Override // com.miui.personalassistant.homepage.utils.ClickDetector.OnClickDetectListener
    public final void onClickDetected() {
        ClickTrackThread clickTrackThread = WidgetValidClickManager.INSTANCE.getThread();
        // The thread and its handler can both be missing. In either case the click is dropped, not
        // queued for later.
        if (clickTrackThread == null) {
            return;
        }
        Handler handler = clickTrackThread.getHandler();
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(103);
    }
}
