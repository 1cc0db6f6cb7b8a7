package com.miui.personalassistant.picker.business.detail.widget;

import com.miui.maml.widget.edit.OneConfig;

import ok.l_2;

public final class MamlConfigConsumer implements l_2 {
    public final PickerDetailEditMamlContainer container;

    public MamlConfigConsumer(PickerDetailEditMamlContainer pickerDetailEditMamlContainer) {
        this.container = pickerDetailEditMamlContainer;
    }

    @Override // ok.l_2
    public final Object invoke(Object obj) {
        // The config comes first and the container second, the reverse of the order used by
        // observeVarConfigs.
        return PickerDetailEditMamlContainer.restoreCurrentItemResPath((OneConfig) obj, this.container);
    }
}
