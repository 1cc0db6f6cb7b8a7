/*
 * Holds two untyped objects whose meaning depends on which interface is in use. As a Supplier,
 * entry is read as an AppWidgetItemInfo and holder as an ArrayList, and get builds an
 * UpdateAppInfo whose provider info is found by the entry's provider class name. As a popup menu
 * listener, holder is an ExpressItemViewHolder and entry an ExpressEntry, and the chosen item goes
 * to ExpressItemViewHolder.onMoreMenuItemSelected.
 */
package com.miui.personalassistant.service.express.adapter;

import android.view.MenuItem;

import androidx.core.util.Supplier;

import com.miui.personalassistant.picker.util.AppWidgetUtil;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.util.ArrayList;

import miuix.appcompat.widget.PopupMenu;

import widget.AppWidgetDelegate;

public final class ExpressMenuItemHandler implements PopupMenu.OnMenuItemClickListener, Supplier {
    public final Object entry;
    public final Object holder;

    /**
     * Arguments come as holder then entry, the reverse of the field order.
     */
    public ExpressMenuItemHandler(Object holder, Object entry) {
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public Object get() {
        AppWidgetDelegate.UpdateAppInfo updateAppInfo =
                new AppWidgetDelegate.UpdateAppInfo();
        updateAppInfo.setProviderInfo(AppWidgetUtil.findAppWidgetProviderInfo(
                ((AppWidgetItemInfo) entry).provider.getClassName(),
                (ArrayList) holder));
        return updateAppInfo;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return ExpressItemViewHolder.onMoreMenuItemSelected(
                (ExpressItemViewHolder) holder, (ExpressEntry) entry,
                menuItem);
    }
}
