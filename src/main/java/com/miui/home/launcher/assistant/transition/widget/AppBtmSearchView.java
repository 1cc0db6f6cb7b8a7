/*
 * Shows a bottom bar whose inner container starts a global search and logs a click event.
 * `updateStatus` sets the bar's visibility and stores an open flag. That flag gates the fade,
 * slide and scroll-driven alpha methods, so none of them act while the bar is closed.
 * `onNavBarChanged` posts an update that sets the container's bottom margin according to whether
 * the navigation bar is showing. `isBottomSearchOpen` reads a stored card status and is
 * independent of the open flag.
 */
package com.miui.home.launcher.assistant.transition.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.util.AnimationUtil;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.NavBarHelper;

import miuix.animation.Folme;

/**
 * 最下方的全局搜索
 */
public class AppBtmSearchView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "BottomSearchView";

    private View mContainer;

    /**
     * Set only by `updateStatus`; while it is false, `startAlphaAnim`, `startTransYAnim` and
     * `onMinusScroll` return at once.
     */
    private boolean mIsOpen;

    private int mBtmMarginWhenHasNavBar;
    /**
     * Application context used for analytics, the card status lookup and the navigation bar
     * lookup.
     */
    private Context mApplication;

    public AppBtmSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mApplication = context.getApplicationContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation is done, so the container is looked up here; the
        // layout must contain this id or the listener calls below fail.
        mContainer = findViewById(R.id.iv_btm_search);
        mContainer.setOnClickListener(this);
        mContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Passes every touch to Folme's touch tint effect; returning false leaves the
                // event unconsumed, so the click listener still receives it.
                Folme.useAt(mContainer).touch().setTintMode(1).onMotionEvent(event);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_btm_search) {
            Analysis.trackSingleEvent(mApplication, "search_click");
            // Asks the provider to invoke the "start_global_search" service, passing null for the
            // other three arguments.
            TransmissionProvider.getInstance(getContext()).invokeService(null,"start_global_search",null,null);
            PALog.i(TAG, "searchManager.startSearch");
        }
    }

    public boolean isBottomSearchOpen() {
        return CardStatusUtil.getCardStatus(mApplication, "key_app_setting_search");
    }

    public void updateStatus(boolean isOpen) {
        PALog.i(TAG, "updateStatus " + isOpen);
        mIsOpen = isOpen;
        // GONE rather than INVISIBLE, so a closed bar takes no layout space.
        setVisibility(mIsOpen ? VISIBLE : GONE);
    }

    public void startAlphaAnim(final boolean show) {

        if (!mIsOpen) {
            return;
        }

        PALog.d(TAG, "startAlphaAnim " + show);
        float targetAlpha = show ? 1.0f : 0.0f;
        // The listener resets alpha to the opposite end when the animation starts, so every run
        // goes fully from 0 to 1 or from 1 to 0, whatever the current alpha.
        animate().alpha(targetAlpha).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made VISIBLE first so a fade-in is seen even if an earlier fade-out left the bar
                // GONE.
                setVisibility(View.VISIBLE);
                setAlpha(show ? 0.0f : 1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    // After a fade-out the bar becomes GONE, but `mIsOpen` stays true, so a later
                    // fade-in still runs.
                    setVisibility(View.GONE);
                }
            }
        })
                .start();
    }

    public void startTransYAnim(boolean show) {

        if (!mIsOpen) {
            return;
        }

        PALog.d(TAG, "startTransYAnim show = " + show + " translationY = " + getTranslationY());

        // The hidden position is a translation equal to the bar's full height. For example, with
        // height 120, hiding animates from 0 to 120; the animation is skipped when the translation
        // is already at the target.
        int height = getHeight();
        if (show) {
            if (getTranslationY() != 0f) {
                AnimationUtil.startTranAni(this, "translationY", height, 0f);
            }
        } else {
            if (getTranslationY() != height) {
                AnimationUtil.startTranAni(this, "translationY", 0, height);
            }
        }
    }


    public void onNavBarChanged() {
        // Posting runs the margin update later from the view's message queue instead of inside the
        // caller.
        post(new Runnable() {
            @Override
            public void run() {
                updateContainerMarginBottom();
            }
        });
    }

    private void updateContainerMarginBottom() {
        if (mContainer == null) {
            return;
        }
        boolean hasNavBar = NavBarHelper.getInstance(mApplication).isNavigationShow();
        int margin = hasNavBar ? mBtmMarginWhenHasNavBar : 0;
        MarginLayoutParams lp = (MarginLayoutParams) mContainer.getLayoutParams();
        // Layout params are reapplied only when the margin actually changes, which avoids needless
        // layout requests.
        if (lp.bottomMargin != margin) {
            lp.bottomMargin = margin;
            mContainer.setLayoutParams(lp);
        }
    }

    public void onMinusScroll(float scrollPercent) {

        if (!mIsOpen) {
            return;
        }

        // The bar fades in only over the last tenth of the scroll. Below 0.9 alpha is 0; at 0.95,
        // (0.05/0.1) gives 0.5; at 1.0 it is 1.
        setAlpha(scrollPercent > 0.9f ? ((scrollPercent - 0.9f) / 0.1f) : 0);
    }
}
