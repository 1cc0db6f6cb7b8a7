/*
 * Records an assistant open with the way "从桌面划入" when run.
 */
package app.track2;

public final class DesktopSwipeTask implements Runnable {

    @Override
    public void run() {
        CommonTracker.trackAssistantOpen("从桌面划入");
    }
}
