/*
 * Watches the calendar events provider and forwards each change notification to one listener.
 * register and unRegister use an atomic flag so that each reaches the ContentResolver only once
 * per transition. When no listener is set, a change is only logged.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import com.miui.personalassistant.config.PALog;

import java.util.concurrent.atomic.AtomicBoolean;

public class CalendarObserver extends ContentObserver {
    private static final String TAG = "CalendarReceiver";
    private CalendarChangeListener listener;
    private AtomicBoolean mRegistered = new AtomicBoolean(false);

    public CalendarObserver() {
        // The Handler is built on the main looper, so onChange is delivered on the main thread no
        // matter which thread called register.
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        PALog.d(TAG,"CalendarObserver onChange");
        // A local copy guards against the listener being cleared between the null check and the
        // call.
        CalendarChangeListener current = listener;
        if (current != null){
            current.onCalendarChanged();
        }
    }

    public void register(Context context) {
        if (mRegistered.compareAndSet(false, true)) {
            // Passing true for notifyForDescendants means changes under any URI beneath
            // Events.CONTENT_URI also trigger onChange, not only changes to the exact URI.
            context.getContentResolver().registerContentObserver(
                    CalendarContract.Events.CONTENT_URI, true, this);
        }
    }

    public void unRegister(Context context) {
        if (mRegistered.compareAndSet(true, false)) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    public void setUpdateListener(CalendarChangeListener listener){
        this.listener = listener;
    }

    public interface CalendarChangeListener{
        void onCalendarChanged();
    }


}
