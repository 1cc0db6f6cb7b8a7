/*
 * Deferred step that first ends the tracked scenario with id 1373, then removes the held view from
 * its cell layout, passing true to removeWidgetInternal.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.View;

import app.track2.ScenarioRecognitionHelper;

public final class CellLayoutShowRunnable implements Runnable {
    public final CellLayout cellLayout;
    public final View view;

    public CellLayoutShowRunnable(CellLayout cellLayout, View view) {
        this.cellLayout = cellLayout;
        this.view = view;
    }

    @Override
    public final void run() {
        ScenarioRecognitionHelper.endScenario(1373L);
        this.cellLayout.removeWidgetInternal(this.view, true);
    }
}
