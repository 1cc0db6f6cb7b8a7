/*
 * Records one assistant-quit event through WidgetTracker, tagged with a fixed reason label.
 */
package app.track2;

public final class OnStopTrackTask implements Runnable {
    @Override
    public final void run() {
        WidgetTracker.trackAssistantQuit("\u5176\u4ed6");
    }
}
