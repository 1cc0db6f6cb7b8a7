/*
 * Drives a picker page's enter and exit slide animations and fans their progress out to registered
 * stack listeners. startPageIn and startPageOut choose a vertical or horizontal slide, refuse to
 * overlap through isAnimating, and attach a PageInListener or PageOutListener that holds the
 * controller weakly. Those listeners turn animation begin, complete and cancel into page-listener
 * callbacks plus phase values 1, 3 and 4, and updates into progress values; vertical updates carry
 * phase 2. All of these go through the static animListeners list, which every controller shares. A
 * finished or cancelled exit also closes the activity without a further animation.
 */
package com.miui.personalassistant.picker.feature.anim;

import android.util.TypedValue;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.common.PerformanceHelper;
import com.miui.personalassistant.picker.animation.PageAnimationController;
import com.miui.personalassistant.picker.base.PickerActivity;
import com.miui.personalassistant.picker.transition.page.PageTransitionAnimator;

import h.b.d.b_2;
import h.b.f.A;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import miuix.animation.listener.TransitionListener;

/**
 * 负责activity页面动画控制
 */
public class ActivityAnimationController implements PageAnimationController {
    /**
     * Shared by every controller: each constructor appends its activity, so a dispatch from any
     * controller reaches every registered page. Entries are weak and dispatch skips collected
     * ones; nothing in this class removes them.
     */
    public static final List<WeakReference<PickerStackAnimListener>> animListeners
            = new ArrayList<>();
    public WeakReference<PickerActivity> activityRef;
    public WeakReference<View> viewRef;
    public final PageAnimationListener pageListener;
    /**
     * Set when a slide starts and cleared in finishPageIn or finishPageOut on both completion and
     * cancel, so further start calls are ignored until then.
     */
    public boolean isAnimating;
    /**
     * Set true through setTransitioning when an exit animation begins.
     */
    public boolean isTransitioning = false;

    public ActivityAnimationController(PickerActivity activity, View view, PageAnimationListener pageListener) {
        activityRef = new WeakReference<>(activity);
        viewRef = new WeakReference<>(view);
        // 计算结果未被使用
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 166.0F,
                (activity == null ? PAApplication.sContext : activity).getResources().getDisplayMetrics());
        this.pageListener = pageListener;
        // The activity itself is what gets registered in the shared listener list.
        animListeners.add(new WeakReference(activity));
    }

    /**
     * 开始页面退出动画
     *
     * @return 已在动画中或视图不存在时返回 false
     */
    @Override
    public boolean startPageOut(final boolean isOut) {
        // 动画开始前请求性能提升，持续 5000ms
        PerformanceHelper.boost(5000);
        View contentView = getView();
        if (contentView != null) {
            PerformanceHelper.boost(contentView, 5000L);
        }
        // The boosts above run on every call, even a rejected one; a slide only starts when none
        // is running and the view is still alive, otherwise false is returned and no listener is
        // attached.
        if (!isAnimating) {
            View view = getView();
            if (view != null) {
                isAnimating = true;
                // true slides vertically, false horizontally; the same flag travels in the
                // listener so its begin and end callbacks know which kind ran.
                if (isOut) {
                    PageTransitionAnimator.slideOutVertically(view, new PageOutListener(true, this));
                } else {
                    PageTransitionAnimator.slideOutHorizontally(view, new PageOutListener(false, this));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors startPageOut for entry: same boost and isAnimating guard, but a rejected call is
     * silent since nothing is returned.
     */
    @Override
    public void startPageIn(final boolean isIn) {
        // 动画开始前请求性能提升，持续 5000ms
        PerformanceHelper.boost(5000);
        View contentView = getView();
        if (contentView != null) {
            PerformanceHelper.boost(contentView, 5000L);
        }
        if (!isAnimating) {
            View view = getView();
            if (view != null) {
                isAnimating = true;
                if (isIn) {
                    PageTransitionAnimator.slideInVertically(view, new PageInListener(true, this));
                } else {
                    PageTransitionAnimator.slideInHorizontally(view, new PageInListener(false, this));
                }
            }
        }
    }

    /**
     * Both getters return null once the referent is collected, and every caller here checks for
     * that.
     */
    public final View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public final PickerActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * 动画progress分发，无效参数，不做动画进度分发
     * @param progresses 进度集合
     * @param isIn true页面进入，false 页面退出
     */
    public final void dispatchAnimUpdate(Collection<b_2> progresses, boolean isIn) {
        // Only the first update's property name is read, and it selects the branch; a null or
        // empty collection, or a first property matching neither A.a nor A.b, dispatches nothing.
        if (progresses != null && progresses.size() > 0) {
            String propertyName = progresses.iterator().next().a.getName();
            if (A.a.getName().equals(propertyName)) {
                PickerActivity activity = getActivity();
                if (activity != null) {
                    // Horizontal progress is the raw value over the horizontal distance,
                    // unclamped: 300 over 600 gives 0.5, sent with this page's stack level, so it
                    // needs a live activity.
                    int level = activity.getLevelInPickerStack();
                    int progress = getProgress(progresses);
                    float progressF = (float) progress / PageTransitionAnimator.getHorizontalDistance();
                    for (WeakReference<PickerStackAnimListener> ref : animListeners) {
                        PickerStackAnimListener listener = ref.get();
                        if (listener != null) {
                            listener.onPageHorizontalAnimUpdate(level, progressF, isIn);
                        }
                    }
                }
            } else if (A.b.getName().equals(propertyName)) {
                // Vertical progress is reversed for entry and clamped to 0..1: with range 1000 and
                // progress 250, entry gives 0.75 and exit 0.25. It is always sent as phase 2 and
                // needs no activity.
                float progress = getProgress(progresses);
                int range = PageTransitionAnimator.getVerticalDistance();
                float progressNew = isIn ? range - progress : progress;
                float progressF = Math.min(1, Math.max(0, progressNew / range));
                for (WeakReference<PickerStackAnimListener> ref : animListeners) {
                    PickerStackAnimListener listener = ref.get();
                    if (listener != null) {
                        listener.onPageVerticalAnimUpdate(2, progressF, isIn);
                    }
                }
            }
        }
    }

    /**
     * Returns the first element's b() value, or 0 for a null or empty collection or a null first
     * element.
     */
    public final int getProgress(Collection<b_2> progresses) {
        if (progresses == null || progresses.isEmpty()) {
            return 0;
        }
        b_2 progress = progresses.iterator().next();
        if (progress == null) {
            return 0;
        }
        return progress.b();
    }

    public final void dispatchVerticalAnim(int phase, boolean isIn) {
        // Phases 1 (begin) and 4 (cancel) send 0; any other phase, such as 3 on completion, sends
        // 1.
        boolean hasShadow = !(phase == 1 || phase == 4);
        for (WeakReference<PickerStackAnimListener> ref : animListeners) {
            if (ref.get() != null) {
                ref.get().onPageVerticalAnimUpdate(phase, hasShadow ? 1 : 0, isIn);
            }
        }
    }

    /**
     * These static helpers only forward to the controller or its optional page listener, and are
     * what the nested listeners call.
     */
    public static void notifyPageStart(ActivityAnimationController controller, boolean isIn) {
        PageAnimationListener listener = controller.pageListener;
        if (listener != null) {
            listener.onPageInAnimationStart(isIn);
        }
    }

    public static void notifyPageOutStart(ActivityAnimationController controller, boolean isOut) {
        PageAnimationListener listener = controller.pageListener;
        if (listener != null) {
            listener.onPageOutAnimationStart(isOut);
        }
    }

    public static boolean setTransitioning(ActivityAnimationController controller, boolean transitioning) {
        controller.isTransitioning = transitioning;
        return transitioning;
    }

    /**
     * Entry-animation callbacks; the controller is held weakly so a pending animation does not
     * keep it alive, and each callback does nothing once it is gone.
     */
    private static class PageInListener extends TransitionListener {
        public WeakReference<ActivityAnimationController> controllerRef;
        public boolean isIn;

        public PageInListener(boolean isIn, ActivityAnimationController controller) {
            this.isIn = isIn;
            controllerRef = new WeakReference<>(controller);
        }

        public final ActivityAnimationController getController() {
            return controllerRef == null ? null : controllerRef.get();
        }

        @Override
        public void onBegin(Object toTag) {
            final ActivityAnimationController controller = getController();
            if (controller == null) {
                return;
            }
            notifyPageStart(controller, isIn);
            // Only a vertical entry sends the begin phase; a horizontal one sends none.
            if (isIn) {
                notifyVerticalAnim(controller, 1, true);
            }
        }

        @Override
        public void onComplete(Object toTag) {
            final ActivityAnimationController controller = getController();
            if (controller == null) {
                return;
            }
            // Completion passes phase 3 and cancel phase 4, but both take the same finish path
            // that clears isAnimating.
            finishPageIn(controller, 3, isIn);
        }

        @Override
        public void onCancel(Object toTag) {
            final ActivityAnimationController controller = getController();
            if (controller == null) {
                return;
            }
            finishPageIn(controller, 4, isIn);
        }

        @Override
        public void onUpdate(Object toTag, Collection<b_2> update) {
            final ActivityAnimationController controller = getController();
            if (controller == null) {
                return;
            }
            dispatchTransitionUpdate(controller, update, true);
        }
    }

    /**
     * Exit-animation callbacks, built like PageInListener but reporting with isIn false.
     */
    private static class PageOutListener extends TransitionListener {
        public WeakReference<ActivityAnimationController> controllerRef;
        public boolean isOut;

        public PageOutListener(boolean isOut, ActivityAnimationController controller) {
            this.isOut = isOut;
            controllerRef = new WeakReference<>(controller);
        }

        public final ActivityAnimationController getController() {
            return controllerRef == null ? null : controllerRef.get();
        }

        @Override
        public void onBegin(Object toTag) {
            final ActivityAnimationController controller = getController();
            if (controller == null) {
                return;
            }
            // The transition flag is set before the page listener hears of the start.
            setTransitioning(controller, true);
            notifyPageOutStart(controller, isOut);
            if (isOut) {
                notifyVerticalAnim(controller, 1, false);
            }
        }

        @Override
        public void onComplete(Object toTag) {
            final ActivityAnimationController controller = getController();
            if (controller == null) {
                return;
            }
            // Completion and cancel both end in finishPageOut, so even a cancelled exit closes the
            // activity.
            finishPageOut(controller, 3, isOut);
        }

        @Override
        public void onCancel(Object toTag) {
            final ActivityAnimationController controller = getController();
            if (controller == null) {
                return;
            }
            finishPageOut(controller, 4, isOut);
        }

        @Override
        public void onUpdate(Object toTag, Collection<b_2> update) {
            final ActivityAnimationController controller = getController();
            if (controller == null) {
                return;
            }
            dispatchTransitionUpdate(controller, update, false);
        }
    }

    public static void notifyVerticalAnim(ActivityAnimationController controller, int progress, boolean isIn) {
        controller.dispatchVerticalAnim(progress, isIn);
    }

    public static void dispatchTransitionUpdate(ActivityAnimationController controller, Collection<b_2> update, boolean isIn) {
        controller.dispatchAnimUpdate(update, isIn);
    }

    /**
     * Order: clear isAnimating, tell the page listener, send the end phase for a vertical exit,
     * then close the activity without its own animation if it still exists.
     */
    public static void finishPageOut(ActivityAnimationController controller, int phase, boolean isOut) {
        controller.isAnimating = false;
        PageAnimationListener listener = controller.pageListener;
        if (listener != null) {
            listener.onPageOutAnimationEnd(isOut);
        }
        if (isOut) {
            controller.dispatchVerticalAnim(phase, false);
        }
        PickerActivity activity = controller.getActivity();
        if (activity != null) {
            activity.finishWithoutAnimation();
        }
    }

    /**
     * Unlike the exit path this leaves the activity open, and a horizontal entry sends no end
     * phase.
     */
    public static void finishPageIn(ActivityAnimationController controller, int phase, boolean isIn) {
        controller.isAnimating = false;
        PageAnimationListener listener = controller.pageListener;
        if (listener != null) {
            listener.onPageInAnimationEnd(isIn);
        }
        if (isIn) {
            controller.dispatchVerticalAnim(phase, true);
        }
    }

}
