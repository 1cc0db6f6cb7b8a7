/*
 * Stateless Runnable that calls the static PickerHomeActivity.updateCountLimitResultTask when run.
 */
package com.miui.personalassistant.picker.business.home.pages;

public final class HomeStaticRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        PickerHomeActivity.updateCountLimitResultTask();
    }
}
