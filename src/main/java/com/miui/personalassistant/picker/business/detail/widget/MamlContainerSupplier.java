/*
 * Each invoke returns a new EditItemViewsHolderImpl from the edititems package; the supplier
 * itself keeps no state.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import kotlin.jvm.functions.Function0;

public final class MamlContainerSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new com.miui.personalassistant.picker.business.detail.widget.edititems.EditItemViewsHolderImpl();
    }
}
