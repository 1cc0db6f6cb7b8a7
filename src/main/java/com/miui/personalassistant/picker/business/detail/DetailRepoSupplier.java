/*
 * Factory picked by type. Type 0 returns a new WidgetEditValidator and any other type returns a
 * new EditableScrollView.OperationComposer. Each invoke creates a fresh instance, with nothing
 * cached.
 */
package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.service.travel.views.EditableScrollView;

import functions.NoArgSupplier;

public final class DetailRepoSupplier implements NoArgSupplier {

    public DetailRepoSupplier(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                return new com.miui.personalassistant.picker.business.detail.utils.WidgetEditValidator();
            default:
                return new EditableScrollView.OperationComposer();
        }
    }

    public final int type;
}
