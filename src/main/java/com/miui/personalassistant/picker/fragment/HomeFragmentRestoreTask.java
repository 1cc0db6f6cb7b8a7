/*
 * Restores the picker's home page when run. It looks up any existing home fragment by tag and has
 * the navigator prepare it with the saved state and the host's controller. It then asks the host
 * to show the fragment together with what the preparation returned.
 */
package com.miui.personalassistant.picker.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment;

public final class HomeFragmentRestoreTask implements Runnable {
    public final PickerFragmentNavigator presenter;
    public final Bundle savedState;

    public HomeFragmentRestoreTask(PickerFragmentNavigator pickerFragmentNavigator, Bundle bundle) {
        this.presenter = pickerFragmentNavigator;
        this.savedState = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PickerFragmentNavigator navigator = this.presenter;
        // Reuse the home fragment if it is already attached.
        Fragment fragment = navigator.host.fragmentManager.findFragmentByTag("picker_fragment_home");
        // A missing fragment, or one of another type under that tag, becomes null, and that null
        // is what both calls below receive.
        PickerHomeFragment homeFragment = fragment instanceof PickerHomeFragment ? (PickerHomeFragment) fragment : null;
        FragmentHost host = navigator.host;
        FragmentController controller = host.controller;
        host.showFragment(homeFragment, PickerFragmentNavigator.prepareHomeFragment(homeFragment, this.savedState, controller));
    }
}
