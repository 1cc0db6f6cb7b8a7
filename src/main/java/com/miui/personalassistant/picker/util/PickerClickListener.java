/*
 * View click handler whose type decides what target must be: type 0 invokes a NoArgSupplier, type
 * 1 starts an activity from a RecommendationFragment, and any other type delegates to a wrapped
 * View.OnClickListener.
 */
package com.miui.personalassistant.picker.util;

import android.content.Intent;
import android.view.View;

import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationFragment;

import functions.NoArgSupplier;

/**
 * 按type分发的view点击事件
 */
public final class PickerClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public PickerClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
            PopupWindowToast toast = PopupWindowToast.INSTANCE;
            NoArgSupplier callback = (NoArgSupplier) this.target;
            // A null target is ignored for type 0 and for the default branch, while type 1 uses
            // the fragment without a null check.
            if (callback != null) {
                callback.invoke();
            }
            break;
            case 1:
            // The intent carries only an action, so the activity to start is found by intent
            // filter.
            Intent intent = new Intent();
            intent.setAction("com.miui.personalassistant.service.zalneza.setting.test.DevTestActivity");
            RecommendationFragment fragment = (RecommendationFragment) this.target;
            fragment.startActivity(intent);
            break;
            default:
            View.OnClickListener listener = (View.OnClickListener) this.target;
            if (listener != null) {
                listener.onClick(view);
            }
            break;
        }
    }
}
