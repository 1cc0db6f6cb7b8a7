/*
 * Runs resume work chosen by type: 0 starts a tracked session, and any other value runs a widget
 * sync.
 */
package app.track2;

import widget.sync.WidgetSyncHelper;

public final class ResumeTrackTask implements Runnable {

    public final int type;

    public ResumeTrackTask(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                // Set before the open event, so the later quit duration is measured from this
                // resume.
                CommonTracker.sessionStartTime = System.currentTimeMillis();
                // 唤起
                CommonTracker.trackAssistantOpen("其他");
                break;
            default:
                WidgetSyncHelper.syncWhenReset();
                break;
        }
    }
}
