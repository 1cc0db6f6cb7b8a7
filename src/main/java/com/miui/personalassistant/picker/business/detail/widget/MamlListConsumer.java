/*
 * Casts the single argument to List and passes it, with the container captured at construction, to
 * PickerDetailEditMamlContainer.observeVarConfigs, returning that method's result.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MamlListConsumer implements Function1 {
    public final PickerDetailEditMamlContainer container;

    public MamlListConsumer(PickerDetailEditMamlContainer pickerDetailEditMamlContainer) {
        this.container = pickerDetailEditMamlContainer;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object varConfigs) {
        // Only the List type is checked by this raw cast; element types are not.
        return PickerDetailEditMamlContainer.observeVarConfigs(this.container, (List) varConfigs);
    }
}
