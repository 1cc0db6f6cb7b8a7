/*
 * Holds the state of a drop-down single-choice menu: anchor and content views, popup window, list
 * view, items, listener, adapter, selected index and size limits. Only fields and two constructors
 * are defined here, and the listener interface declares no methods.
 */
package com.miui.personalassistant.travelservice.item;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import miuix.popupwidget.widget.DropDownPopupWindow;

public final class PaCompatDropDownSingleChoiceMenu {
    public Context context;

    public View anchorView;

    public View contentView;

    public DropDownPopupWindow popupWindow;

    public ListView listView;

    public ArrayList<String> items;

    public OnMenuListener listener;

    public StationMenuAdapter adapter;

    /**
     * Starts at 0, the first item, until something assigns it.
     */
    public int selectedIndex;

    public int width;

    public int height;

    /**
     * The list is capped at maxListHeight once it holds maxVisibleItemCount items; -1 (and a
     * height of 0) leaves it uncapped.
     */
    public int maxVisibleItemCount = -1;

    public int maxListHeight;

    /**
     * Leaves context null, so it must be set before anything uses it.
     */
    public PaCompatDropDownSingleChoiceMenu() {
    }

    public PaCompatDropDownSingleChoiceMenu(Context context) {
        this.context = context;
    }

    public interface OnMenuListener {
    }
}
