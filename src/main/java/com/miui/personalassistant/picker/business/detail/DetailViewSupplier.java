/*
 * Supplier that chooses by type among three lookups on its target: a picker detail service from a
 * PickerDetailRepository, a new inner OperationHelper bound to an EditableScrollView, or the
 * view_btn TextView under a View.
 */
package com.miui.personalassistant.picker.business.detail;

import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.service.travel.views.EditableScrollView;

import functions.NoArgSupplier;

public final class DetailViewSupplier implements NoArgSupplier {

    public DetailViewSupplier(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    public final Object target;
    public final int type;

    @Override
    public final Object invoke() {
        Object obj = target;
        switch (type) {
            case 0:
                return PickerDetailRepository.providePickerDetailService((PickerDetailRepository) obj);
            case 1:
                return ((EditableScrollView) obj).new OperationHelper();
            default:
                // findViewById returns null when no view_btn exists under the target view, so the
                // caller receives null in that case.
                return (TextView) ((View) obj).findViewById(com.miui.personalassistant.R.id.view_btn);
        }
    }
}
