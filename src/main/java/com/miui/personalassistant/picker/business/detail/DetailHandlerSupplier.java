package com.miui.personalassistant.picker.business.detail;

import android.os.Handler;
import android.os.Looper;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Supplier chosen by id: an editor helper, a 24-hour formatter with seconds, or a new Handler on
 * the main looper so posted work runs on the UI thread. Each call creates a new formatter or
 * Handler.
 */
public final class DetailHandlerSupplier implements functions.ActionCallback {
    public final int id;

    public DetailHandlerSupplier(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PickerDetailFragment.obtainEditorHelper();
            case 1:
                return DateTimeFormatter.ofPattern("HH:mm:ss", Locale.CHINA);
            default:
                return new Handler(Looper.getMainLooper());
        }
    }
}
