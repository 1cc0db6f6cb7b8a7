/*
 * Serves as both a Supplier and a lunar-toggle listener over one stored target. get picks by kind:
 * kind 0 queries shareable item info from a PickerImageTextViewModel, and other kinds call
 * callDeleteExpiredAndGetLatest on an ExpressMainFragment. The listener ignores kind and always
 * casts target to StretchableCalendarPanelPreference, so each instance can only serve the role its
 * target fits.
 */
package com.miui.personalassistant.picker.business.imagetext;

import androidx.core.util.Supplier;

import com.miui.personalassistant.service.express.fragment.ExpressMainFragment;

import miuix.appcompat.app.CalendarDateTimePickerPanel;
import miuix.preference.StretchableCalendarPanelPreference;

public final class LunarCheckedSupplier implements Supplier, CalendarDateTimePickerPanel.OnLunarCheckedChangeListener {
    public final int kind;
    public final Object target;

    public LunarCheckedSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Stores the lunar toggle state on the calendar panel preference
    @Override
    public void onLunarCheckedChanged(boolean checked) {
        ((StretchableCalendarPanelPreference)this.target).j0 = checked;
    }

    @Override
    public Object get() {
        int n = this.kind;
        Object object = this.target;
        switch (n) {
            case 0: {
                return PickerImageTextViewModel.queryCanShareItemInfo((PickerImageTextViewModel)object);
            }
            default: {
                return ExpressMainFragment.callDeleteExpiredAndGetLatest((ExpressMainFragment)object);
            }
        }
    }
}
