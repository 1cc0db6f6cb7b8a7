package com.miui.personalassistant.picker.business.detail;

import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import miui.os.Build;
import miui.securityspace.ConfigUtils;

import store.StoreProvider;

/**
 * Supplier chosen by id. It yields one of: a new refresh animation helper, a clone-widget
 * availability check, a new empty MutableLiveData for intents, the current StoreProvider value, or
 * a date-time formatter to the minute.
 */
public final class DetailConfigSupplier implements functions.ActionCallback {
    public final int id;

    public DetailConfigSupplier(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return new com.miui.personalassistant.picker.business.detail.utils.PickerDetailRefreshAnimHelper();
            case 1:
                // clone widgets are unavailable for secondary users, in elder mode or without XSpace support
                int userId = android.os.Process.myUid() / 100000;
                boolean isElderMode = false;
                boolean supportXSpace;
                // If a call throws, elder mode keeps what was read so far, false if the first call
                // failed, and XSpace is assumed supported, so only the other checks can mark it
                // unavailable.
                try {
                    isElderMode = Build.getUserMode() == 1;
                    supportXSpace = ConfigUtils.isSupportXSpace();
                } catch (Throwable throwable) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.e("CloneWidgetFilter", "check xspace availability error", throwable);
                    supportXSpace = true;
                }
                // Available only for user 0, outside elder mode, with XSpace supported; for
                // example userId 10 makes unavailable true regardless of the other two.
                boolean unavailable = (userId == 0 && !isElderMode && supportXSpace) ? false : true;
                Log.i("CloneWidgetFilter", "userId=" + userId + ", elderMode=" + isElderMode + ", supportXSpace=" + supportXSpace + ", unavailable=" + unavailable);
                return Boolean.valueOf(unavailable);
            case 2:
                return new androidx.lifecycle.MutableLiveData<android.content.Intent>();
            case 3:
                return StoreProvider.getInstance().get();
            default:
                // Year-month-day with 24-hour hours and minutes under the Chinese locale; a new
                // formatter is built per call.
                return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.CHINA);
        }
    }
}
