/*
 * Handles a view click according to the type fixed at construction. Type 0 runs target as an
 * ActionCallback; every other type treats target as a BottomSheetModal and sends the click either
 * to the edit fragment's back-press handler or to the modal itself.
 */
package com.miui.personalassistant.picker.util;

import android.view.View;

import functions.ActionCallback;

import com.miui.personalassistant.maml.edit.EditMamlActivity;
import com.miui.personalassistant.maml.edit.FenriLiaFragment;

import miuix.bottomsheet.BottomSheetModal;

/**
 * 点击事件封装类，用type区分行为
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                PopupWindowToast instance = PopupWindowToast.INSTANCE;
                // A null callback is skipped, while a target of another class throws
                // ClassCastException.
                ActionCallback callback = (ActionCallback) target;
                if (callback != null) {
                    callback.invoke();
                }
                break;
            default:
                BottomSheetModal bottomSheetModal = (BottomSheetModal) target;
                if (bottomSheetModal.l != null) {
                    // When l is set, its target must be an EditMamlActivity; a non-null
                    // editFragment takes the click, and the modal is then left untouched.
                    FenriLiaFragment onBackPressCallback = ((EditMamlActivity) bottomSheetModal.l.target).editFragment;
                    if (onBackPressCallback != null) {
                        onBackPressCallback.onBackPressCallback();
                        break;
                    }
                }
                // Otherwise a() runs only when e() returns true and i is false.
                if (!bottomSheetModal.e() || bottomSheetModal.i) {
                    break;
                } else {
                    bottomSheetModal.a();
                    break;
                }
        }
    }
}
