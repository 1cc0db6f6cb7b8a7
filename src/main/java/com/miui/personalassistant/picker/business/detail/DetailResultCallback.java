package com.miui.personalassistant.picker.business.detail;

import androidx.activity.result.ActivityResultCallback;

import miuix.bottomsheet.BottomSheetModal;

/**
 * Activity result callback that passes its target, cast to PickerDetailFragment, and the Integer
 * result to PickerDetailFragment.onCreateCallback.
 */
public final class DetailResultCallback implements ActivityResultCallback, BottomSheetModal.OnDismissListener {
    public final Object target;

    public DetailResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // The result must be an Integer, or the cast fails.
        PickerDetailFragment.onCreateCallback((PickerDetailFragment) this.target, (Integer) result);
    }
}
