/*
 * Stateless Runnable that calls PickerHomeActivity.endOpenScenarioLayoutTask when run.
 */
package com.miui.personalassistant.picker.business.home.pages;

public final class HomePageRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        PickerHomeActivity.endOpenScenarioLayoutTask();
    }
}
