package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse;
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditImageSelectConfigView;

import functions.Callback;

/**
 * Callback chosen by id. Id 0 passes a PickerDetailResponse to the fragment's response handler.
 * Any other id passes a selected image path String to EditImageSelectConfigView, and the handler's
 * result is returned.
 */
public final class DetailResponseFunction implements Callback {
    public final int id;
    public final Object target;

    public DetailResponseFunction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        // The id decides both the target and argument types, so a mismatched pairing throws
        // ClassCastException.
        switch (this.id) {
            case 0:
                return PickerDetailFragment.onPickerDetailResponse((PickerDetailFragment) this.target, (PickerDetailResponse) value);
            default:
                return EditImageSelectConfigView.onImagePathSelected((EditImageSelectConfigView) this.target, (String) value);
        }
    }
}
