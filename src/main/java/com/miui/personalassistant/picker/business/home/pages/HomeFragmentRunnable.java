/*
 * Runnable that keeps a fragment and an index so a posted task can later call
 * PickerHomeFragment.runPostedTask with both. The index is passed through unchanged.
 */
package com.miui.personalassistant.picker.business.home.pages;

public final class HomeFragmentRunnable implements Runnable {
    public final PickerHomeFragment fragment;
    public final int index;

    public HomeFragmentRunnable(PickerHomeFragment pickerHomeFragment, int index) {
        this.fragment = pickerHomeFragment;
        this.index = index;
    }

    @Override
    public final void run() {
        PickerHomeFragment.runPostedTask(this.index, this.fragment);
    }
}
