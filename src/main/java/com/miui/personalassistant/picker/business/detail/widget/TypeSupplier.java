/*
 * Returns, by kind, either whether the given MAML edit container has only one edit item (kind 0)
 * or the held value itself cast to a reflection Type.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import functions.NoArgSupplier;

import java.lang.reflect.Type;

public final class TypeSupplier implements NoArgSupplier {
    public final int kind;
    public final Object value;

    public TypeSupplier(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        int kind = this.kind;
        Object value = this.value;
        switch (kind) {
            case 0:
                return PickerDetailEditMamlContainer.isOnlyOneEditItemFor((PickerDetailEditMamlContainer) value);
            default:
                // A value that is not a Type makes this cast throw ClassCastException.
                return (Type) value;
        }
    }
}
