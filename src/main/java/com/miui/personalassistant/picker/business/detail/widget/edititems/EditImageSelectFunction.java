/*
 * ValueFunction adapter: a String image path passed to invoke is forwarded, with the stored
 * EditImageSelectConfigView, to EditImageSelectConfigView.onImagePathSelected, whose result is
 * returned; any other argument type throws ClassCastException.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import functions.ValueFunction;

public final class EditImageSelectFunction implements ValueFunction {
    public final EditImageSelectConfigView owner;

    public EditImageSelectFunction(EditImageSelectConfigView editImageSelectConfigView) {
        this.owner = editImageSelectConfigView;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object imagePath) {
        return EditImageSelectConfigView.onImagePathSelected(this.owner, (String) imagePath);
    }
}
