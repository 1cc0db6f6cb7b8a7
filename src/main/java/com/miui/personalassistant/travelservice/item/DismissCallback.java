/*
 * Dropdown popup dismiss callback. a() nulls the single-choice menu's popup window, list view and
 * content view fields, so the menu no longer holds them after dismissal.
 */
package com.miui.personalassistant.travelservice.item;

import miuix.popupwidget.widget.DropDownPopupWindow;

public final class DismissCallback extends DropDownPopupWindow.c_2
{
    public final PaCompatDropDownSingleChoiceMenu menu;

    // Drops the menu's references to the popup and its views.
    public final void a()
    {
        menu.popupWindow = null;
        menu.listView = null;
        menu.contentView = null;
    }

    public DismissCallback(PaCompatDropDownSingleChoiceMenu paCompatdropdownsinglechoicemenu)
    {
        menu = paCompatdropdownsinglechoicemenu;
    }
}
