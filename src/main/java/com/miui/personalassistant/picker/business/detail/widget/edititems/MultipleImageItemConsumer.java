/*
 * Adapts EditMultipleImageItemView.dispatchSelectListChanged to a Function1 by casting the
 * argument to a double array and returning the method's result.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import kotlin.jvm.functions.Function1;

public final class MultipleImageItemConsumer implements Function1 {
    public final EditMultipleImageItemView itemView;

    public MultipleImageItemConsumer(EditMultipleImageItemView editMultipleImageItemView) {
        this.itemView = editMultipleImageItemView;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object selectList) {
        // A List argument is rejected despite the parameter name; only a double[] or null passes
        // this cast.
        return EditMultipleImageItemView.dispatchSelectListChanged(this.itemView, (double[]) selectList);
    }
}
