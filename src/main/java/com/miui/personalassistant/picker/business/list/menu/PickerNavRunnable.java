/*
 * Runs a task by action code. Code 0 notifies PickerNavFragment that its nav data changed. Any
 * other code makes an ExpressRepository send its package list synchronously.
 */
package com.miui.personalassistant.picker.business.list.menu;

import com.miui.personalassistant.service.express.ExpressRepository;

public final class PickerNavRunnable implements Runnable {

    public final int action;

    public final Object target;

    public PickerNavRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object obj = this.target;
        switch (action) {
            case 0:
                // The target must be the fragment for code 0; any other type throws
                // ClassCastException.
                PickerNavFragment.runNotifyNavDataChanged((PickerNavFragment) obj);
                return;
            default:
                ((ExpressRepository) obj).sendPackageListSync();
                return;
        }
    }
}
