/*
 * Calls ScenarioRecognitionHelper.markFirstFrame with a fixed value each time it runs.
 */
package com.miui.personalassistant.homepage.cell.view;

import app.track2.ScenarioRecognitionHelper;

public final class TrackRunnable implements Runnable {
    @Override
    public final void run() {
        ScenarioRecognitionHelper.markFirstFrame(1373L);
    }
}
