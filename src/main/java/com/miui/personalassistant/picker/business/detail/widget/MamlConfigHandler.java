/*
 * Adapts a single OneConfig value into a call that restores the current edit item of the MAML edit
 * container held since construction, and returns whatever restoreCurrentItem returns.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import com.miui.maml.widget.edit.OneConfig;

import functions.ValueFunction;

public final class MamlConfigHandler implements ValueFunction {
    public final PickerDetailEditMamlContainer container;

    public MamlConfigHandler(PickerDetailEditMamlContainer container) {
        this.container = container;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object value) {
        PickerDetailEditMamlContainer pickerDetailEditMamlContainer = this.container;
        return PickerDetailEditMamlContainer.restoreCurrentItem((OneConfig) value, pickerDetailEditMamlContainer);
    }
}
