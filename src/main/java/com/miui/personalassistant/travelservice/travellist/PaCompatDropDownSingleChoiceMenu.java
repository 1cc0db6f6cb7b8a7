/*
 * Holds the state for a single-choice drop-down menu shown in a DropDownPopupWindow, and passes
 * the popup's dismissal on to an optional listener.
 */
package com.miui.personalassistant.travelservice.travellist;

import android.content.Context;
import android.view.View;

import java.util.List;

import miuix.popupwidget.widget.DropDownPopupWindow;

public final class PaCompatDropDownSingleChoiceMenu implements DropDownPopupWindow.f_2 {
    public Context context;
    /**
     * Starts at -1 until an index is assigned.
     */
    public int selectedIndex = -1;
    public int width;
    public int offset = 0;
    /**
     * The list is capped at offset pixels once it holds this many items; -1 leaves it uncapped.
     */
    public int maxVisibleItemCount = -1;
    public List<String> items;
    public DropDownPopupWindow popupWindow;
    public View anchorView;
    public OnMenuListener listener;

    public PaCompatDropDownSingleChoiceMenu(Context context) {
        this.context = context;
    }

    /**
     * Runs as the DropDownPopupWindow.f_2 callback and does nothing when no listener is set.
     */
    @Override
    public final void onDismiss() {
        OnMenuListener onMenuListener = this.listener;
        if (onMenuListener != null) {
            onMenuListener.onDismiss();
        }
    }

    /**
     * Only onItemSelected must be implemented, since onShow and onDismiss default to empty bodies.
     */
    public interface OnMenuListener {
        void onItemSelected(PaCompatDropDownSingleChoiceMenu paCompatDropDownSingleChoiceMenu, int i);

        default void onShow() {
        }

        default void onDismiss() {
        }
    }
}
