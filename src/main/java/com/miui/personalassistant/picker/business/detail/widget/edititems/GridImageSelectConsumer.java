/*
 * Adapts EditGridImageSelectConfigView.onImagePathSelected to a Function1: the argument is cast to
 * String and passed with the view captured at construction, and the method's result is returned. A
 * null argument passes the cast and reaches the method as null.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import kotlin.jvm.functions.Function1;

public final class GridImageSelectConsumer implements Function1 {
    public final EditGridImageSelectConfigView view;

    public GridImageSelectConsumer(EditGridImageSelectConfigView editGridImageSelectConfigView) {
        this.view = editGridImageSelectConfigView;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object imagePath) {
        return EditGridImageSelectConfigView.onImagePathSelected(this.view, (String) imagePath);
    }
}
