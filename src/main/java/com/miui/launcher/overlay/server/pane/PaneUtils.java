package com.miui.launcher.overlay.server.pane;

/**
 * Called by the AI center's terms dialog on its agree path ("init isFromCTA = true"). Nothing in the
 * tree reads a result of it, so it keeps no state.
 */
public final class PaneUtils {
    private PaneUtils() {
    }

    public static void initPane() {
    }
}
