/*
 * Watches the sleep report URI and, on any change, broadcasts an update intent to one fixed
 * package. get lazily creates a single instance holding the application context, and
 * querySleepReport registers it with the cursor's notification URI. mRegistered makes register a
 * no-op while already registered and unRegister a no-op while not, so repeated calls never
 * register twice.
 */
package com.miui.personalassistant.personalmanage.sleep;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.miui.personalassistant.config.PALog;

import java.util.concurrent.atomic.AtomicBoolean;

public class SleepReportObserver extends ContentObserver {
    private static final String TAG = "SleepReportObserver";

    private Context mContext;
    private AtomicBoolean mRegistered = new AtomicBoolean(false);

    private static SleepReportObserver instance;

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static SleepReportObserver get(Context context) {
        synchronized (SleepReportObserver.class) {
            if (instance == null) {
                synchronized (SleepReportObserver.class) {
                    instance = new SleepReportObserver(context);
                }
            }
        }

        return instance;
    }

    private SleepReportObserver(Context context) {
        // The main-looper Handler means onChange is delivered on the main thread.
        super(new Handler(Looper.getMainLooper()));
        mContext = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        PALog.d(TAG, "Sleep Report onChange");
        Intent intent = new Intent("com.mi.pa.sleep.update");
        intent.setPackage("com.miui.home");
        mContext.sendBroadcast(intent);
    }

    public void register() {
        if (mRegistered.compareAndSet(false, true)) {
            ContentResolver resolver = mContext.getContentResolver();
            // notifyForDescendants is false, so only changes to this exact URI are reported.
            resolver.registerContentObserver(SleepDataSource.URI_REPORT, false, this);
        }
    }

    public void register(Uri uri) {
        if (mRegistered.compareAndSet(false, true)) {
            ContentResolver resolver = mContext.getContentResolver();
            if (uri == null) {
                resolver.registerContentObserver(SleepDataSource.URI_REPORT, false, this);
            } else {
                PALog.i(TAG, "register uri = " + uri.toString());
                resolver.registerContentObserver(uri, false, this);
            }
        }
    }

    /**
     * Clears the flag so that a later register call can attach again.
     */
    public void unRegister() {
        if (mRegistered.compareAndSet(true, false)) {
            mContext.getContentResolver().unregisterContentObserver(this);
        }
    }
}
