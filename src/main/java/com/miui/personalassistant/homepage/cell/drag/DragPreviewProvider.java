/*
 * Returns the drag shadow for a view, preferring a preview cached ahead of time in
 * DragPreviewCache and otherwise building one on the spot through the controller. A cached preview
 * is used only when it belongs to the same view and its bitmap is still usable. On a hit or a miss
 * the cache entries are emptied and the generating flag is cleared, so each cached preview is
 * handed out at most once.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Trace;
import android.view.View;

import com.miui.personalassistant.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class DragPreviewProvider {
    public final DragController controller;
    public final View view;

    public DragPreviewProvider(DragController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    public DragController.DragShadow getOrCreatePreview() {
        DragController controller = this.controller;
        View originalView = view;

        DragController.DragShadow shadow = null;
        // A null view skips the cache and goes straight to createDragShadow with null.
        if (originalView != null) {
            AtomicReference<WeakReference<View>> viewRef = DragPreviewCache.viewRef;
            WeakReference<View> reference = viewRef.get();
            View cachedView = reference != null ? reference.get() : null;
            AtomicReference<DragController.DragShadow> cachedShadow = DragPreviewCache.cachedShadow;
            DragController.DragShadow cached = cachedShadow.get();
            AtomicBoolean generating = DragPreviewCache.generating;
            // The comparison is by identity, so a preview cached for another view instance counts
            // as a miss.
            if (cached != null && (cachedView == originalView)
                    && cached.bitmap != null && !cached.bitmap.isRecycled()) {
                DebugLog.logDebug("DragPreviewCache", "getOrCreate: cache hit");
                cachedShadow.set(null);
                viewRef.set(null);
                generating.set(false);
                shadow = cached;
            } else {
                DebugLog.logDebug("DragPreviewCache", "getOrCreate: cache miss");
                DragPreviewCache.clearCache();
                generating.set(false);
            }
        }

        if (shadow != null) {
            DebugLog.logDebug("DragController", "createDragPreview: using cached preview");
            Trace.beginSection("PA#Drag#previewCacheHit");
            Trace.endSection();
            return shadow;
        } else {
            DebugLog.logDebug("DragController", "createDragPreview: cache miss, creating synchronously");
            Trace.beginSection("PA#Drag#previewCacheMiss");
            // The finally block closes the trace section even when shadow creation throws.
            try {
                return controller.createDragShadow(originalView);
            } finally {
                Trace.endSection();
            }
        }
    }
}
