/*
 * Finds the large-screen options Bundle for a touched area by walking a view tree depth-first and
 * comparing each view's on-screen bounds with the touch bounds. A containing supporter group is
 * only remembered in a one-slot list and used as a fallback. Small helpers share an AtomicInteger
 * counter and an AtomicThrowable, so that a value emission and a terminal signal never reach the
 * consumer at the same time.
 */
package com.miui.personalassistant.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.miui.miuiwidget.LargeScreenSupporter;

import io.reactivex.rxjava3.internal.util.AtomicThrowable;
import rx.RxObserver;
import streams.RxEmitter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class LargeScreenTouchHelper {
    @Nullable
    public static Bundle findLargeScreenOptions(Rect rect, FrameLayout frameLayout) {
        Bundle searchLargeScreenOptions;
        if (rect == null) {
            boolean debug = DebugLog.DEBUG;
            Log.e("TouchInHelper", "touchBounds or parent is null.");
            return null;
        }
        // Capacity 1 because the search keeps at most one fallback: the last containing supporter
        // group it visited. Example: touch bounds (10,10,20,20) inside a supporter group at
        // (0,0,100,100), with no exact match anywhere, give that group's options.
        ArrayList arrayList = new ArrayList(1);
        Bundle searchLargeScreenOptions2 = searchLargeScreenOptions(rect, frameLayout, arrayList);
        if (searchLargeScreenOptions2 != null || arrayList.isEmpty()) {
            searchLargeScreenOptions = searchLargeScreenOptions2;
        } else {
            searchLargeScreenOptions = ((LargeScreenSupporter) arrayList.get(0)).getLargeScreenOptions();
        }
        return searchLargeScreenOptions;
    }

    /**
     * Fills rect2 with the view's screen bounds from getLocationOnScreen plus its width and
     * height. rect2 is scratch space reused across calls, so its content only holds until the next
     * call.
     */
    public static Bundle checkViewLargeScreen(Rect rect, View view, Rect rect2, ArrayList list) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect2.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if ((view instanceof LargeScreenSupporter)) {
            LargeScreenSupporter largeScreenSupporter = (LargeScreenSupporter) view;
            if (rect.equals(rect2)) {
                return largeScreenSupporter.getLargeScreenOptions();
            }
            // A containing supporter that is a leaf wins outright. A containing group may still
            // hold a closer match deeper down, so it only becomes the fallback.
            if (rect2.contains(rect)) {
                if (!(view instanceof ViewGroup)) {
                    return largeScreenSupporter.getLargeScreenOptions();
                }
                // Remember the enclosing container as a fallback candidate.
                list.clear();
                list.add(largeScreenSupporter);
            }
        }
        return null;
    }

    @Nullable
    public static Bundle searchLargeScreenOptions(Rect rect, ViewGroup viewGroup, ArrayList list) {
        Rect rect2 = new Rect();
        Bundle checkViewLargeScreen = checkViewLargeScreen(rect, viewGroup, rect2, list);
        if (checkViewLargeScreen != null) {
            return checkViewLargeScreen;
        }
        // Each child is checked directly, then its subtree is searched. The first hit anywhere
        // ends the walk, so earlier children take precedence.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            Bundle checkViewLargeScreen2 = checkViewLargeScreen(rect, childAt, rect2, list);
            if (checkViewLargeScreen2 != null) {
                return checkViewLargeScreen2;
            }
            if ((childAt instanceof ViewGroup)) {
                Bundle searchLargeScreenOptions = searchLargeScreenOptions(rect, (ViewGroup) childAt, list);
                if (searchLargeScreenOptions != null) {
                    return searchLargeScreenOptions;
                }
            }
        }
        return null;
    }

    public static void drainObserver(RxObserver rxObserver, AtomicInteger atomicInteger, AtomicThrowable atomicThrowable) {
        // A previous count of zero means no emission is running, so the terminal signal is
        // delivered here. Otherwise the running emission sees the raised count and delivers it.
        if (atomicInteger.getAndIncrement() == 0) {
            atomicThrowable.tryTerminateConsumer(rxObserver);
        }
    }

    public static void drainSingle(RxEmitter rxEmitter, AtomicInteger atomicInteger, AtomicThrowable atomicThrowable) {
        if (atomicInteger.getAndIncrement() == 0) {
            atomicThrowable.tryTerminateConsumer(rxEmitter);
        }
    }

    public static void errorObserver(RxObserver rxObserver, Throwable th, AtomicInteger atomicInteger, AtomicThrowable atomicThrowable) {
        // The error is only delivered when the AtomicThrowable accepted it and no emission is in
        // progress.
        if (atomicThrowable.tryAddThrowableOrReport(th) && atomicInteger.getAndIncrement() == 0) {
            atomicThrowable.tryTerminateConsumer(rxObserver);
        }
    }

    public static void errorSingle(RxEmitter rxEmitter, Throwable th, AtomicInteger atomicInteger, AtomicThrowable atomicThrowable) {
        if (atomicThrowable.tryAddThrowableOrReport(th) && atomicInteger.getAndIncrement() == 0) {
            atomicThrowable.tryTerminateConsumer(rxEmitter);
        }
    }

    public static void emitObserver(RxObserver rxObserver, Object obj, AtomicInteger atomicInteger, AtomicThrowable atomicThrowable) {
        // A value is only emitted when the counter is zero and this call wins the swap to one;
        // otherwise it is dropped. If the count is still nonzero after onNext, a terminal request
        // arrived meanwhile and is delivered now.
        if (atomicInteger.get() == 0 && atomicInteger.compareAndSet(0, 1)) {
            rxObserver.onNext(obj);
            if (atomicInteger.decrementAndGet() != 0) {
                atomicThrowable.tryTerminateConsumer(rxObserver);
            }
        }
    }

    public static boolean emitSingle(RxEmitter rxEmitter, Object obj, AtomicInteger atomicInteger, AtomicThrowable atomicThrowable) {
        if (atomicInteger.get() == 0 && atomicInteger.compareAndSet(0, 1)) {
            rxEmitter.onNext(obj);
            // True means the value went out and no terminal request came in during onNext.
            if (atomicInteger.decrementAndGet() == 0) {
                return true;
            }
            atomicThrowable.tryTerminateConsumer(rxEmitter);
        }
        return false;
    }
}
