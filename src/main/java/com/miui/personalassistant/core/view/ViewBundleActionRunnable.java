/*
 * Runs one of two actions, picked by the type set at construction, and passes each the stored
 * target and arg. Type 0 applies scroll blur to an AssistContentView from a Bundle, and any other
 * type logs a restored OneConfig for a PickerDetailEditMamlContainer.
 */
package com.miui.personalassistant.core.view;

import android.os.Bundle;

import com.miui.maml.widget.edit.OneConfig;
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer;

public final class ViewBundleActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    public ViewBundleActionRunnable(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.type != 0) {
            PickerDetailEditMamlContainer.logAfterRestore((OneConfig) this.target, (PickerDetailEditMamlContainer) this.arg);
        } else {
            AssistContentView.applyScrollBlur((AssistContentView) this.target, (Bundle) this.arg);
        }
    }
}
