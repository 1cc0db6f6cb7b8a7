package com.miui.personalassistant.picker.business.detail;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.utils.DebugLog;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Supplier chosen by id. It returns the fragment's local resources, a 24-hour hour-minute
 * formatter, or a reflective handle on the private mItemViewType field of RecyclerView.ViewHolder.
 */
public final class DetailDefaultSupplier implements functions.ActionCallback {
    public final int id;

    public DetailDefaultSupplier(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PickerDetailFragment.getLocalResources();
            case 1:
                return DateTimeFormatter.ofPattern("HH:mm", Locale.CHINA);
            default:
                java.lang.reflect.Field itemViewTypeField;
                try {
                    // The field is made accessible here so callers can use it directly; if the
                    // lookup or setAccessible fails, null is returned and callers must handle it.
                    itemViewTypeField = RecyclerView.ViewHolder.class.getDeclaredField("mItemViewType");
                    itemViewTypeField.setAccessible(true);
                } catch (Throwable throwable) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.e("PickerViewPool", "mItemViewType not found, prefill disabled. Check proguard keep rule.", throwable);
                    return null;
                }
                return itemViewTypeField;
        }
    }
}
