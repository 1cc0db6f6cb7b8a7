/*
 * Packs one of three deferred actions into a Runnable, chosen by type, with two untyped arguments
 * that run casts according to that type: type 0 inserts an operation card, type 1 gives an edit
 * field focus and puts a search layout into input mode, and any other type records a widget being
 * added to a stack.
 */
package com.miui.personalassistant.homepage.operation;

import android.widget.EditText;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.picker.views.SearchLayout;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.stack.StackTracker;

public final class ActionRunnable implements Runnable {
    public final int type;

    /**
     * Callers must pair i with matching argument types, because run casts first and second without
     * checks and a mismatch throws ClassCastException.
     */
    public ActionRunnable(int i, Object obj, Object obj2) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        Object obj = this.second;
        Object obj2 = this.first;
        switch (this.type) {
            case 0:
                OperationCardManager.insertCard((OperationCardManager)obj2, (InsertingCard)obj);
                return;
            case 1:
                ((EditText)obj2).setFocusableInTouchMode(true);
                ((EditText)obj2).requestFocus();
                ((SearchLayout)obj).setInputActive(true);
                return;
            default:
                StackTracker.trackWidgetAddToStack((StackItemInfo)((ItemInfo)obj2), (ItemInfo)obj, -1);
                return;
        }
    }

    public final Object first;
    public final Object second;
}
