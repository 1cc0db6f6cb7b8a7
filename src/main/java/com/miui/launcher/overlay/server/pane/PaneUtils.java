package com.miui.launcher.overlay.server.pane;

/**
 * Marks the AI settings page as initialised from the AI center's terms dialog: its agree path
 * logs "init isFromCTA = true" and calls {@link #initPane()}; a plain start leaves the mark
 * unset ("init isFromCTA = false").
 */
public final class PaneUtils {
    private static volatile boolean sInitFromCta;

    private PaneUtils() {
    }

    public static void initPane() {
        sInitFromCta = true;
    }

    public static boolean isInitFromCta() {
        return sInitFromCta;
    }
}
