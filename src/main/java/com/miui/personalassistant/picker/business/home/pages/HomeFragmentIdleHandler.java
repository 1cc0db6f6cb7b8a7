/*
 * Runs work when the message queue goes idle by calling PickerHomeFragment.onIdle with the stored
 * mode and fragment. Its boolean result follows the IdleHandler contract: true keeps the handler
 * registered for later idle periods, and false removes it after this call.
 */
package com.miui.personalassistant.picker.business.home.pages;

import android.os.MessageQueue;

public final class HomeFragmentIdleHandler implements MessageQueue.IdleHandler {
    public final PickerHomeFragment fragment;
    public final int mode;

    public HomeFragmentIdleHandler(PickerHomeFragment pickerHomeFragment, int mode) {
        this.fragment = pickerHomeFragment;
        this.mode = mode;
    }

    @Override
    public final boolean queueIdle() {
        return PickerHomeFragment.onIdle(this.mode, this.fragment);
    }
}
