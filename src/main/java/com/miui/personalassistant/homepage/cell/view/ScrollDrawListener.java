/*
 * On each draw, while the layout is waiting to suspend, checks whether the scenario with id 1384
 * is still held and schedules it to end. The waiting flag clears once that scenario is gone or the
 * layout's touchUpTime has passed.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.os.SystemClock;
import android.view.ViewTreeObserver;

import app.track2.ScenarioRecognitionHelper;

public final class ScrollDrawListener implements ViewTreeObserver.OnDrawListener {
    public final ScrollCellLayout layout;

    public ScrollDrawListener(ScrollCellLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onDraw() {
        ScrollCellLayout layout = this.layout;
        if (layout.isWaitingSuspend) {
            if (!ScenarioRecognitionHelper.holdingScenarios.containsKey(1384L)) {
                layout.isWaitingSuspend = false;
                return;
            }
            // Remaining time is capped at 32: with 100 left the scenario ends after 32, with 10
            // left after 10.
            long delay = layout.touchUpTime - SystemClock.uptimeMillis();
            if (delay <= 0) {
                layout.isWaitingSuspend = false;
            } else {
                ScenarioRecognitionHelper.endScenarioDelayed(1384L, Math.min(32L, delay));
            }
        }
    }
}
