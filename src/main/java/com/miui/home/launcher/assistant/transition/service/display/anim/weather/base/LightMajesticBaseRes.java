/*
 * Loads a weather animation's resources on a worker thread and reports when they can be drawn. The
 * constructor caches screen width, height and refresh rate in static fields shared by every
 * instance. prepare runs the subclass's init() through InitResTask, which holds the resource
 * object and its listener only weakly. A successful, uncancelled load calls the listener and then
 * sets mInitFinished. stopView cancels a pending load, drops the task so a later prepare can start
 * a new one, and always ends in recycleRes.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.base;

import android.content.Context;
import android.os.AsyncTask;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Device;

import java.lang.ref.WeakReference;

/**
 * des 天气动画基础资源类，处理线程问题，初始化后才进行绘制
 **/
public abstract class LightMajesticBaseRes {

    private static final String TAG = "LightMajesticBaseRes";

    protected Context mContext;
    protected int mWeatherType;
    protected boolean mInitFinished;//完成初始化标记

    private InitResTask mInitResTask;
    public interface PrepareListener{
        /** 资源加载完成 */
        void onAllPrepared();
    }


    /**
     * -1 marks a metric not yet read; the first constructor fills it, and later instances of any
     * subclass reuse the value.
     */
    public static int sScreenWidth = -1;
    public static int sScreenHeight = -1;
    public static float sRefreshRate = -1;

    public LightMajesticBaseRes(Context context, int weatherType) {
        mContext = context;
        mWeatherType = weatherType;
        if (sScreenWidth == -1)
            sScreenWidth = Device.getDisplayWidth(context);
        if (sScreenHeight == -1)
            sScreenHeight = Device.getRealDisplayHeightWithoutNav(context);
        if (sRefreshRate == -1) {
            sRefreshRate = Device.getRefreshRate(context);
        }
    }

    /**
     * Any Exception from init() is logged and turned into false, so a failed load never reaches
     * onAllPrepared and mInitFinished stays false.
     */
    private boolean initSafely(){
        try {
            init();
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "initSafely" ,e);
        }

        return false;
    }

    protected abstract void init();

    /**
     * Sets the init finished state.
     */
    public void setInitFinished(boolean initFinished){
        mInitFinished = initFinished;
    }

    public void prepare(PrepareListener prepareListener) {
        // Cleared before the null check, so even a call without a listener marks the resources as
        // not ready.
        mInitFinished = false;

        if (null == prepareListener) {
            return;
        }

        // A running task blocks a reload until stopView drops it.
        if (mInitResTask != null && !mInitResTask.isCancelled()
                && mInitResTask.getStatus() != AsyncTask.Status.FINISHED) {
            // The listener passed to this call is not stored, so only the running task's listener
            // is notified.
            return;
        }

        mInitResTask = new InitResTask(this, prepareListener);
        mInitResTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private static class InitResTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * If either referent has been collected by the time the task ends, no callback happens.
         */
        private WeakReference<LightMajesticBaseRes> mResRef;
        private WeakReference<PrepareListener> mListenerRef;

        InitResTask(LightMajesticBaseRes res, PrepareListener listener) {
            mResRef = new WeakReference<>(res);
            mListenerRef = new WeakReference<>(listener);
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            if (mResRef == null) {
                return false;
            }
            LightMajesticBaseRes res = mResRef.get();
            if (res != null) {
                return res.initSafely();
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            onEnd(result, false);
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
            onEnd(result, true);
        }

        private void onEnd(Boolean result, boolean cancelled) {
            PALog.d(TAG, "result=" + result + " cancelled=" + cancelled);
            if (mListenerRef == null || mResRef == null) {
                return;
            }
            LightMajesticBaseRes res = mResRef.get();
            PrepareListener prepareListener = mListenerRef.get();
            // result is null when the task was cancelled before doInBackground returned a value,
            // so it is checked for null first; a cancelled task never notifies, even if init
            // succeeded.
            if (result != null && result) {
                if (!cancelled && prepareListener != null && res != null) {
                    // The listener runs first, so inside onAllPrepared mInitFinished still reads
                    // false.
                    prepareListener.onAllPrepared();
                    res.setInitFinished(true);
                }
            }
            // On cancel, stopView runs again unless a newer task has started; the task is already
            // gone, so only recycleRes repeats, and subclasses must allow that.
            if (cancelled && res !=null && res.mInitResTask == null){
                res.stopView();
            }
        }
    }

    protected void stopView(){
        //停止异步初始化，回收资源
        if (mInitResTask != null && !mInitResTask.isCancelled()) {
            // cancel(false) does not interrupt init(), which runs to its end; onCancelled then
            // fires instead of onPostExecute.
            mInitResTask.cancel(false);
            mInitResTask = null;
            PALog.d(TAG, "mInitResTask has been null");
        }
        // Reached even when no task exists, so recycleRes must cope with resources that were never
        // loaded or are already freed.
        recycleRes();
    }

    protected void recycleRes() {
    }
}
