/*
 * Singleton content observer that watches the health steps URI and, on any change, broadcasts an
 * update intent limited to one receiving package. It is registered lazily from
 * Steps.getStepsFromMiHealth. An atomic flag makes register and unRegister idempotent, so repeated
 * calls never add a second registration or unregister twice.
 */
package com.miui.personalassistant.personalmanage.step;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.miui.personalassistant.config.PALog;

import java.util.concurrent.atomic.AtomicBoolean;

public class StepsObserver extends ContentObserver {

    private Context mContext;
    private static final String TAG = "StepsObserver";
    private AtomicBoolean mRegistered = new AtomicBoolean(false);
    private static StepsObserver instance;

    private StepsObserver(Context context) {
        // Callbacks run on the main thread, and the application context is kept so the singleton
        // holds no activity.
        super(new Handler(Looper.getMainLooper()));
        mContext = context.getApplicationContext();
    }

    public static StepsObserver get(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        synchronized (StepsObserver.class) {
            if (instance == null) {
                instance = new StepsObserver(context);
            }
        }
        return instance;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        PALog.d(TAG,"Steps onChange");

        Intent intent = new Intent("com.mi.pa.step.update");
        intent.setPackage("com.miui.home");
        mContext.sendBroadcast(intent);
    }

    public void register() {
        // notifyForDescendants is false, so only notifications for this exact URI reach onChange.
        if (mRegistered.compareAndSet(false, true)) {
            mContext.getContentResolver().registerContentObserver(
                    Uri.parse(Steps.CONTENT_URI_MI_HEALTH_STEPS), false, this);
        }
    }

    public void unRegister() {
        if (mRegistered.compareAndSet(true, false)) {
            mContext.getContentResolver().unregisterContentObserver(this);
        }
    }
}
