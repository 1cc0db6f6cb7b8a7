/*
 * Reads a view's SurfaceControl through hidden framework methods by reflection, and drains a queue
 * into an RxEmitter up to a requested count whose sign bit is carried alongside the count.
 */
package com.miui.personalassistant.picker.util;

import android.util.Log;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewRootImpl;

import com.miui.personalassistant.utils.ReflectUtils;

import io.reactivex.rxjava3.exceptions.Exceptions;

import rxfunction.CancelCheck;
import rxsupport.RxEmitter;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SurfaceControl工具类
 */
public final class SurfaceUtils {

    public static SurfaceControl getSurfaceControl(View view) {
        try {
            // Calls View.getViewRootImpl and then ViewRootImpl.getSurfaceControl by reflection;
            // any failure is logged and returns null.
            Object viewRootImpl = ReflectUtils.invokeNoArgMethod(View.class, view, "getViewRootImpl");
            return (SurfaceControl) ReflectUtils.invokeNoArgMethod(ViewRootImpl.class, viewRootImpl,
                    "getSurfaceControl");
        } catch (Exception e) {
            Log.e("ViewHidden", "getSurfaceControl error", e);
            return null;
        }
    }

    /**
     * 按请求数量把队列中的元素发给下游，完成或取消时返回true
     */
    public static boolean drainQueue(
            long requested,
            RxEmitter downstream,
            Queue queue,
            AtomicLong requestedCounter,
            CancelCheck cancelled) {
        // The sign bit of requested is copied into the emitted counter e, so e == requested
        // compares the low 63 bits as counts; for example requested = Long.MIN_VALUE | 3 starts e
        // at Long.MIN_VALUE and stops after three items.
        long mr = requested & Long.MIN_VALUE;
        long e = mr;

        for (;;) {

            while (e != requested) {
                boolean d;
                try {
                    d = cancelled.getAsBoolean();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    return true;
                }
                if (d) {
                    return true;
                }

                Object v = queue.poll();
                // An empty poll means the queue is used up, so the downstream completes and true
                // is returned.
                if (v == null) {
                    downstream.onComplete();
                    return true;
                }

                downstream.onNext(v);

                e++;
            }

            try {
                if (cancelled.getAsBoolean()) {
                    return true;
                }
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                return true;
            }

            if (queue.isEmpty()) {
                downstream.onComplete();
                return true;
            }

            requested = requestedCounter.get();
            // If no new requests arrived, the emitted amount is subtracted atomically; nothing
            // left returns false, otherwise emission resumes with the new total and e reset to its
            // sign bit.
            if (requested == e) {

                requested = requestedCounter.addAndGet(-(e & Long.MAX_VALUE));

                if ((requested & Long.MAX_VALUE) == 0L) {
                    return false;
                }

                e = requested & Long.MIN_VALUE;
            }
        }
    }

    public static WeakReference viewRootRef;

}
