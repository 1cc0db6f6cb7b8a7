package com.miui.personalassistant.picker.business.detail.widget.edititems;

import ok.l_2;

public final class GridImageSelectConsumer implements l_2 {
    public final EditGridImageSelectConfigView view;

    public GridImageSelectConsumer(EditGridImageSelectConfigView editGridImageSelectConfigView) {
        this.view = editGridImageSelectConfigView;
    }

    @Override // ok.l_2
    public final Object invoke(Object obj) {
        // Expects a String path; any other type fails the cast before the view is notified.
        return EditGridImageSelectConfigView.notifyPathChanged(this.view, (String) obj);
    }
}
