/*
 * Drives a column of selectable dots that shows only a window of visibleCount dots around the
 * selected one. The dot count is set from outside through syncDots or addDot, and selection moves
 * through moveHighlight. Each change runs updateHighlight and then updateIndicatorDisplay, which
 * asks IndicatorCalculator for the window, each dot's scale and alpha, and the container's
 * translationY, then applies them directly or through Folme spring animations. The whole container
 * is faded in and out separately, with an auto-hide runnable posted on the layout. Pending hides
 * and animations are cancelled on detach and in destroy.
 */
package com.miui.miuiwidget.stack;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.miui.miuiwidget.servicedelivery.view.LogUtil;
import com.miui.maml.elements.BackgroundTaskRunnable;
import com.miui.miuiwidget.R;

import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * Stack 指示器 — 卡片数量指示器。
 *
 * 管理指示器圆点的增删、视觉窗口计算、高亮、平移动画、透明度渐变、
 * 自动隐藏与回弹交互（Folme Spring 动画）。
 *
 * 不持有任何卡片数据，通过参数接收数量。
 */
public final class StackIndicator {

    private static final String TAG = "StackIndicator";

    /** 指示器容器 */
    private final LinearLayout layout;
    /** 可见指示器最大数量 */
    private final int visibleCount;
    /** 指示器圆点尺寸 (px) */
    private final int dotSize;
    /** 指示器点距 = 点大小 + 下边距 (px) */
    private float pointStep;
    /**
     * Index of the highlighted dot, or -1 until initDisplay or updateHighlight sets one.
     */
    private int selectedPosition;
    /**
     * True only while updateHighlight refreshes the display for a jump that IndicatorCalculator
     * reports as crossing, so the animations pick their alternative spring settings; it is reset
     * right afterwards and in initDisplay.
     */
    private boolean isCrossJump = false;
    /**
     * The auto-hide runnable currently posted on the layout, kept so cancelAutoHide can remove it;
     * null when none is pending.
     */
    private Runnable autoHideRunnable;

    /** 用于清理 OnAttachStateChangeListener */
    private final View.OnAttachStateChangeListener attachStateListener;

    public StackIndicator(@NonNull LinearLayout indicatorLayout, int visibleIndicatorCount) {
        this.layout = indicatorLayout;
        this.selectedPosition = -1;
        this.visibleCount = visibleIndicatorCount;

        Resources res = indicatorLayout.getResources();
        dotSize = res.getDimensionPixelSize(R.dimen.pa_indicator_dot_size);
        int margin = res.getDimensionPixelSize(R.dimen.pa_indicator_dot_margin_bottom);
        // E.g. a 6 px dot with a 4 px bottom margin gives a step of 10 px from one dot to the
        // next.
        pointStep = dotSize + margin;

        attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // no-op
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Drops the posted hide and any running container animation once the view leaves
                // the window.
                cancelAutoHide();
                Folme.use(layout).cancel();
            }
        };
        indicatorLayout.addOnAttachStateChangeListener(attachStateListener);
    }

    /** 以动画刷新指示器显示（供延迟投递的任务调用）。 */
    public static void runInitialDisplay(StackIndicator indicator) {
        indicator.animateInitialDisplay();
    }

    /** 返回指示器容器。 */
    public static LinearLayout getLayout(StackIndicator indicator) {
        return indicator.layout;
    }

    // ======================== 管理 ========================

    /** 同步圆点数量并初始化指示器视觉状态。 */
    public void syncDots(int finalCount, int startPosition, boolean animate) {
        // Missing dots are appended at the end, and extra ones are removed from the last index
        // downwards so each removeViewAt index is still valid; e.g. syncing 5 dots to 3 removes
        // index 4, then 3.
        int currentCount = layout.getChildCount();

        for (int i = currentCount; i < finalCount; i++) {
            onChildAdded();
        }
        for (int i = currentCount - 1; i >= finalCount; i--) {
            layout.removeViewAt(i);
        }

        // Selection and window are rebuilt only after the count is final; the indicator is then
        // shown and set to hide 1500 ms later, which does nothing for one dot or none.
        initDisplay(startPosition, animate);
        showThenAutoHide(1500);
        Log.i(TAG, "syncDots: count=" + finalCount + ", initialPosition=" + startPosition
                + ", current=" + currentCount + ", animate=" + animate);
    }

    // ======================== 销毁 ========================

    /** 销毁指示器：取消自动隐藏与动画，并移除监听。 */
    public void destroy() {
        cancelAutoHide();
        Folme.use(layout).cancel();
        layout.removeOnAttachStateChangeListener(attachStateListener);
    }

    private void initDisplay(int initialPosition, boolean withAnimation) {
        Resources res = layout.getResources();
        int dotSize = res.getDimensionPixelSize(R.dimen.pa_indicator_dot_size);
        int margin = res.getDimensionPixelSize(R.dimen.pa_indicator_dot_margin_bottom);
        // Dimensions are read again so pointStep follows any resource change since construction.
        pointStep = dotSize + margin;

        int dotCount = layout.getChildCount();

        // Clears the old highlight only while it still points at an existing dot, since dots may
        // have been removed.
        if (selectedPosition >= 0 && selectedPosition < dotCount) {
            checkAndSetSelected(false, selectedPosition, "initDisplay");
        }

        isCrossJump = false;

        // Clamps the start into range: with 5 dots, 7 becomes 4 and -2 becomes 0; with no dots
        // nothing is selected and selectedPosition keeps its old value.
        int targetPosition = Math.max(0, Math.min(initialPosition, dotCount - 1));
        if (dotCount > 0) {
            int finalPosition = targetPosition;
            checkAndSetSelected(true, finalPosition, "initDisplay");
            selectedPosition = finalPosition;
        }

        if (withAnimation) {
            // The animated refresh is not run now; it is handed to a posted BackgroundTaskRunnable
            // built with this indicator and id 1, while the other branch applies the final values
            // at once.
            layout.post(new BackgroundTaskRunnable(this, 1));
        } else {
            updateIndicatorDisplay(false);
        }
    }

    private void animateInitialDisplay() {
        updateIndicatorDisplay(true);
    }

    /** 添加新圆点并设置视觉状态。 */
    public void addDot() {
        onChildAdded();
        // Adding a dot always moves the highlight back to the first dot and recomputes the window
        // and translation.
        updateHighlight(0);
    }

    private void onChildAdded() {
        View dot = createDot();
        // A dot appended when visibleCount dots already exist starts fully transparent, e.g. the
        // fourth dot when visibleCount is 3, until the window logic sets its alpha.
        if (layout.getChildCount() >= visibleCount) {
            dot.setAlpha(0f);
        }
        layout.addView(dot);
    }

    /** 取消自动隐藏。 */
    public void cancelAutoHide() {
        if (autoHideRunnable != null) {
            layout.removeCallbacks(autoHideRunnable);
            autoHideRunnable = null;
        }
    }

    /** 移动高亮点（支持循环滚动）。 */
    public void moveHighlight(boolean goUp) {
        int dotCount = layout.getChildCount();
        // With no dots there is nothing to highlight, and the modulo below would divide by zero.
        if (dotCount <= 0) {
            return;
        }

        int oldPosition = selectedPosition;
        // Wraps around both ends: with 5 dots, up from 4 gives 0 and down from 0 gives (0 - 1 + 5)
        // % 5 = 4.
        int newPosition = goUp
                ? ((selectedPosition + 1) % dotCount)
                : ((selectedPosition - 1 + dotCount) % dotCount);

        updateHighlight(newPosition);
        LogUtil.logBoolean("moveHighlight: " + oldPosition + " -> " + newPosition + ", goUp=",
                TAG, goUp);
    }

    @NonNull
    public LinearLayout layout() {
        return layout;
    }

    /** 调度自动隐藏（延迟后执行）。 */
    public void scheduleAutoHide(long delay) {
        // Any earlier pending hide is cancelled first, so only the latest delay counts.
        cancelAutoHide();
        // Task id 0 of DelayedTaskRunnable calls hideWithAnimation on this indicator.
        DelayedTaskRunnable r = new DelayedTaskRunnable(this, 0);
        autoHideRunnable = r;
        layout.postDelayed(r, delay);
    }

    /** 获取指示器圆点尺寸 (px)。 */
    public int getDotSize() {
        return dotSize;
    }

    /** 获取指示器点距 (px)。 */
    public float getPointStep() {
        return pointStep;
    }

    /** 立即隐藏指示器（无动画）。 */
    public void hideImmediately() {
        cancelAutoHide();
        Folme.use(layout).cancel();
        // Visibility is left unchanged; showWithAnimation sees an alpha below 1 and fades the
        // container back in.
        layout.setAlpha(0f);
    }

    /** 隐藏指示器（动画淡出）。 */
    public void hideWithAnimation() {
        cancelAutoHide();
        try {
            // Any running container animation, such as a fade-in, is cancelled before the fade-out
            // starts.
            Folme.use(layout).cancel();
            AnimState state = new AnimState("indicatorHide")
                    .add(ViewProperty.ALPHA, 0.0);
            AnimConfig config = new AnimConfig();
            config.setSpecial(
                    ViewProperty.ALPHA,
                    EaseManager.getStyle(1, new float[]{250f}),
                    new float[0]);
            Folme.use(layout).state().to(state, config);
        } catch (Exception e) {
            Log.w(TAG, "hideWithAnimation folme fallback: " + e.getMessage());
            // If the animation call throws, the container is hidden at once instead.
            layout.setAlpha(0f);
        }
    }

    /** 圆点多于 1 个时淡入显示，并在延迟后自动隐藏。 */
    public void showThenAutoHide(long delay) {
        // With one dot or none, nothing is shown and no hide is scheduled.
        if (layout.getChildCount() > 1) {
            showWithAnimation();
            scheduleAutoHide(delay);
        }
    }

    /** 显示指示器（动画淡入），圆点不多于 1 个时不显示。 */
    public void showWithAnimation() {
        int dotCount = layout.getChildCount();
        if (dotCount <= 1) {
            Log.i(TAG, "indicator count <= 1");
            return;
        }
        // This runs before the already-visible check, so a pending hide is dropped even when no
        // fade-in starts; showThenAutoHide posts a new one right after.
        cancelAutoHide();

        if (layout.getVisibility() == View.VISIBLE && layout.getAlpha() == 1f) {
            return;
        }

        // Set before animating so a container that is not VISIBLE is drawn while its alpha rises.
        layout.setVisibility(View.VISIBLE);
        try {
            Folme.use(layout).cancel();
            AnimState state = new AnimState("indicatorShow")
                    .add(ViewProperty.ALPHA, 1.0);
            AnimConfig config = new AnimConfig();
            config.setSpecial(
                    ViewProperty.ALPHA,
                    EaseManager.getStyle(1, new float[]{200f}),
                    new float[0]);
            Folme.use(layout).state().to(state, config);
        } catch (Exception e) {
            Log.w(TAG, "showWithAnimation folme fallback: " + e.getMessage());
            layout.setAlpha(1f);
        }
    }

    // ======================== 内部工具方法 ========================

    private void checkAndSetSelected(boolean selected, int position, String tag) {
        // getChildAt returns null for an index outside the children; that case is logged with the
        // caller's tag rather than thrown.
        View child = layout.getChildAt(position);
        if (child != null) {
            child.setSelected(selected);
        } else {
            Log.e(TAG, tag + " view == null selected position:" + position);
        }
    }

    private View createDot() {
        Context context = layout.getContext();
        View dot = new View(context);
        setDotLayoutParams(dot);
        StateListDrawable dotSelector = createSelectorDrawable(context);
        dot.setBackground(dotSelector);
        dot.setFocusable(false);
        return dot;
    }

    private Drawable createRoundDrawable(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        // Fixed corner radius in raw pixels, not scaled by screen density.
        gd.setCornerRadius(13f);
        return gd;
    }

    private StateListDrawable createSelectorDrawable(Context context) {
        StateListDrawable sd = new StateListDrawable();
        // The selected entry comes first because a StateListDrawable uses the first entry that
        // matches; the wildcard entry covers every other state.
        sd.addState(
                new int[]{android.R.attr.state_selected},
                createRoundDrawable(context.getColor(
                        R.color.delivery_carousel_indicator_color_selected)));
        sd.addState(
                StateSet.WILD_CARD,
                createRoundDrawable(context.getColor(
                        R.color.delivery_carousel_indicator_color)));
        return sd;
    }

    private void setDotLayoutParams(View dot) {
        Resources res = layout.getResources();
        // Reads the same size and margin resources that set dotSize and pointStep, so the dot
        // layout and the step stay consistent.
        int size = res.getDimensionPixelSize(R.dimen.pa_indicator_dot_size);
        int margin = res.getDimensionPixelSize(R.dimen.pa_indicator_dot_margin_bottom);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.bottomMargin = margin;
        dot.setLayoutParams(params);
    }

    // ======================== 核心逻辑 ========================

    /**
     * 更新高亮点位置并刷新指示器。
     *
     * <ul>
     *   <li>切换高亮状态</li>
     *   <li>判断是否为跨越跳转（决定动画参数）</li>
     *   <li>更新点透明度、缩放</li>
     *   <li>应用 translationY 平移动画</li>
     * </ul>
     */
    private void updateHighlight(int newPosition) {
        int dotCount = layout.getChildCount();
        // Targets out of range are ignored, and so is every call on an empty layout.
        if (newPosition < 0 || newPosition >= dotCount) {
            return;
        }
        int oldPosition = selectedPosition;

        if (oldPosition >= 0 && oldPosition < dotCount) {
            checkAndSetSelected(false, oldPosition, "updateHighlight");
        }
        checkAndSetSelected(true, newPosition, "updateHighlight");

        // Computed from the old position before selectedPosition is overwritten; the flag holds
        // only for the updateIndicatorDisplay call below.
        isCrossJump = IndicatorCalculator.isCrossJump(oldPosition, newPosition, dotCount);
        selectedPosition = newPosition;

        updateIndicatorDisplay(true); // 包含完整视觉计算
        isCrossJump = false;
    }

    // ======================== 视觉窗口计算 ========================

    /**
     * 更新指示器显示 — 计算各点透明度/缩放以及容器的 translationY。
     */
    private void updateIndicatorDisplay(boolean withAnimation) {
        int dotCount = layout.getChildCount();
        if (dotCount == 0) {
            return;
        }

        // window[0] and window[1] are the first and last indices, both inclusive, of the dots
        // treated as inside the window.
        int[] window = IndicatorCalculator.calculateWindow(dotCount, selectedPosition, visibleCount);
        int first = window[0];
        int last = window[1];

        // 使用 IndicatorCalculator 计算各点目标缩放和透明度
        for (int i = 0; i < dotCount; i++) {
            View dot = layout.getChildAt(i);
            if (dot == null) {
                continue;
            }
            float targetScale = IndicatorCalculator.calculateTargetScale(i, first, last, dotCount, selectedPosition, visibleCount);
            float targetAlpha = IndicatorCalculator.calculateTargetAlpha(i, first, last, selectedPosition);

            if (withAnimation) {
                // Dots outside the window are flagged so that, during a cross jump, their alpha
                // uses its own spring.
                boolean isOut = (i < first) || (i > last);
                animateDot(dot, targetScale, targetAlpha, isCrossJump, isOut);
            } else {
                dot.setScaleX(targetScale);
                dot.setScaleY(targetScale);
                dot.setAlpha(targetAlpha);
            }
        }

        // The container as a whole is shifted, based on the window start and pointStep, so the
        // visible dots move together.
        float layoutTy = IndicatorCalculator.calculateTranslationY(first, pointStep, dotCount, visibleCount);

        if (withAnimation) {
            animateLayoutTranslation(layoutTy, isCrossJump);
        } else {
            layout.setTranslationY(layoutTy);
        }
    }

    // ======================== Folme 动画 ========================

    /**
     * 用 Folme 对单个点做透明度和缩放动画。
     * @param crossJump 窗口跨越了不连续的区域（选中页跳转）
     */
    private void animateDot(View dot, float targetScale, float targetAlpha,
                            boolean crossJump, boolean isOutOfWindow) {
        try {
            AnimState state = new AnimState("dotState")
                    .add(ViewProperty.SCALE_X, (double) targetScale)
                    .add(ViewProperty.SCALE_Y, (double) targetScale)
                    .add(ViewProperty.ALPHA, targetAlpha);

            AnimConfig config = new AnimConfig();
            // Only out-of-window dots during a cross jump get a separate alpha spring, with 0.15
            // in place of 0.3; the overall spring is the same in both branches.
            if (crossJump && isOutOfWindow) {
                config.setEase(FolmeEase.spring(1f, 0.3f));
                config.setSpecial(ViewProperty.ALPHA, FolmeEase.spring(1f, 0.15f), new float[0]);
            } else {
                config.setEase(FolmeEase.spring(1f, 0.3f));
            }
            // Animates the dot itself; if the call throws, the catch sets the final scale and
            // alpha without animation.
            Folme.useAt(dot).state().to(state, config);
        } catch (Exception e) {
            Log.w(TAG, "animateDot fallback: " + e.getMessage());
            dot.setScaleX(targetScale);
            dot.setScaleY(targetScale);
            dot.setAlpha(targetAlpha);
        }
    }

    /**
     * 用 Folme 做 layout translationY 动画。
     * @param crossJump 窗口不连续跳转时使用不同的 spring 参数
     */
    private void animateLayoutTranslation(float targetTranslationY, boolean crossJump) {
        try {
            AnimState state = new AnimState("layoutTranslation")
                    .add(ViewProperty.TRANSLATION_Y, targetTranslationY);
            AnimConfig config = new AnimConfig();
            // Cross jumps use spring values 0.9 and 0.3, ordinary moves use 1 and 0.35.
            if (crossJump) {
                config.setEase(FolmeEase.spring(0.9f, 0.3f));
            } else {
                config.setEase(FolmeEase.spring(1f, 0.35f));
            }
            Folme.useAt(layout).state().to(state, config);
        } catch (Exception e) {
            Log.w(TAG, "animateLayoutTranslation fallback: " + e.getMessage());
            layout.setTranslationY(targetTranslationY);
        }
    }
}
