/*
 * Drives a widget card's long press through a press-down and a release animation, and prepares its
 * drag preview ahead of time. PreGenerateRunnable, for a press still pending, starts preview
 * generation on DragPreviewCache's executor and plays the press-down animation with the
 * LongPressTouchListener attached. When that animation completes, the listener starts the release
 * animation; when the release completes, it marks itself released and posts the long click to the
 * main-thread handler. pendingLongPress and longPressPerformed are shared by these steps and gate
 * the click. resetState restores the card's scale, clears both flags and, unless the click fired,
 * cancels the preview work.
 */
package com.miui.personalassistant.homepage.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import com.miui.maml.component.MamlView;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.BaseWidgetCardView;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragPreviewCache;
import com.miui.personalassistant.homepage.cell.drag.ShadowBitmapTask;
import com.miui.personalassistant.homepage.stack.StackLoopView;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryWidgetCard;
import com.miui.personalassistant.utils.DebugLog;

import app.cell.CellConfig;
import androidx.core.content.ContextCompat;
import widget.WidgetItem2;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public final class WidgetLongPressHelper {
    /**
     * Static, so every helper shares it; each constructor overwrites it with the scaled touch slop
     * of its own card's context.
     */
    public static int touchSlop = 15;
    public final BaseWidgetCardView clientView;
    public final Handler handler;
    public LongPressTouchListener longPressListener;
    /**
     * Set once the long click has fired; onComplete and PreGenerateRunnable stop acting after
     * that.
     */
    public boolean longPressPerformed = false;
    /**
     * True while a long press is awaited; performLongClick and resetState clear it.
     */
    public boolean pendingLongPress = false;
    public final ViewLocationUtils scaleController;
    public float downX;
    public float downY;

    public final class LongPressTouchListener extends TransitionListener implements Runnable {
        /**
         * Set when the release animation completes; both onComplete and run need it before
         * clicking, and resetState clears it.
         */
        public boolean released;

        @Override
        public final void onComplete(Object toTag) {
            ITouchStyle.TouchType touchType = ITouchStyle.TouchType.DOWN;
            // Press-down completion chains straight into the release animation with the same
            // listener, so onComplete is called again with TouchType.UP.
            if (touchType == toTag) {
                ViewLocationUtils viewLocationUtils = scaleController;
                LongPressTouchListener longPressTouchListener = longPressListener;
                Folme.useAt(viewLocationUtils.view).touch().touchUp(new AnimConfig().addListeners(longPressTouchListener));
            } else if (ITouchStyle.TouchType.UP == toTag) {
                this.released = true;
            }
            if (this.released && pendingLongPress && !longPressPerformed) {
                String logTag = "com.miui.personalassistant.homepage.utils.r";
                DebugLog.logDebug(logTag, "onComplete performLongClick");
                // The click is posted to the main handler rather than run inside the animation
                // callback.
                handler.post(new ActionRunnable(this, 0));
            }
        }

        @Override
        public final void run() {
            // There is no longPressPerformed check here, because performLongClick clears
            // pendingLongPress, so a second run after a click does nothing.
            if (pendingLongPress && released) {
                String logTag = "com.miui.personalassistant.homepage.utils.r";
                DebugLog.logDebug(logTag, "run performLongClick");
                performLongClick();
            }
        }

        public final void performLongClick() {
            // A detached card gets no long click, and the flags stay as they were, so resetState
            // still treats the press as not performed.
            if (clientView.getParent() == null) {
                boolean debugEnabled = DebugLog.debugEnabled;
                Log.w("com.miui.personalassistant.homepage.utils.r", "performLongClick: mClientView removed");
                return;
            }
            longPressPerformed = true;
            pendingLongPress = false;
            clientView.performLongClick(true);
        }
    }

    public final class PreGenerateRunnable implements Runnable {

        @Override
        public final void run() {
            if (!longPressPerformed && pendingLongPress) {
                startPreGenerate(clientView);
                ViewLocationUtils scaleController = WidgetLongPressHelper.this.scaleController;
                LongPressTouchListener longPressTouchListener = longPressListener;
                // Animations on the card are cleared before the press-down starts; its completion
                // reaches the listener, which starts the release step.
                Folme.clean(scaleController.view);
                Folme.useAt(scaleController.view).touch().clearTintColor().touchDown(new AnimConfig().setEase(EaseManager.getStyle(-2, new float[]{0.99f, 0.15f})).addListeners(longPressTouchListener));
            }
        }

        // Starts generating the drag preview in the background unless a generation is already running.
        private void startPreGenerate(BaseWidgetCardView widgetCardView) {
            // generating acts as a lock: only a caller that flips it from false to true proceeds,
            // and resetState clears it when a press ends without a long click.
            if (!DragPreviewCache.generating.compareAndSet(false, true)) {
                DebugLog.logDebug("DragPreviewCache", "startPreGenerate: already generating");
                return;
            }
            // A new round clears the cancel flag, takes the next version for the task, empties the
            // cache and keeps only a weak reference to the card.
            DragPreviewCache.cancelled.set(false);
            long version = DragPreviewCache.version.incrementAndGet();
            DragPreviewCache.clearCache();
            DragPreviewCache.cachedView.set(new WeakReference<>(widgetCardView));
            DebugLog.logDebug("DragPreviewCache", "startPreGenerate: start async generation, version=" + version);
            DragPreviewCache.PreviewParams previewParams = new DragPreviewCache.PreviewParams();
            previewParams.offsetX = widgetCardView.getWidth();
            previewParams.offsetY = widgetCardView.getHeight();
            if (widgetCardView.getChildCount() > 0) {
                previewParams.anchorView = widgetCardView.getChildAt(0);
                previewParams.anchorX = previewParams.anchorView.getLeft();
                previewParams.anchorY = previewParams.anchorView.getTop();
                previewParams.width = previewParams.anchorView.getWidth();
                previewParams.height = previewParams.anchorView.getHeight();
                previewParams.background = ContextCompat.getDrawable(widgetCardView.getContext(), R.drawable.pa_stack_widget_card_view_background);
            }
            previewParams.card = widgetCardView;
            widgetCardView.clipRoundCorner();
            // The radius from the card's clip is replaced by the shared content radius for
            // service-delivery cards, and by zero for a special-shape MamlView, which is then
            // passed along.
            previewParams.cornerRadius = previewParams.card.getClipRoundCornerRadius();
            BaseWidgetCardView baseWidgetCardView = previewParams.card;
            if ((baseWidgetCardView instanceof WidgetCardView) && (((WidgetCardView) baseWidgetCardView).getHostView() instanceof ServiceDeliveryWidgetCard)) {
                previewParams.cornerRadius = CellConfig.contentRadius;
            }
            MamlView mamlView = null;
            WidgetItem2 hostView2 = widgetCardView instanceof WidgetCardView ? ((WidgetCardView) widgetCardView).getHostView() : null;
            boolean specialShape = (hostView2 instanceof MamlView) && "specialShape".equals(((MamlView) hostView2).getCornerCutType());
            if (specialShape) {
                if (widgetCardView instanceof WidgetCardView) {
                    WidgetCardView widgetCardView2 = (WidgetCardView) widgetCardView;
                    WidgetItem2 hostView = widgetCardView2.getHostView();
                    if (hostView instanceof MamlView) {
                        mamlView = (MamlView) hostView;
                    }
                }
                if (mamlView != null) {
                    previewParams.mamlView = mamlView;
                    previewParams.cornerRadius = 0.0f;
                }
            }
            // For a stack, the shown card becomes the source; sourceLocation keeps only its
            // vertical window offset, e.g. card top at y=400 and shown card at y=460 give {0, 60},
            // and the anchor moves by its left and top.
            StackLoopView stackLoopView = (StackLoopView) widgetCardView.findViewById(R.id.stack_card);
            if (stackLoopView != null) {
                View currentShownCardView = stackLoopView.getCurrentShownCardView();
                if (currentShownCardView != null) {
                    int[] iArr = new int[2];
                    iArr[0] = 0;
                    int[] iArr3 = new int[2];
                    widgetCardView.getLocationInWindow(iArr3);
                    int cardWindowY = iArr3[1];
                    currentShownCardView.getLocationInWindow(iArr3);
                    iArr[1] = iArr3[1] - cardWindowY;
                    previewParams.sourceView = currentShownCardView;
                    previewParams.sourceLocation = iArr;
                    previewParams.anchorX += currentShownCardView.getLeft();
                    previewParams.anchorY += currentShownCardView.getTop();
                }
            }
            ShadowBitmapTask shadowBitmapTask = new ShadowBitmapTask(version, widgetCardView, previewParams);
            // The task receives the version taken above and runs on DragPreviewCache's executor.
            DragPreviewCache.previewExecutor.execute(shadowBitmapTask);
        }
    }

    public WidgetLongPressHelper(BaseWidgetCardView baseWidgetCardView) {
        this.clientView = baseWidgetCardView;
        // Main looper, so posted clicks run on the UI thread whatever thread posts them.
        this.handler = new Handler(Looper.getMainLooper());
        touchSlop = ViewConfiguration.get(baseWidgetCardView.getContext()).getScaledTouchSlop();
        this.scaleController = new ViewLocationUtils(baseWidgetCardView);
    }

    public final void resetState() {
        String logTag = "com.miui.personalassistant.homepage.utils.r";
        DebugLog.logDebug(logTag, "reset");
        View view = this.scaleController.view;
        if (view.getScaleX() < 1.0f || view.getScaleY() < 1.0f) {
            Folme.clean(view);
            Folme.useAt(view).state().setup("reset").add(ViewProperty.SCALE_X, 1.0f).add(ViewProperty.SCALE_Y, 1.0f).to("reset", new AnimConfig[0]);
        }
        // Without a long click, preview work is cancelled and the lock released so the next press
        // can start over; after a click the cache is kept.
        if (!this.longPressPerformed) {
            ExecutorService executor = DragPreviewCache.previewExecutor;
            DebugLog.logDebug("DragPreviewCache", "clearCache");
            DragPreviewCache.cancelled.set(true);
            DragPreviewCache.clearCache();
            DragPreviewCache.generating.set(false);
        }
        this.longPressPerformed = false;
        this.pendingLongPress = false;
        if (this.longPressListener != null) {
            // Drops queued callbacks whose token is this helper and re-arms the listener, so the
            // next press needs a fresh release animation.
            this.handler.removeCallbacksAndMessages(this);
            this.longPressListener.released = false;
        }
    }
}
