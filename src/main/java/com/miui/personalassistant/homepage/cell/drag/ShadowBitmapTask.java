/*
 * Background half of preview pre-generation: it draws the card's background into a new bitmap
 * sized by PreviewParams and posts the result to the main handler as a PreviewBitmapPostTask.
 * Staleness and the view are checked before any allocation, so expired or cancelled requests draw
 * nothing, and each failure exit clears the generating flag.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.core.view.BaseWidgetCardView;
import com.miui.personalassistant.utils.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShadowBitmapTask implements Runnable {
    public final long version;
    public final BaseWidgetCardView card;
    public final DragPreviewCache.PreviewParams spec;

    public ShadowBitmapTask(long version, BaseWidgetCardView card, DragPreviewCache.PreviewParams spec) {
        this.version = version;
        this.card = card;
        this.spec = spec;
    }

    @Override
    public void run() {
        AtomicBoolean generating = DragPreviewCache.generating;
        if (DragPreviewCache.cancelled.get() || DragPreviewCache.version.get() != version) {
            Log.w("DragPreviewCache", "preGenerate: task cancelled or version expired");
            generating.set(false);
            return;
        }

        WeakReference<View> reference = DragPreviewCache.cachedView.get();
        View currentView = reference != null ? reference.get() : null;
        if (currentView == null || currentView != card) {
            Log.w("DragPreviewCache", "preGenerate: view reference changed");
            generating.set(false);
            return;
        }

        DragPreviewCache.PreviewParams spec = this.spec;
        Bitmap raw;
        // Without a child or a background there is nothing to draw, and this is reported below as
        // a failed creation.
        if (spec.child == null || spec.background == null) {
            raw = null;
        } else {
            Bitmap bmp = DisplayUtil.createBitmapSafely(spec.width, spec.height, Bitmap.Config.ARGB_8888);
            if (bmp != null) {
                try {
                    Canvas canvas = new Canvas(bmp);
                    Drawable copy;
                    // mutate gives this drawable its own state, so setting its corner radius does
                    // not change other drawables sharing the same constant state.
                    copy = spec.background.mutate();
                    if (copy instanceof GradientDrawable) {
                        ((GradientDrawable) copy).setCornerRadius(spec.cornerRadius);
                    }
                    int left = spec.left;
                    int top = spec.top;
                    // Example: left 10, top 20, childWidth 100 and childHeight 50 give bounds (10,
                    // 20, 110, 70) inside the bitmap.
                    copy.setBounds(left, top, left + spec.childWidth, top + spec.childHeight);
                    copy.draw(canvas);
                } catch (Exception e) {
                    String message = new StringBuilder("createShadowBitmap error: ")
                            .append(e.getMessage()).toString();
                    Log.e("DragPreviewCache", message);
                    // A drawing error drops the half-drawn bitmap and falls through to the failure
                    // path.
                    if (!bmp.isRecycled()) bmp.recycle();
                    bmp = null;
                }
            }
            raw = bmp;
        }
        if (raw == null) {
            Log.w("DragPreviewCache", "preGenerate: bitmap creation failed");
            generating.set(false);
        } else {
            // The bitmap passes to the posted task, which either keeps it in the preview or
            // recycles it.
            DragPreviewCache.mainHandler.post(new PreviewBitmapPostTask(card, spec, version, raw));
        }
    }
}
