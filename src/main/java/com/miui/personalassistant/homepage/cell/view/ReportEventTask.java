/*
 * Ends scenario 1373 in the scenario recognition helper each time it runs.
 */
package com.miui.personalassistant.homepage.cell.view;

import app.track2.ScenarioRecognitionHelper;

public final class ReportEventTask implements Runnable {
    @Override
    public final void run() {
        ScenarioRecognitionHelper.endScenario(1373L);
    }
}
