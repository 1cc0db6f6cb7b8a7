package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse;
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditImageSelectConfigView;

import functions.Callback;

/**
 * Id 0 passes a detail response to the fragment. Any other id passes a String image path to the
 * image config view.
 */
public final class DetailResponseFunction implements Callback {
    public final int id;
    public final Object target;

    public DetailResponseFunction(Object obj, int id) {
        this.id = id;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return PickerDetailFragment.onPickerDetailResponse((PickerDetailFragment) this.target, (PickerDetailResponse) obj);
            default:
                return EditImageSelectConfigView.onImagePathSelected((EditImageSelectConfigView) this.target, (String) obj);
        }
    }
}
