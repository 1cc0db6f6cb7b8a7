/*
 * Records one assistant-open event through WidgetTracker, tagged with a fixed source label.
 */
package app.track2;

public final class DesktopSwipeTrackTask implements Runnable {
    @Override
    public final void run() {
        WidgetTracker.trackAssistantOpen("\u4ece\u684c\u9762\u5212\u5165");
    }
}
