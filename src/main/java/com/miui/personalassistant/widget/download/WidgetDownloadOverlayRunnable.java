/*
 * A Runnable whose run only shows the request-failed toast through WidgetDownloadOverlayCallback.
 */
package com.miui.personalassistant.widget.download;

public final class WidgetDownloadOverlayRunnable implements Runnable {
    @Override
    public final void run() {
        WidgetDownloadOverlayCallback.showRequestFailedToast();
    }
}
