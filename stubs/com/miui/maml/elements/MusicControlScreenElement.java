package com.miui.maml.elements;

/**
 * Stand-in for the MAML engine's music control element (the element of a widget theme that shows
 * and drives the playing media; the engine library is not served by a registry). The engine posts
 * a refresh of the element's display to the main thread; here the element keeps that refresh, and
 * running the queued update runs it once and clears it. It draws nothing.
 */
public class MusicControlScreenElement {
    /** The display refresh waiting for the main thread; null when none is queued. */
    public Runnable queuedUpdate;

    /** Runs the element's queued display refresh, if any, once. */
    public static void runQueuedUpdate(MusicControlScreenElement element) {
        Runnable update = element.queuedUpdate;
        element.queuedUpdate = null;
        if (update != null) {
            update.run();
        }
    }
}
