/*
 * Background step of the preview pipeline: it draws the card's shadow background into a new bitmap
 * and hands the bitmap to the main thread. It first checks the shared cancel flag, the version
 * counter and the cached view, and on any mismatch it stops and clears generating.
 * PreviewReadyTask repeats the same checks, because the cache can change while the bitmap is being
 * drawn. On success it posts a PreviewReadyTask carrying the bitmap, and from then on that task
 * decides whether the bitmap is kept or recycled.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.core.view.BaseWidgetCardView;
import com.miui.personalassistant.utils.DisplayUtil;

import java.lang.ref.WeakReference;

public final class PreGenerateTask implements Runnable {
    public final BaseWidgetCardView card;
    public final DragPreviewCache.PreviewParams params;
    public final long version;

    public PreGenerateTask(long version, BaseWidgetCardView card, DragPreviewCache.PreviewParams params) {
        this.version = version;
        this.card = card;
        this.params = params;
    }

    @Override
    public final void run() {
        // The counter is compared with the value captured at construction; a task made at version
        // 3 quits once the counter reads 4.
        if (DragPreviewCache.cancelled.get() || DragPreviewCache.version.get() != version) {
            Log.w("DragPreviewCache", "preGenerate: task cancelled or version expired");
            DragPreviewCache.generating.set(false);
            return;
        }
        WeakReference<View> reference = DragPreviewCache.cachedView.get();
        View cachedV = reference != null ? reference.get() : null;
        // Identity check: the cache must still point at this exact card. A reference that has been
        // collected counts as a change.
        if (cachedV == null || cachedV != card) {
            Log.w("DragPreviewCache", "preGenerate: view reference changed");
            DragPreviewCache.generating.set(false);
            return;
        }

        Bitmap bitmap = null;
        if (params.anchorView != null && params.background != null) {
            // 分配 Bitmap
            bitmap = DisplayUtil.createBitmapSafely(params.offsetX, params.offsetY,
                    Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                try {
                    Canvas canvas = new Canvas(bitmap);
                    // mutate keeps the corner radius change on this drawable rather than on state
                    // it may share with other drawables from the same resource.
                    android.graphics.drawable.Drawable bg = params.background.mutate();
                    if (bg instanceof GradientDrawable) {
                        ((GradientDrawable) bg).setCornerRadius(params.cornerRadius);
                    }
                    bg.setBounds(params.anchorX, params.anchorY,
                            params.anchorX + params.width, params.anchorY + params.height);
                    bg.draw(canvas);
                } catch (Exception e) {
                    Log.e("DragPreviewCache", "createShadowBitmap error: " + e.getMessage());
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                }
            }
        }

        if (bitmap == null) {
            Log.w("DragPreviewCache", "preGenerate: bitmap creation failed");
            DragPreviewCache.generating.set(false);
            return;
        }

        final long taskVersion = version;
        DragPreviewCache.mainHandler.post(new PreviewReadyTask(card, params, taskVersion, bitmap));
    }
}
