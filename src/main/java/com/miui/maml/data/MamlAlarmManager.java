/*
 * Keeps a per-minute tick going with one-shot exact alarms set just past each minute boundary. A
 * receiver for TIME_ACTION handles each alarm by setting the next one and calling the listener, so
 * the chain continues only while the manager is resumed. Scheduling and cancelling run on the
 * local task executor under mAlarmLock. In normal use a caller sets the listener, calls
 * startAlarm, toggles setResumed, and ends with stop.
 */
package com.miui.maml.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.maml.util.ExecutorHelper;
import com.miui.maml.util.MamlLog;
import com.miui.maml.util.WakeLock;

import java.util.Calendar;

public class MamlAlarmManager {
    private static final String TAG = "MamlAlarmManager";

    /**
     * 秒 ms
     */
    private static final int TIME_SECOND = 1000;

    /**
     * Used as scratch space by roundToNextMinute. On the paths shown it is touched only from tasks
     * holding mAlarmLock.
     */
    protected Calendar mCalendar;
    private Context mContext;
    private AlarmManager mAlarmManager;
    private MamlTimeUpdateListener mListener;
    private PendingIntent mPendingIntent;
    private static final String TIME_ACTION = "com.maml.AlarmManager.TIME_TICK";
    /**
     * Static and shared across instances, so each PendingIntent gets a new request code.
     * Incrementing past Integer.MAX_VALUE wraps to a negative value.
     */
    private static int sRequestCode;
    /**
     * Volatile because it is read on the receiver thread and on the executor, and written by
     * callers.
     */
    private volatile boolean isResumed = true;
    private volatile boolean mReceiverRegistered = false;  // 标记receiver是否已注册
    private final Object mAlarmLock = new Object();
    // 唤醒锁：让alarmmanager的唤醒的时候保持1s，让maml有时间做定时刷新
    private WakeLock mWakeLock;

    public interface MamlTimeUpdateListener {
        void onTimeUpdate();
    }

    public MamlAlarmManager(Context context) {
        mContext = context;
        mCalendar = Calendar.getInstance();
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mWakeLock = new WakeLock(mContext);
    }

    /**
     * Returning early while paused ends the minute chain until nextAlarm or startAlarm is called
     * again. The listener is notified only after the next alarm is set.
     */
    private void doNextAlarm() {
        if (mContext == null || mAlarmManager == null || !isResumed()) {
            return ;
        }

        long curTimeInMs = System.currentTimeMillis();
        mCalendar.setTimeInMillis(curTimeInMs);
        long nextTime = roundToNextMinute(curTimeInMs);

        final Intent intent = new Intent(TIME_ACTION);

        // 取消上一次的定时，再以新的请求码重新设定
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
            mPendingIntent.cancel();
        }

        // A one-shot intent fires once, so every tick builds a new PendingIntent under a fresh
        // request code.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

        mPendingIntent = PendingIntent.getBroadcast(mContext, nextRequestCode(), intent, flags);

        // 允许在 Doze 模式下唤醒，精确到下一分钟
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, mPendingIntent);

        notifyTimeUpdate();
    }

    private void doPause() {
        if (mAlarmManager != null && mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
            mPendingIntent.cancel();
            mPendingIntent = null;
        }
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * Exceptions are logged and not rethrown, so a failing task does not escape to the executor.
     */
    private void runTaskSafely(Runnable runnable) {
        try {
            // 添加独立锁，防止并发执行Runnable导致的重复操作
            synchronized(mAlarmLock) {
                runnable.run();
            }
        } catch (Exception e) {
            MamlLog.e(TAG, "alarm task failed", e);
        }
    }

    private static synchronized int nextRequestCode() {
        return ++sRequestCode;
    }

    private void notifyTimeUpdate() {
        if (mListener != null) {
            mListener.onTimeUpdate();
        }
    }

    private void postAlarmTask(Runnable runnable) {
        ExecutorHelper.getLocalTaskExecutor().execute(() -> runTaskSafely(runnable));
    }

    /**
     * Broadcasts that arrive after pausing are only logged. The wake lock is held for up to one
     * second while the next alarm is set.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MamlLog.i(TAG, "onReceive " + intent.getAction() + ",isResumed:" + isResumed());
            if (TIME_ACTION.equals(intent.getAction()) && isResumed()) {
                postAlarmTask(() -> {
                    mWakeLock.acquire(TIME_SECOND);
                    try {
                        doNextAlarm();
                    } finally {
                        mWakeLock.release();
                    }
                });
            }
        }
    };

    /**
     * Example: now = 12:00:30.500 gives 12:01:00.000 after zeroing and adding a minute, and
     * 12:01:00.001 is returned.
     */
    private long roundToNextMinute(long now) {
        mCalendar.setTimeInMillis(now);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.add(Calendar.MINUTE, 1);
        // The extra millisecond places the alarm strictly after the minute boundary.
        return (mCalendar.getTimeInMillis() + 1);
    }

    public boolean isResumed() {
        return isResumed;
    }

    public void nextAlarm() {
        postAlarmTask(this::doNextAlarm);
    }

    public void pause() {
        postAlarmTask(this::doPause);
    }

    public void setMamlTimeUpdateListener(MamlTimeUpdateListener listener) {
        mListener = listener;
    }

    public void setResumed(boolean resumed) {
        isResumed = resumed;
    }

    /**
     * If registerReceiver throws, the flag stays false, so a later call tries to register again.
     */
    public void startAlarm() {
        // 防止重复注册receiver
        if (mReceiverRegistered) {
            MamlLog.w(TAG, "startAlarm: receiver already registered, just reschedule");
            nextAlarm();
            return;
        }

        try {
            MamlLog.w(TAG, "startAlarm registerReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(TIME_ACTION);

            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);

            mReceiverRegistered = true;
            nextAlarm();
        } catch (Exception e) {
            MamlLog.e(TAG, "startAlarm failed", e);
        }
    }

    /**
     * pause() is only posted, so cancelling may run after the receiver is unregistered here. The
     * flag is cleared before unregistering, so a failure still leaves it false.
     */
    public void stop() {
        pause();
        try {
            if (mContext != null && mReceiverRegistered) {
                mReceiverRegistered = false;
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            MamlLog.e(TAG, "stop failed", e);
        }
        mListener = null;
        MamlLog.w(TAG, "unregisterReceiver");
    }

    /** Posted by MixedTaskRunnable case 0: schedules the next minute's alarm under the lock. */
    static void runAlarmTask(MamlAlarmManager manager) {
        // Runs on the caller's thread under the lock, not through the executor.
        manager.runTaskSafely(manager::doNextAlarm);
    }

    /** Posted by CountDownRunnable case 0: cancels the pending alarm under the lock. */
    static void runAlarmCheck(MamlAlarmManager manager) {
        manager.runTaskSafely(manager::doPause);
    }
}
