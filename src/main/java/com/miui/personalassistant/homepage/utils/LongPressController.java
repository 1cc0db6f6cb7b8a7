/*
 * Drives a widget card's long-press gesture. While a press is pending, PreGenerateTask records the
 * card's geometry on the main thread, hands drag-preview generation to a background executor, and
 * then starts a press-down scale animation. TouchStyleListener starts the press-up animation after
 * the press-down one finishes. Once the up animation completes while the press is still pending,
 * it posts work to the main-thread handler, and that work fires performLongClick. The flags
 * longPressPending and longPressPerformed are shared by both inner classes and reset(), and
 * reset() uses them to decide whether a pre-generated preview is discarded.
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
import com.miui.personalassistant.core.view.LayoutCheckRunnable;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragPreviewCache;
import com.miui.personalassistant.homepage.cell.drag.DragPreviewGenerateTask;
import com.miui.personalassistant.homepage.stack.StackLoopView;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryWidgetCard;
import com.miui.personalassistant.utils.AppLog2;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import com.miui.personalassistant.core.view.WidgetHostView;
import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import resources.ThemeDrawables;
import widgetstyle.CornerRadii;

public final class LongPressController {

    public final BaseWidgetCardView cardView;

    /**
     * Bound to the main looper, so the posted long-click work runs on the UI thread no matter
     * which thread posts it.
     */
    public final Handler handler;
    /**
     * True from the start of a press until the long click fires or reset() runs; PreGenerateTask
     * and the listener do nothing unless it is set.
     */
    public boolean longPressPending = false;
    /**
     * Set only by triggerLongClick once the long click really fires; reset() reads it to keep the
     * drag preview when a drag has started.
     */
    public boolean longPressPerformed = false;

    public final ScaleOffsetHelper scaleHelper;
    public float touchX;
    public float touchY;
    public TouchStyleListener touchListener;
    /**
     * Static, so every instance shares one value; 15 is only the fallback used before any
     * controller is built.
     */
    public static int touchSlop = 15;

    public LongPressController(BaseWidgetCardView baseWidgetCardView) {
        this.cardView = baseWidgetCardView;
        this.handler = new Handler(Looper.getMainLooper());
        // Each new controller overwrites the shared value with the device's scaled touch slop in
        // pixels.
        touchSlop = ViewConfiguration.get(baseWidgetCardView.getContext()).getScaledTouchSlop();
        this.scaleHelper = new ScaleOffsetHelper(baseWidgetCardView);
    }

    /**
     * Returns the card to its rest state after a press ends or is cancelled, leaving both flags
     * false for the next press.
     */
    public final void reset() {
        AppLog2.debugLog("com.miui.personalassistant.homepage.utils.r", "reset");
        // Only a card shrunk on either axis, for example to scale 0.95 after a press-down, is
        // animated back; a card at or above 1 is left alone.
        if (this.scaleHelper.cardView.getScaleX() < 1.0f || this.scaleHelper.cardView.getScaleY() < 1.0f) {
            // Cancels running animations on the card first so the reset animation does not compete
            // with the touch animation.
            Folme.clean(this.scaleHelper.cardView);
            Folme.useAt(this.scaleHelper.cardView).state().setup("reset").add(ViewProperty.SCALE_X, 1.0f).add(ViewProperty.SCALE_Y, 1.0f).to("reset", new AnimConfig[0]);
        }
        if (!this.longPressPerformed) {
            // No drag started: drop any preview that was generated in advance
            ExecutorService executorService = DragPreviewCache.PREVIEW_EXECUTOR;
            AppLog2.debugLog("DragPreviewCache", "clearCache");
            // Marks the running generation cancelled before clearing the preview; generating is
            // cleared last so a later press can start a new generation.
            DragPreviewCache.cancelled.set(true);
            DragPreviewCache.clearPreview();
            DragPreviewCache.generating.set(false);
        }
        // Cleared only after the preview check above, which needs the old value.
        this.longPressPerformed = false;
        this.longPressPending = false;
        if (this.touchListener != null) {
            // Drops queued handler work whose token is this controller and forgets any press-up
            // already seen, so an old release cannot count toward the next press.
            this.handler.removeCallbacksAndMessages(this);
            this.touchListener.touchUpReceived = false;
        }
    }

    /**
     * Runs while a press is held; it starts at most one preview generation at a time and then
     * plays the press-down animation.
     */
    public final class PreGenerateTask implements Runnable {

        @Override
        public final void run() {
            LongPressController controller = LongPressController.this;
            // Skipped entirely when the press is no longer pending or the long click has already
            // fired.
            if (!controller.longPressPerformed && controller.longPressPending) {
                BaseWidgetCardView baseWidgetCardView = controller.cardView;
                // The atomic compare-and-set lets only one caller start a generation; a press that
                // arrives while one is running still gets the animation below but no new preview.
                if (!DragPreviewCache.generating.compareAndSet(false, true)) {
                    AppLog2.debugLog("DragPreviewCache", "startPreGenerate: already generating");
                } else {
                    DragPreviewCache.cancelled.set(false);
                    // Each generation gets a new version number, which is passed to the task so
                    // that output from an earlier generation can be told apart from this one.
                    long version = DragPreviewCache.version.incrementAndGet();
                    DragPreviewCache.clearPreview();
                    // Held weakly so the cache does not keep a removed card alive.
                    DragPreviewCache.sourceView.set(new WeakReference<>(baseWidgetCardView));
                    AppLog2.debugLog("DragPreviewCache", "startPreGenerate: start async generation, version=" + version);
                    // Capture the card geometry on the main thread; the bitmap is drawn on the executor
                    DragPreviewCache.PreviewSnapshot snapshot = new DragPreviewCache.PreviewSnapshot();
                    snapshot.width = baseWidgetCardView.getWidth();
                    snapshot.height = baseWidgetCardView.getHeight();
                    // A card with no children leaves the content fields and the background of the
                    // snapshot unset.
                    if (baseWidgetCardView.getChildCount() > 0) {
                        snapshot.contentView = baseWidgetCardView.getChildAt(0);
                        snapshot.contentLeft = snapshot.contentView.getLeft();
                        snapshot.contentTop = snapshot.contentView.getTop();
                        snapshot.contentWidth = snapshot.contentView.getWidth();
                        snapshot.contentHeight = snapshot.contentView.getHeight();
                        snapshot.background = ThemeDrawables.getDrawable(baseWidgetCardView.getContext(), R.drawable.pa_stack_widget_card_view_background);
                    }
                    snapshot.cardView = baseWidgetCardView;
                    baseWidgetCardView.clipRoundCorner();
                    // Radius precedence is as follows: the card's clip radius by default, a fixed
                    // radius for service-delivery cards, and 0 for special-shape MaML cards, which
                    // are checked last and so win.
                    snapshot.cornerRadius = snapshot.cardView.getClipRoundCornerRadius();
                    BaseWidgetCardView snapshotCard = snapshot.cardView;
                    if (snapshotCard instanceof WidgetCardView
                            && ((WidgetCardView) snapshotCard).getHostView() instanceof ServiceDeliveryWidgetCard) {
                        snapshot.cornerRadius = CornerRadii.serviceDeliveryRadius;
                    }
                    boolean isWidgetCard = baseWidgetCardView instanceof WidgetCardView;
                    MamlView mamlView = null;
                    WidgetHostView hostView;
                    MamlView hostMamlView;
                    if (isWidgetCard && (hostView = ((WidgetCardView) baseWidgetCardView).getHostView()) instanceof MamlView) {
                        hostMamlView = (MamlView) hostView;
                    } else {
                        hostMamlView = null;
                    }
                    // Only a MaML host whose corner cut type is "specialShape" is stored in the
                    // snapshot with radius 0; any other cut type keeps the radius chosen above.
                    if (hostMamlView != null && "specialShape".equals(hostMamlView.getCornerCutType())) {
                        if (isWidgetCard) {
                            WidgetHostView cardHostView = ((WidgetCardView) baseWidgetCardView).getHostView();
                            if (cardHostView instanceof MamlView) {
                                mamlView = (MamlView) cardHostView;
                            }
                        }
                        if (mamlView != null) {
                            snapshot.mamlView = mamlView;
                            snapshot.cornerRadius = 0.0f;
                        }
                    }
                    // When the card contains a stack, the position of the card currently shown in
                    // the stack is added to the snapshot.
                    StackLoopView stackLoopView = (StackLoopView) baseWidgetCardView.findViewById(R.id.stack_card);
                    if (stackLoopView != null) {
                        View currentShownCardView = stackLoopView.getCurrentShownCardView();
                        if (currentShownCardView != null) {
                            // Vertical offset of the shown stack card relative to the card view
                            int[] offset = new int[2];
                            offset[0] = 0;
                            int[] location = new int[2];
                            baseWidgetCardView.getLocationInWindow(location);
                            int cardTop = location[1];
                            currentShownCardView.getLocationInWindow(location);
                            // Both positions are in window coordinates, so the difference is the
                            // vertical offset inside the card: a card at y=300 whose shown card is
                            // at y=340 gives offset[1]=40, and the horizontal offset stays 0.
                            offset[1] = location[1] - cardTop;
                            snapshot.stackCardView = currentShownCardView;
                            snapshot.stackCardOffset = offset;
                            int contentLeft = snapshot.contentLeft;
                            // The content origin is shifted by the shown card's left and top
                            // within its parent; for example, content at (12, 20) and a shown card
                            // at (0, 8) give (12, 28).
                            snapshot.contentLeft = currentShownCardView.getLeft() + contentLeft;
                            int contentTop = snapshot.contentTop;
                            snapshot.contentTop = currentShownCardView.getTop() + contentTop;
                        }
                    }
                    DragPreviewGenerateTask generateTask = new DragPreviewGenerateTask(version, baseWidgetCardView, snapshot);
                    // Only the snapshot is built on this thread; the generation task itself runs
                    // on the shared preview executor.
                    DragPreviewCache.PREVIEW_EXECUTOR.execute(generateTask);
                }
                ScaleOffsetHelper scaleHelper = controller.scaleHelper;
                TouchStyleListener touchStyleListener = controller.touchListener;
                BaseWidgetCardView animatedView = scaleHelper.cardView;
                // Runs whether or not a generation started above; earlier animations are cleared
                // so the press-down starts from the card's current state.
                Folme.clean(animatedView);
                // The listener receives the press-down completion and chains the press-up
                // animation and the long click from it.
                Folme.useAt(animatedView).touch().clearTintColor()
                        .touchDown(new AnimConfig().setEase(EaseManager.getStyle(-2, new float[]{0.99F, 0.15F}))
                        .addListeners(touchStyleListener));
            }
        }
    }

    /**
     * Listens to the touch animations and also serves as the Runnable that fires the long click
     * after the press-up animation has ended.
     */
    public final class TouchStyleListener extends TransitionListener implements Runnable {
        /**
         * True once the press-up animation has completed; it is cleared only by reset().
         */
        public boolean touchUpReceived;

        /**
         * Fires the long click only while the card still has a parent; for a detached card it just
         * logs and leaves both flags unchanged.
         */
        public final void triggerLongClick() {
            LongPressController controller = LongPressController.this;
            if (controller.cardView.getParent() == null) {
                boolean z = AppLog2.DEBUG;
                Log.w("com.miui.personalassistant.homepage.utils.r", "performLongClick: mClientView removed");
                return;
            }
            // The flags are set before performLongClick, so any later reset() sees a performed
            // press and keeps the drag preview.
            controller.longPressPerformed = true;
            controller.longPressPending = false;
            controller.cardView.performLongClick(true);
        }

        @Override
        public final void onComplete(Object obj) {
            LongPressController controller = LongPressController.this;
            // Completion of the press-down animation starts the press-up animation with this same
            // listener, so that animation's completion comes back here as UP.
            if (ITouchStyle.TouchType.DOWN == obj) {
                ScaleOffsetHelper scaleHelper = controller.scaleHelper;
                TouchStyleListener touchStyleListener = controller.touchListener;
                Folme.useAt(scaleHelper.cardView).touch().touchUp(new AnimConfig().addListeners(touchStyleListener));
            } else if (ITouchStyle.TouchType.UP == obj) {
                this.touchUpReceived = true;
            }
            // Checked after either branch; the long click is queued only after an UP completion,
            // while the press is still pending and not yet performed.
            if (this.touchUpReceived && controller.longPressPending && !controller.longPressPerformed) {
                AppLog2.debugLog("com.miui.personalassistant.homepage.utils.r", "onComplete performLongClick");
                // Posted rather than run inline, so the click happens on a later main-thread turn
                // and run() checks the flags again at that point.
                controller.handler.post(new LayoutCheckRunnable(this, 1));
            }
        }

        @Override
        public final void run() {
            // Rechecks pending because reset() or an earlier long click may have cleared it
            // between posting and running.
            if (LongPressController.this.longPressPending && this.touchUpReceived) {
                AppLog2.debugLog("com.miui.personalassistant.homepage.utils.r", "run performLongClick");
                triggerLongClick();
            }
        }
    }
}
