/*
 * Connects the launcher's minus-one screen to the assistant's content and background views. The
 * host calls onMinusCreate, which sets up shared contexts and, when supportAlpha is set, stores
 * the host's views and attaches a scroll listener to the container as a tag. Each horizontal
 * scroll of the container becomes an alpha from 1 (scrollX 0) to 0 (scrollX equal to its width).
 * That alpha drives translation, the background fade, the bottom search and the window blur.
 * Scroll starts and ends toggle child clipping and run a leave timer, so that after 15 minutes
 * away the card list returns to its top, either on an idle pass or on the next entering scroll.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.util.Consumer;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.manager.ScrollStateManager;
import com.miui.home.launcher.assistant.transition.core.utils.BlurHelper;
import com.miui.home.launcher.assistant.transition.widget.AppBtmSearchView;
import com.miui.personalassistant.utils.SystemUiManager;
import com.miui.personalassistant.utils.WeakRef;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import app.memory.MemoryManager;
import com.miui.personalassistant.utils.Device;
import com.miui.personalassistant.util.NavBarHelper;
import com.miui.personalassistant.utils.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import miui.view.animation.QuadraticEaseInInterpolator;

public class AssistHolderInnerView extends FrameLayout {
    private static final String TAG = "AssistHolderInnerView";
    private AssistHolderBgView mAssistBg;
    private AssistHolderContentView mAssistContainer;
    /**
     * Time in ms of the last completed leave scroll; it stays 0 until the first one, so
     * onScrollStart cannot reset the list before any leave has happened.
     */
    private long mLeaveTime;
    private ViewGroup mMinusContainerView;
    private ViewGroup mMinusOneScreenView;
    /**
     * Whether the current scroll began as an enter; onScrollEnd arms the leave timer only when a
     * leave scroll also began as a leave.
     */
    private boolean mStartScrollEnter;
    /**
     * Tag key for the hidden fraction written on the container; unless decoupled, it must be
     * positive for the listener to do more than bookkeeping.
     */
    private int mSupportAlphaResId;
    private int mSupportListenerResId;
    private boolean mBlurAnimOpen;
    /**
     * Away time before the list resets, 15 * 60 * 1000 = 900,000 ms; it is also the delay for
     * posting the scroll-back task.
     */
    private long mMinLeaveInterval = 15 * 60 * 1000;
    /**
     * Set once the list has been reset for the current absence, so the idle handler and the next
     * entering scroll do not both reset it; cleared on each new leave.
     */
    boolean mScrolledBack;
    /**
     * The task and the view share one idle handler instance, so onScrollStart can cancel both the
     * pending post and a handler that is already registered.
     */
    ScrollBackRegisterTask mScrollBackRegisterRunnable;
    ScrollBackIdleHandler mScrollBackIdleHandler;

    public AssistHolderInnerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AssistantContext.initPaContext(context);
        NavBarHelper.getInstance(context).init();
        // The handler is created before the task because the task keeps a reference to this same
        // instance.
        mScrollBackIdleHandler = new ScrollBackIdleHandler(this);
        mScrollBackRegisterRunnable = new ScrollBackRegisterTask(this, mScrollBackIdleHandler);
    }

    public void onMinusCreate(Context context, boolean supportAlpha, boolean supportBlur, ViewGroup minusOneScreenView, ViewGroup minusContainerView, int supportAlphaResId, int supportListenerResId, int blurRatioResId, boolean userBlurOpened) {
        // The launcher context is initialized before setupMinusScreenView, which reads the
        // context, window and decoupled flag from AssistantContext; memory management comes last,
        // with the application context.
        AssistantContext.initLauncherContext(context);
        Device.onInit(getContext());
        AssistHolderController.getInstance().init(context);
        HostManager2.initialize(context);
        setupMinusScreenView(supportAlpha, supportBlur, minusOneScreenView, minusContainerView, supportAlphaResId, supportListenerResId, blurRatioResId, userBlurOpened);
        MemoryManager.getInstance().initialize((Application) context.getApplicationContext());
    }

    public void onMinusDestroy() {
        AssistHolderController.getInstance().destroyMinusScreen(getContext());
    }

    public void onMinusUpdateReceive(Context context, Intent intent) {
        AssistHolderController.getInstance().onMinusUpdateReceive(context, intent);
    }

    public void onMinusResumeReceive(Context context, Intent intent) {
        AssistHolderController.getInstance().onMinusOnResumeReceive(context, intent);
    }

    /**
     * Returns early without touching mBlurAnimOpen when blur is unsupported, so the previous value
     * stays in effect. Otherwise the flag follows userBlurOpened and, while the minus screen is
     * shown, the window blur is reapplied at the open or closed ratio.
     */
    public void onBlurSettingChanged(boolean userBlurOpened) {
        boolean isSupportBlur = BlurHelper.isSupportBlur();
        if (!isSupportBlur) {
            return;
        }
        mBlurAnimOpen = userBlurOpened && isSupportBlur;
        AssistHolderController.getInstance().setBlurAnimOpen(mBlurAnimOpen);
        PALog.i(TAG, "onBlurSettingChanged userBlurOpened " + userBlurOpened + " blurAnimOpen " + mBlurAnimOpen);
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            BlurHelper.blurHomeWindow(AssistantContext.getWindow(),
                mBlurAnimOpen ? BlurHelper.MINUS_BLUR_RATIO : BlurHelper.MINUS_BLUR_RATIO_CLOSE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout, because onScroll uses them without null
        // checks.
        mAssistContainer = (AssistHolderContentView) findViewById(com.miui.internal.R.id.assist_container);
        mAssistBg = (AssistHolderBgView) findViewById(com.miui.internal.R.id.assist_bg);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Device.onConfigurationChanged(getContext());
    }

    private void setupMinusScreenView(boolean supportAlpha, boolean supportBlur, ViewGroup minusOneScreenView, ViewGroup minusContainerView, int supportAlphaResId, int supportListenerResId, int blurRatioResId, boolean userBlurOpened) {
        boolean canBlur;
        AssistHolderController.getInstance().setSupportNewSlideAnim(supportAlpha);
        // Blur counts as supported only when supportBlur is set or the assistant is decoupled, and
        // BlurHelper also reports support.
        if (!supportBlur && !AssistantContext.decoupled()) {
            canBlur = false;
        } else {
            canBlur = true;
        }
        // Example: supportBlur false with decoupled true still gives canBlur true, so the result
        // depends only on BlurHelper.
        boolean isSupportBlur = canBlur && BlurHelper.isSupportBlur();
        mBlurAnimOpen = userBlurOpened && isSupportBlur;
        AssistHolderController.getInstance().setBlurAnimSupport(isSupportBlur);
        AssistHolderController.getInstance().setBlurAnimOpen(mBlurAnimOpen);
        PALog.i(TAG, "setupMinusScreenView supportAlpha " + supportAlpha + " blurOpen " + mBlurAnimOpen);
        // The scroll listener, views and resource ids are stored only when supportAlpha is true; setClip and
        // the listener do nothing while the views are null.
        if (supportAlpha) {
            this.mMinusOneScreenView = minusOneScreenView;
            this.mMinusContainerView = minusContainerView;
            this.mSupportAlphaResId = supportAlphaResId;
            this.mSupportListenerResId = supportListenerResId;
            // The scroll range runs from 0 to the container's width as measured at this call.
            ScrollStateManager.getInst().init(0, this.mMinusContainerView.getMeasuredWidth());
            // The listener is stored as a tag keyed by supportListenerResId rather than registered
            // with setOnScrollChangeListener here.
            minusContainerView.setTag(this.mSupportListenerResId, this.mMinusScrollChangeListener);
            boolean minusScreenShowing = false;
            // The host is asked by reflection whether the minus screen is already up; any failure
            // is logged and treated as not showing.
            try {
                minusScreenShowing = ((Boolean) ReflectUtil.callObjectMethod(AssistantContext.getContext(),
                    "isMinusScreenShowing", null)).booleanValue();
            } catch (Exception e) {
                PALog.e(TAG, "setupMinusScreenView", e);
            }
            if (minusScreenShowing) {
                AssistHolderController.getInstance().setInMinusScreen(true);
            }
            if (isSupportBlur) {
                if (minusScreenShowing) {
                    BlurHelper.blurHomeWindow(AssistantContext.getWindow(),
                        mBlurAnimOpen ? BlurHelper.MINUS_BLUR_RATIO : BlurHelper.MINUS_BLUR_RATIO_CLOSE);
                }
                if (!AssistantContext.decoupled()) {
                    setDefaultHomeBlurRatio(blurRatioResId, mBlurAnimOpen);
                }
            }
        }
        // The support state is recorded even when supportAlpha is false, so BlurHelper always holds the
        // computed value.
        BlurHelper.setSupportState(getContext(), isSupportBlur);
    }

    /**
     * Writes the ratio tag on the container every time, but pushes the ratio into the host by
     * reflection only while the minus screen is shown. The field write and the static call have
     * separate try blocks, so a missing field does not skip the Utilities update.
     */
    private void setDefaultHomeBlurRatio(int blurRatioResId, boolean userBlurOpened) {
        float ratio;
        if (userBlurOpened) {
            ratio = BlurHelper.MINUS_BLUR_RATIO;
        } else {
            ratio = BlurHelper.MINUS_BLUR_RATIO_CLOSE;
        }
        this.mMinusContainerView.setTag(blurRatioResId, Float.valueOf(ratio));
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            // Push the ratio into the launcher's minus-one screen and its Utilities via reflection
            try {
                Field declaredField = this.mMinusOneScreenView.getClass().getDeclaredField("mMinusBlurRatio");
                declaredField.setAccessible(true);
                declaredField.set(this.mMinusOneScreenView, ratio);
            } catch (NoSuchFieldException e) {
                PALog.e(TAG, "setDefaultHomeBlurRatio: can not find field mMinusBlurRatio");
            } catch (IllegalAccessException e) {
                PALog.e(TAG, "setDefaultHomeBlurRatio: can not access field mMinusBlurRatio");
            }
            try {
                Class<?> cls = Class.forName("com.miui.home.launcher.common.Utilities", false,
                    AssistantContext.getLauncherContext().getClassLoader());
                Method method = cls.getMethod("setBlurRatioValue", Float.TYPE);
                method.setAccessible(true);
                // The method is static, so invoke ignores the receiver argument.
                method.invoke(cls, Float.valueOf(ratio));
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                PALog.e(TAG, "setDefaultHomeBlurRatio: set utilities failed, " + e.getMessage());
            }
        }
    }

    /**
     * Applies one scroll frame, where alpha 1 is fully shown and 0 fully hidden. Decoupled mode
     * translates this view by scrollX; otherwise its content is scrolled by -scrollX. In both
     * modes the content view is shifted by -scrollX.
     */
    private void onScroll(int scrollX, float alpha) {
        if (AssistantContext.decoupled()) {
            setTranslationX(scrollX);
        } else {
            scrollTo(-scrollX, 0);
        }
        this.mAssistContainer.setTranslationX(-scrollX);
        // At exactly 0 the background is hidden instead of drawn transparent; any other alpha goes
        // through the interpolator.
        if (Float.compare(alpha, 0.0f) == 0) {
            this.mAssistBg.setAlpha(0.0f);
            this.mAssistBg.setVisibility(View.INVISIBLE);
        } else {
            this.mAssistBg.setVisibility(View.VISIBLE);
            this.mAssistBg.setAlpha(mQuadEaseInInterpolator.getInterpolation(alpha));
        }
        AppBtmSearchView bottomSearch = this.mAssistContainer.getBottomSearch();
        if (bottomSearch != null) {
            bottomSearch.onMinusScroll(alpha);
        }
        if (this.mBlurAnimOpen) {
            // Blur scales linearly with alpha, so alpha 0.5 gives half of MINUS_BLUR_RATIO.
            BlurHelper.blurHomeWindow(AssistantContext.getWindow(), BlurHelper.MINUS_BLUR_RATIO * alpha);
        }
    }

    private void onScrollStart(boolean enter, ScrollDirection direction) {
        PALog.i(TAG, "onScrollStart enter = " + enter + " direction = " + direction);
        // Clipping stays off for the whole scroll, so content drawn outside the parents' bounds is
        // not cut off until onScrollEnd restores it.
        setClip(false);
        mStartScrollEnter = enter;
        // Equivalent to enter && direction == RIGHT && mLeaveTime > 0, meaning an entering scroll
        // after at least one recorded leave. The pending task and the idle handler are cancelled
        // first so they cannot reset the list during entry.
        if (!(!enter || direction != ScrollDirection.RIGHT || this.mLeaveTime <= 0)) {
            removeCallbacks(mScrollBackRegisterRunnable);
            Looper.myQueue().removeIdleHandler(mScrollBackIdleHandler);
            // Example: leaving at T and entering at T plus 20 minutes gives 1,200,000 ms > 900,000
            // ms, so the list jumps to position 0 unless the idle handler already did it.
            if (!this.mScrolledBack && System.currentTimeMillis() - this.mLeaveTime > this.mMinLeaveInterval) {
                AssistHolderController.getInstance().scrollAssistListToPos(0);
                this.mScrolledBack = true;
            }
        }
    }

    private void onScrollEnd(boolean enter, ScrollDirection direction) {
        PALog.i(TAG, "onScrollEnd enter = " + enter + " direction = " + direction);
        setClip(true);
        // The posted task fires after mMinLeaveInterval and registers the idle handler, which
        // resets the list if the minus screen is still not shown.
        if (!enter && this.mStartScrollEnter == enter && direction == ScrollDirection.LEFT) {
            postDelayed(mScrollBackRegisterRunnable, this.mMinLeaveInterval);
            this.mScrolledBack = false;
            this.mLeaveTime = System.currentTimeMillis();
        }
    }

    /**
     * Called from the idle handler; besides resetting the list it makes the status bar visible.
     */
    public void scrolledBack() {
        AssistHolderController.getInstance().scrollAssistListToPos(0);
        SystemUiManager.updateStatusBarVisibility(true);
        this.mScrolledBack = true;
    }

    /**
     * Only logs while either host view is null, which is the case whenever setupMinusScreenView
     * ran with supportAlpha false. The parent is matched by simple class name and changed only
     * when that name is AssistHolderView.
     */
    private void setClip(boolean clip) {
        ViewGroup viewGroup;
        ViewGroup viewGroup2 = this.mMinusOneScreenView;
        if (viewGroup2 == null || (viewGroup = this.mMinusContainerView) == null) {
            PALog.w(TAG, "setClip minusOneScreenView = " + this.mMinusOneScreenView + " minusContainerView = " + this.mMinusContainerView);
            return;
        }
        viewGroup2.setClipChildren(clip);
        viewGroup.setClipChildren(clip);
        ViewParent parent = getParent();
        if (parent != null && "AssistHolderView".equals(parent.getClass().getSimpleName())) {
            ((ViewGroup) parent).setClipChildren(clip);
        }
    }

    private final View.OnScrollChangeListener mMinusScrollChangeListener = new View.OnScrollChangeListener() {

        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Bookkeeping in ScrollStateManager runs for every change; the rest runs only when
            // decoupled or when an alpha tag key was given.
            if (AssistHolderInnerView.this.mMinusContainerView != null && AssistHolderInnerView.this.mMinusOneScreenView != null) {
                ScrollStateManager.getInst().updateHorizontal(scrollX, oldScrollX);
                if (AssistantContext.decoupled() || AssistHolderInnerView.this.mSupportAlphaResId > 0) {
                    if (scrollX == oldScrollX) {
                        PALog.w(AssistHolderInnerView.TAG, "onScrollChanged scrollX is equals oldScrollX");
                        return;
                    }
                    // With W as the measured width, leaving W toward 0 starts an enter, leaving 0
                    // starts a leave, reaching W ends a leave, and reaching 0 ends an enter. A
                    // jump from 0 straight to W fires both the leave start and the leave end in
                    // one call.
                    int measuredWidth = AssistHolderInnerView.this.mMinusContainerView.getMeasuredWidth();
                    if (oldScrollX == measuredWidth && scrollX < oldScrollX) {
                        AssistHolderInnerView.this.onScrollStart(true, ScrollDirection.RIGHT);
                    }
                    if (oldScrollX == 0) {
                        AssistHolderInnerView.this.onScrollStart(false, scrollX > oldScrollX ? ScrollDirection.LEFT : ScrollDirection.RIGHT);
                    }
                    if (scrollX == measuredWidth && oldScrollX < scrollX) {
                        AssistHolderInnerView.this.onScrollEnd(false, ScrollDirection.LEFT);
                    }
                    if (scrollX == 0) {
                        AssistHolderInnerView.this.onScrollEnd(true, oldScrollX > scrollX ? ScrollDirection.RIGHT : ScrollDirection.LEFT);
                    }
                    // Example: W = 1080 and scrollX = 270 give alpha 1 - 270/1080 = 0.75. A
                    // scrollX past W clamps to alpha 0, and a negative scrollX is capped at alpha
                    // 1.
                    float min = Math.min(1.0f, 1.0f - ((float) Math.min(scrollX, measuredWidth)) / ((float) measuredWidth));
                    if (!AssistantContext.decoupled()) {
                        // The complement of alpha, 0.25 in that example, is stored on the
                        // container under the alpha tag key.
                        AssistHolderInnerView.this.mMinusContainerView.setTag(AssistHolderInnerView.this.mSupportAlphaResId, Float.valueOf(1.0f - min));
                    }
                    AssistHolderInnerView.this.onScroll(scrollX, min);
                    PALog.d(AssistHolderInnerView.TAG, "onScrollChanged scrollX = " + scrollX + " alpha = " + min);
                }
            }
        }
    };
    private QuadraticEaseInInterpolator mQuadEaseInInterpolator = new QuadraticEaseInInterpolator();

    private enum ScrollDirection {
        LEFT,
        RIGHT
    }

    /**
     * Runs once per registration because queueIdle returns false, which removes it from the queue.
     * It skips the reset while the minus screen is shown and logs failures instead of throwing.
     */
    private static class ScrollBackIdleHandler extends WeakRef<AssistHolderInnerView> implements MessageQueue.IdleHandler {
        public ScrollBackIdleHandler(AssistHolderInnerView assistHolderInnerView) {
            super(assistHolderInnerView);
        }

        public boolean queueIdle() {
            runIfNonNull(new Consumer<AssistHolderInnerView>() {
                @Override
                public void accept(AssistHolderInnerView ref) {
                    try {
                        if (AssistHolderController.getInstance().isInMinusScreen()) {
                            return;
                        }
                        ref.scrolledBack();
                    } catch (Exception e) {
                        PALog.e(AssistHolderInnerView.TAG, "queueIdle: " + e.getMessage());
                    }
                }
            });
            return false;
        }
    }

    /**
     * Posted with the leave delay. When it runs, it only adds the shared idle handler to the
     * current thread's queue, so the reset waits for the next idle moment.
     */
    private static class ScrollBackRegisterTask extends WeakRef<AssistHolderInnerView> implements Runnable {
        private ScrollBackIdleHandler scrollBackIdleHandler;

        public ScrollBackRegisterTask(AssistHolderInnerView assistHolderInnerView, ScrollBackIdleHandler scrollBackIdleHandler) {
            super(assistHolderInnerView);
            this.scrollBackIdleHandler = scrollBackIdleHandler;
        }

        @Override
        public void run() {
            runIfNonNull(new Consumer<AssistHolderInnerView>() {
                @Override
                public void accept(AssistHolderInnerView view) {
                    Looper.myQueue().addIdleHandler(ScrollBackRegisterTask.this.scrollBackIdleHandler);
                }
            });
        }
    }
}
