/*
 * Keeps one card container attached to a host ViewGroup and drives its exposure tracking from
 * activity and page lifecycle events. Resuming or entering the page always calls closeRTK, which
 * returns the card's child views, detaches the card and hides the host. Pausing or leaving the
 * page first re-checks on-screen visibility so that exposure timing is started or reported. Only
 * then does it forward the event to the card. onDestroy drops the view references, and
 * widget-added events go to the recommend card when one is set.
 */
package app.rtk.delegate;

import android.content.Context;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.recommend.RTKAndRecDisplayController;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragHostCallbacks;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;
import com.miui.personalassistant.homepage.rtk.report.RTKUploadProxy;
import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import widget.WidgetItem2;
import widget.host.ActivityLifecycle;

public final class RtkCardDelegate implements ActivityLifecycle, PageLifecycle, WidgetContainer.WidgetChangeListener {
    private static final String TAG = "RTKCardDelegate";
    public Context context;
    public ViewGroup container;
    public DragHostCallbacks dragController;
    public RTKCardContainer cardContainer;
    public RecommendCardView recommendCard;
    /**
     * Both maps are created in the constructor and are only cleared, never set to null, so
     * closeRTK stays callable even after onDestroy.
     */
    public ArrayMap<View, WidgetCardView> cardViews;
    public SparseArray<WidgetItem2> cardDelegates;
    public RTKAndRecDisplayController cardDataSource;

    /**
     * Views are put back before the card is detached so that children leave while the card still
     * has its parent. The maps are cleared last, whether or not a card existed.
     */
    public final void closeRTK() {
        DebugLog.logDebug(TAG, "closeRTK()");
        if (this.cardContainer != null) {
            this.cardContainer.putBackAllViews();
        }
        removeRTKCardView();
        this.cardViews.clear();
        this.cardDelegates.clear();
    }

    public RtkCardDelegate() {
        this.cardViews = new ArrayMap();
        this.cardDelegates = new SparseArray();
    }

    /**
     * Returns true only when a card exists and currently has a parent; a null cardContainer gives
     * false rather than an error.
     */
    public final Boolean isRTKCardAttached() {
        return this.cardContainer != null && this.cardContainer.getParent() != null;
    }

    /**
     * Acts only on changes: the visible flag records the last state, so repeated calls with no
     * change do nothing. For example, the card is on screen, then scrolled away, and
     * updateVisibility is called twice. The first call sets visible to false and reports the
     * exposure, and the second call finds visible already false and returns.
     */
    public final void updateVisibility() {
        if (isRTKCardAttached()) {
            RTKCardContainer rTKCardContainer = this.cardContainer;
            // getGlobalVisibleRect returns false when no part of the view is on screen, and that
            // counts as invisible.
            if (rTKCardContainer.getGlobalVisibleRect(new Rect())) {
                if (!rTKCardContainer.visible) {
                    rTKCardContainer.visible = true;
                    DebugLog.logDebug("com.miui.personalassistant.homepage.rtk.view.RTKCardContainer",
                            "onVisible() mReportedInCycleLife=" + rTKCardContainer.exposureReported);
                    // Start timing the exposure only once per visible cycle
                    if (!rTKCardContainer.exposureReported && !rTKCardContainer.exposurePending && rTKCardContainer.isMostlyVisible()) {
                        rTKCardContainer.exposurePending = true;
                        // A start time of zero means timing has not begun; an earlier start is
                        // kept, so a repeat start does not reset the clock.
                        if (rTKCardContainer.exposureStartTime == 0L) {
                            rTKCardContainer.exposureStartTime = System.currentTimeMillis();
                        }
                    }
                }
            } else if (rTKCardContainer.visible) {
                DebugLog.logDebug("com.miui.personalassistant.homepage.rtk.view.RTKCardContainer", "onInvisible()");
                rTKCardContainer.visible = false;
                rTKCardContainer.trackRtkContainerExposure();
            }
        }
    }

    /**
     * Removing the card also sets the host container to GONE, so it takes no space while empty. If
     * the card is not attached or the host is null, only a warning is logged.
     */
    public final void removeRTKCardView() {
        DebugLog.logDebug(TAG, "removeRTKCardView() ");
        if (isRTKCardAttached() && this.container != null) {
            this.container.removeView(this.cardContainer);
            this.container.setVisibility(View.GONE);
            this.cardContainer.setInvisible();
            return;
        }
        Log.w(TAG, "removeRTKCardView() no need");
    }

    @Override
    public final void onStart() {
    }

    /**
     * The card is closed on every resume, so no card survives a return to the activity.
     */
    @Override
    public final void onResume() {
        DebugLog.logDebug(TAG, "onResume()");
        Log.w(TAG, "resume isSwitchOff");
        closeRTK();
    }

    /**
     * The flag is not read; entering the page always closes the card.
     */
    @Override
    public final void onEnter(boolean flag) {
        DebugLog.logDebug(TAG, "onEnter()");
        Log.w(TAG, "enter isSwitchOff");
        closeRTK();
    }

    /**
     * Visibility is updated before the card's own onLeave, so a change from visible to hidden is
     * reported while the card is still in its current state.
     */
    @Override
    public final void onLeave() {
        DebugLog.logDebug(TAG, "onLeave()");
        updateVisibility();
        RTKUploadProxy.Companion.getInstance();
        if (this.cardContainer != null) {
            this.cardContainer.onLeave();
        }
    }

    /**
     * The card's onPause runs only while it is attached; a detached card gets only the visibility
     * update.
     */
    @Override
    public final void onPause() {
        updateVisibility();
        if (isRTKCardAttached()) {
            this.cardContainer.onPause();
        }
    }

    @Override
    public final void onStop() {
        DebugLog.logDebug(TAG, "onStop()");
    }

    /**
     * After this, cardContainer, context and container are null, so isRTKCardAttached returns
     * false and closeRTK and removeRTKCardView do nothing beyond logging.
     */
    @Override
    public final void onDestroy() {
        DebugLog.logDebug(TAG, "onDestroy()");
        this.dragController = null;
        this.cardViews.clear();
        this.cardDelegates.clear();
        if (this.cardContainer != null) {
            this.cardContainer.removeAllViews();
        }
        this.cardContainer = null;
        this.context = null;
        this.container = null;
    }

    /**
     * When no recommend card is set, the event is dropped.
     */
    @Override
    public final void onWidgetAdded(View view, ItemInfo itemInfo) {
        if (this.recommendCard != null) {
            this.recommendCard.onWidgetAdded(view, itemInfo);
        }
    }
}
