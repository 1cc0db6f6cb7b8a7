/*
 * Main-thread half of preview pre-generation: it takes the bitmap drawn by ShadowBitmapTask and
 * either turns it into the cached drag shadow or recycles it. The checks are repeated because a
 * cancel, a newer version or a different view may have come while the bitmap was drawn.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.core.view.BaseWidgetCardView;
import com.miui.personalassistant.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreviewBitmapPostTask implements Runnable {
    public final BaseWidgetCardView card;
    public final DragPreviewCache.PreviewParams spec;
    public final long version;
    public final Bitmap bitmap;

    public PreviewBitmapPostTask(BaseWidgetCardView card, DragPreviewCache.PreviewParams spec, long version, Bitmap bmp) {
        this.card = card;
        this.spec = spec;
        this.version = version;
        this.bitmap = bmp;
    }

    @Override
    public void run() {
        PreviewBitmapPostTask this_ = this;
        BaseWidgetCardView card = this_.card;
        DragPreviewCache.PreviewParams spec = this_.spec;
        long version = this_.version;
        Bitmap bmp = this_.bitmap;
        // The generating flag is cleared on success, on a stale request and on an Exception,
        // letting a new pre-generation start.
        AtomicBoolean generating = DragPreviewCache.generating;
        try {
            // Example: a task created with version 3 that finds the counter at 4 after a newer
            // request fails here and recycles its bitmap.
            if (!DragPreviewCache.cancelled.get() && DragPreviewCache.version.get() == version) {
                WeakReference<View> reference = DragPreviewCache.cachedView.get();
                View currentView = reference != null ? reference.get() : null;
                // The cached view is weakly held, so a collected view also counts as changed.
                if (currentView != null && currentView == card) {
                    DragController.DragShadow shadow = DragPreviewCache.buildPreview(card, bmp, spec);
                    DragPreviewCache.cachedPreview.set(shadow);
                    generating.set(false);
                    DebugLog.logDebug("DragPreviewCache", "preGenerate: completed successfully, version=" + version);
                    return;
                }
            }
            Log.w("DragPreviewCache", "preGenerate: cancelled after bitmap creation, recycling");
            if (!bmp.isRecycled()) bmp.recycle();
            generating.set(false);
        } catch (Exception e) {
            String message = new StringBuilder("preGenerate error: ").append(e.getMessage()).toString();
            Log.e("DragPreviewCache", message);
            if (!bmp.isRecycled()) bmp.recycle();
            // Unlike the stale path, an error also clears the cache.
            DragPreviewCache.clearCache();
            generating.set(false);
        }
    }
}
