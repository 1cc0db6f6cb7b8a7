/*
 * Process-wide state for building a card's drag preview ahead of time. It holds a single worker
 * thread, a main-thread handler, the finished preview, a weak reference to the card the preview
 * belongs to, and the flags and version counter. PreGenerateTask and PreviewReadyTask check those
 * flags and the counter before each step. A task that sees cancelled set, or a version other than
 * the one it captured, drops its work and clears generating. buildPreview is reached from the
 * main-thread step, and clearCache drops both the preview and the view reference.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.maml.component.MamlView;
import com.miui.personalassistant.core.view.BaseWidgetCardView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

// 拖拽预览缓存管理
public final class DragPreviewCache {
    /**
     * A single thread, so preview drawing tasks run one at a time in the order they are submitted.
     */
    public static final ExecutorService previewExecutor = Executors.newSingleThreadExecutor(new PreviewThreadFactory());
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final AtomicReference<DragController.DragShadow> cachedPreview = new AtomicReference<>();
    /**
     * Weak so the cache does not hold a card alive; tasks compare the referent with their own card
     * by identity.
     */
    public final static AtomicReference<WeakReference<View>> cachedView = new AtomicReference<>();
    public final static AtomicBoolean generating = new AtomicBoolean(false);
    public final static AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Each task captures a value of this counter when it is made, and gives up once the counter no
     * longer matches it.
     */
    public static final AtomicLong version = new AtomicLong(0);

    static {
        new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * getAndSet takes the preview out atomically, so two clears running together cannot both get
     * and recycle the same bitmap. Clearing the view reference also makes any task still in flight
     * fail its view check.
     */
    public static void clearCache() {
        DragController.DragShadow old = cachedPreview.getAndSet(null);
        cachedView.set(null);
        if (old != null && old.getBitmap() != null && !old.getBitmap().isRecycled()) {
            old.getBitmap().recycle();
        }
    }

    @NonNull
    public static DragController.DragShadow buildPreview(@NonNull BaseWidgetCardView card,
                                                                    @NonNull Bitmap bitmap,
                                                                    @NonNull PreviewParams params) {
        DragController.DragShadow preview = new DragController.DragShadow();
        preview.setVisible(true);
        preview.setBitmap(bitmap);
        preview.setRadius(params.cornerRadius);
        // With both a source view and its location, the preview is anchored to that view at those
        // offsets; otherwise it is anchored to the card itself and asks for a drop hint.
        if (params.sourceView != null && params.sourceLocation != null) {
            preview.setView(params.sourceView);
            preview.setOffsetX(params.sourceLocation[0]);
            preview.setOffsetY(params.sourceLocation[1]);
        } else {
            preview.setView(card);
            preview.setShouldShowDropHint(true);
        }
        return preview;
    }

    /**
     * 卡片拖拽预览参数
     */
    public static final class PreviewParams{
        public BaseWidgetCardView card;
        public View anchorView;
        public Drawable background;
        public int offsetX;
        public int offsetY;
        public int anchorX;
        public int anchorY;
        public int width;
        public int height;
        public float cornerRadius;
        public MamlView mamlView;
        public View sourceView;
        public int[] sourceLocation;
        /** The card's first child, whose bounds the shadow background is drawn over. */
        public View child;
        public int left;
        public int top;
        public int childWidth;
        public int childHeight;
    }
}
