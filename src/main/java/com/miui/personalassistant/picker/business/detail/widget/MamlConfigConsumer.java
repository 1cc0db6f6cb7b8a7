/*
 * Adapts PickerDetailEditMamlContainer.restoreCurrentItemResPath to a one-argument Kotlin
 * function: the argument is cast to OneConfig and passed along with the container captured at
 * construction.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import com.miui.maml.widget.edit.OneConfig;

import kotlin.jvm.functions.Function1;

public final class MamlConfigConsumer implements Function1 {
    public final PickerDetailEditMamlContainer container;

    public MamlConfigConsumer(PickerDetailEditMamlContainer pickerDetailEditMamlContainer) {
        this.container = pickerDetailEditMamlContainer;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object config) {
        // An argument that is not a OneConfig fails the cast with ClassCastException before the
        // container is reached.
        return PickerDetailEditMamlContainer.restoreCurrentItemResPath((OneConfig) config, this.container);
    }
}
