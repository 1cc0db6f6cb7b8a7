/*
 * Forwards every click to the action invoker fixed at construction and ignores the clicked view.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.View;

import com.miui.personalassistant.service.shortcut.page.index.ActionInvoker;

public final class ShortcutClickListener implements View.OnClickListener {
    public final ActionInvoker action;

    public ShortcutClickListener(ActionInvoker actionInvoker) {
        this.action = actionInvoker;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }
}
