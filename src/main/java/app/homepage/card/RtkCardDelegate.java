/*
 * Drives the RTK card container on the home page through the overlay lifecycle callbacks: entering
 * and resuming close it, pausing and leaving update its on-screen exposure state, and destroying
 * drops the held references. closeRtk puts the container's views back, detaches it through
 * removeRtkCardView and clears both card maps. checkVisibility compares the container's global
 * visible rect with its mIsVisible flag to start or end an exposure. Widgets added to the widget
 * container are forwarded to the recommend card when one is set.
 */
package app.homepage.card;

import android.content.Context;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.assist.OverlayCallbacks;
import app.homepage.display.RTKAndRecDisplayController;
import app.widget.HomeWidget;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragHost;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;
import com.miui.personalassistant.homepage.rtk.report.RTKUploadProxy;
import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

/**
 * Manages the RTK card container shown on the home page.
 */
public final class RtkCardDelegate implements OverlayCallbacks,
        ViewChangeCallback,
        WidgetContainer.WidgetContainerListener {
    private static final String TAG = "RTKCardDelegate";
    public DragHost dragHelper;
    public Context context;
    public ViewGroup container;
    public RecommendCardView recommendCard;
    public RTKCardContainer rtkCardContainer;
    /**
     * Both card maps are emptied by closeRtk and onDestroy, which dereference them without a null
     * check, so they must be set before either runs.
     */
    public ArrayMap<View, WidgetCardView> cardViews;
    public SparseArray<HomeWidget> cardHolders;
    public RTKAndRecDisplayController widgetCallback;

    public final void closeRtk() {
        DebugLog.debugLog(TAG, "closeRTK()");
        if (rtkCardContainer != null) {
            rtkCardContainer.putBackAllViews();
        }
        // Runs after putBackAllViews, so the container is detached only once its views have been
        // put back.
        removeRtkCardView();
        cardViews.clear();
        cardHolders.clear();
    }

    public final void removeRtkCardView() {
        DebugLog.debugLog(TAG, "removeRTKCardView() ");
        // Nothing is detached when the RTK container is null, has no parent, or the host container
        // is null.
        if (!isContainerAttached() || container == null) {
            Log.w(TAG, "removeRTKCardView() no need");
            return;
        }
        container.removeView(rtkCardContainer);
        // The host view is set to GONE as well, so it takes no layout space after losing its
        // child.
        container.setVisibility(View.GONE);
        rtkCardContainer.setInvisible();
    }

    public final Boolean isContainerAttached() {
        // Attached means the container exists and has a parent view; the boxed result is never
        // null.
        return rtkCardContainer != null && rtkCardContainer.getParent() != null;
    }

    // Tracks whether the attached container is on screen and starts or ends its exposure accordingly.
    public final void checkVisibility() {
        if (isContainerAttached()) {
            RTKCardContainer cardContainer = rtkCardContainer;
            // getGlobalVisibleRect returns true when any part of the view is on screen.
            if (cardContainer.getGlobalVisibleRect(new Rect())) {
                // Only a hidden-to-visible change acts, so repeated calls while already visible do
                // nothing.
                if (!cardContainer.mIsVisible) {
                    cardContainer.mIsVisible = true;
                    DebugLog.debugLog("com.miui.personalassistant.homepage.rtk.view.RTKCardContainer",
                            "onVisible() mReportedInCycleLife=" + cardContainer.mReportedInCycleLife);
                    if (!cardContainer.mReportedInCycleLife && !cardContainer.mExposing
                            && cardContainer.shouldReport()) {
                        cardContainer.mExposing = true;
                        // An existing nonzero start time is kept rather than reset.
                        if (cardContainer.mExposeStartTime == 0L) {
                            cardContainer.mExposeStartTime = System.currentTimeMillis();
                        }
                    }
                }
            } else if (cardContainer.mIsVisible) {
                DebugLog.debugLog("com.miui.personalassistant.homepage.rtk.view.RTKCardContainer", "onInvisible()");
                // On a visible-to-hidden change the flag is cleared before reportExposure runs.
                cardContainer.mIsVisible = false;
                cardContainer.reportExposure();
            }
        }
    }

    @Override
    public final void onDestroy() {
        DebugLog.debugLog(TAG, "onDestroy()");
        dragHelper = null;
        cardViews.clear();
        cardHolders.clear();
        if (rtkCardContainer != null) {
            rtkCardContainer.removeAllViews();
        }
        rtkCardContainer = null;
        context = null;
        container = null;
    }

    @Override
    public final void onEnter(boolean isFirstEnter) {
        DebugLog.debugLog(TAG, "onEnter()");
        Log.w(TAG, "enter isSwitchOff");
        // Entering closes the RTK card just as resuming does; isFirstEnter is not used.
        closeRtk();
    }

    @Override
    public final void onLeave() {
        DebugLog.debugLog(TAG, "onLeave()");
        // Refreshing visibility first lets a container that has gone off screen call
        // reportExposure before the upload is triggered.
        checkVisibility();
        RTKUploadProxy.Uploader.upload();
        if (rtkCardContainer != null) {
            rtkCardContainer.onLeave();
        }
    }

    @Override
    public final void onPause() {
        checkVisibility();
        // Unlike onLeave, pausing forwards to the container only when it is attached.
        if (isContainerAttached()) {
            rtkCardContainer.onPause();
        }
    }

    @Override
    public final void onResume() {
        DebugLog.debugLog(TAG, "onResume()");
        Log.w(TAG, "resume isSwitchOff");
        closeRtk();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        DebugLog.debugLog(TAG, "onStop()");
    }

    @Override
    public final void onWidgetAdded(View view, ItemInfo itemInfo) {
        RecommendCardView recommendCardView = recommendCard;
        // Without a recommend card, the added widget is ignored.
        if (recommendCardView != null) {
            recommendCardView.onWidgetAdded(view, itemInfo);
        }
    }
}
