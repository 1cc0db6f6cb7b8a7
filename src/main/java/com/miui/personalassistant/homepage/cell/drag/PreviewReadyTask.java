/*
 * Main-thread step of the preview pipeline: it either publishes a finished bitmap as the cached
 * preview or recycles it. It repeats the cancel, version and view checks, because the cache may
 * have changed while the bitmap was being drawn. The preview is built and stored only when all
 * three checks pass. Each path, including the failure path, clears generating.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.core.view.BaseWidgetCardView;
import com.miui.personalassistant.utils.AppLog2;

import java.lang.ref.WeakReference;

public final class PreviewReadyTask implements Runnable {
    public final BaseWidgetCardView card;
    public final DragPreviewCache.PreviewParams params;
    public final long version;
    public final Bitmap bitmap;

    public PreviewReadyTask(BaseWidgetCardView card, DragPreviewCache.PreviewParams params, long version, Bitmap bitmap) {
        this.card = card;
        this.params = params;
        this.version = version;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        try {
            if (DragPreviewCache.cancelled.get() || DragPreviewCache.version.get() != version) {
                Log.w("DragPreviewCache", "preGenerate: cancelled after bitmap creation, recycling");
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                DragPreviewCache.generating.set(false);
                return;
            }
            WeakReference<View> reference = DragPreviewCache.cachedView.get();
            View cachedV = reference != null ? reference.get() : null;
            // Published only while the cache still points at this card; after that the bitmap
            // belongs to the cached preview and clearCache is what recycles it.
            if (cachedV != null && cachedV == card) {
                DragController.DragShadow preview = DragPreviewCache.buildPreview(card, bitmap, params);
                DragPreviewCache.cachedPreview.set(preview);
                DragPreviewCache.generating.set(false);
                AppLog2.debug("DragPreviewCache", "preGenerate: completed successfully, version=" + version);
            } else {
                Log.w("DragPreviewCache", "preGenerate: cancelled after bitmap creation, recycling");
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                DragPreviewCache.generating.set(false);
            }
        } catch (Exception e) {
            Log.e("DragPreviewCache", "preGenerate error: " + e.getMessage());
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            DragPreviewCache.clearCache();
            DragPreviewCache.generating.set(false);
        }
    }
}
