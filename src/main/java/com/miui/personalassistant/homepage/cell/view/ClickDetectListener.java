/*
 * Forwards each detected click to the overlay messenger's handler as empty message 103, and
 * supplies a static helper that appends a prefix, a long and a suffix to a builder.
 */
package com.miui.personalassistant.homepage.cell.view;

import com.miui.personalassistant.homepage.utils.ClickDetector;

import overlay.OverlayMessenger;
import overlay.OverlayMessengerHolder;

public final class ClickDetectListener implements ClickDetector.OnClickDetectListener {
    public static void appendValue(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    @Override
    public void onClickDetected() {
        OverlayMessenger messenger = OverlayMessengerHolder.messenger;
        // With no messenger or no handler the click is dropped.
        if (messenger != null && messenger.handler != null) {
            messenger.handler.sendEmptyMessage(103);
        }
    }
}
