/*
 * Shows a card whose single child is either a sleep view or a step view, chosen after a background
 * query. queryAndShowView builds a HealthInfo off the calling thread, then in its posted callback
 * starts a SleepRequest load and swaps in the chosen view. The shown view is kept in mCurrentTab.
 * It gets onStart and onStop from the attach, detach, resume, pause and leave events, and it
 * supplies the card id, name, sequence and record params used for tracking. Showing one view sets
 * the other view's field to null, and getServiceKey relies on that to tell which view is shown.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseCard;
import com.miui.home.launcher.assistant.transition.service.personalmanage.PmBaseCard;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep.SleepContentView;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep.SleepItem;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep.SleepRequest;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep.SleepView;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.step.StepItem;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.step.StepView;
import com.miui.internal.R;
import com.miui.personalassistant.utils.FolmeUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.personalmanage.sleep.SleepInfo;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ThreadScheduler;

import java.util.HashMap;

/**
 * the health card view
 */
public class HealthCardView extends PmBaseCard implements BaseCard, SleepContentView.OnStageChangeListener {
    private static final String TAG = "HealthCardView";

    /**
     * Kept so the background lambdas and the click tracking can use the context after
     * construction.
     */
    private Context mContext;
    private SleepView mSleepView;
    private StepView mSportView;
    /**
     * Null until the first query result is posted; every getter below falls back to 0 or an empty
     * string while it is null.
     */
    private HealthTab mCurrentTab;


    public HealthCardView(Context context) {
        this(context, null);

    }

    public HealthCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts a query at once, so the content appears asynchronously after construction; clicks on
     * the card come back to onClick.
     */
    public HealthCardView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        FolmeUtil.applyTouchDown(this);
        setOnClickListener(this);
        queryAndShowView();
    }

    private void queryAndShowView() {
        ThreadScheduler.runOnBackground(() -> {
            HealthInfo healthInfo = new HealthInfo();
            // Step info is filled before shouldShowSleep runs, because that method reads the step
            // count when the user woke 30 to 60 minutes ago.
            healthInfo.sportInfo = StepItem.queryItem(mContext, null, 1);
            healthInfo.sleepInfo = SleepItem.getSleepInfo(mContext);
            healthInfo.showSleep = HealthItem.shouldShowSleep(mContext, healthInfo);
            return healthInfo;
        }).post(healthInfo -> {
            // The sleep data load is dispatched whichever view ends up shown, with the showSleep
            // flag passed along.
            ThreadDispatcher.runInBackground(() -> SleepRequest.load(mContext, healthInfo.sleepInfo, healthInfo.showSleep));
            // shouldShowSleep can return true without a report (status 1), so the report is
            // checked again here; without one the step view is shown, possibly with null info.
            if (healthInfo.showSleep && healthInfo.sleepInfo != null && healthInfo.sleepInfo.report != null) {
                showSleepView(healthInfo.sleepInfo);
            } else {
                showSportView(healthInfo.sportInfo);
            }
        }, e -> PALog.e(TAG, "queryAndShowView error", e));
    }

    /**
     * If the sleep view is already the first child it is only refreshed and restarted; otherwise
     * all children are removed and the sleep view is reused or created before being added.
     */
    private void showSleepView(SleepInfo info) {
        PALog.i(TAG, "showSleepView Sleep Info = " + info.toString());
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view == mSleepView) {
                mSleepView.refresh(info);
                mCurrentTab.onStart();
                return;
            }
            removeAllViews();
        }

        mSportView = null;
        if (mSleepView == null) {
            mSleepView = new SleepView(mContext);
            // Only a newly created sleep view registers this card as its stage listener; a reused
            // one keeps its earlier registration.
            mSleepView.setOnStageChangeListener(this);
        }
        mCurrentTab = mSleepView;
        // refresh and onStart run before addView, so the view has data before it is attached.
        mCurrentTab.refresh(info);
        mCurrentTab.onStart();
        addView(mSleepView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showSportView(StepItem.SportInfo info) {
        if(info != null) PALog.i(TAG, "showSportView SportInfo Info = " + info.toString());
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view == mSportView) {
                mSportView.refresh(info);
                mCurrentTab.onStart();
                return;
            }
            removeAllViews();
        }
        // Clearing this makes getServiceKey report "health" from now on.
        mSleepView = null;
        if (mSportView == null) {
            // Inflated with a null parent, so its layout params come only from the addView call
            // below.
            mSportView = (StepView) LayoutInflater.from(mContext).inflate(R.layout.app_layout_sport_view, null);
        }
        mCurrentTab = mSportView;
        mCurrentTab.refresh(info);
        mCurrentTab.onStart();
        addView(mSportView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each entry re-runs the query, which may switch between the sleep and step views.
     */
    @Override
    public void intoMinus() {
        super.intoMinus();
        queryAndShowView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the onStop calls in onPause, onDetachedFromWindow and onLeaveMinus.
        if (mCurrentTab != null) {
            mCurrentTab.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        queryAndShowView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCurrentTab != null) {
            mCurrentTab.onStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCurrentTab != null) {
            mCurrentTab.onStop();
        }
    }

    @Override
    public void onLeaveMinus(boolean isOpen) {
        super.onLeaveMinus(isOpen);
        if (mCurrentTab != null) {
            mCurrentTab.onStop();
        }
    }

    /**
     * Tracking is recorded first; the tab then gets the click with a null view argument.
     */
    @Override
    public void onClick(View view) {
        trackCardClick();
        if (mCurrentTab != null) {
            mCurrentTab.onClick(null);
        }
    }

    /**
     * The event name joins a prefix with the tab's card name, so with no tab it is just
     * "card_item_click_".
     */
    private void trackCardClick() {

        HashMap<String, String> params = getBaseParams();
        params.put("CLICK_NAME", getItemSequence());
        params.put("CLICK_ELEMENT", "item");
        params.put("CLICK_LOCATION_ID", "0");
        Analysis.trackCustomEvent(mContext, "card_item_click_" + getCardName(), params);
        TrackUtil.trackCardItemClick(mContext, this, getItemSequence(), 0);
    }

    /**
     * Default stats go in first, so the card-specific keys put afterwards replace any entries with
     * the same name.
     */
    private HashMap<String, String> getBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getDefaultStatsParams());
        params.put("CARD_ID", String.valueOf(getCardId()));
        params.put("CARD_NAME", getCardName());
        params.put("CARD_ITEM_QUANTITY", String.valueOf(getItemQuantity()));
        params.put("CARD_ITEM_SEQUENCE", getItemSequence());
        params.put("CARD_ITEM_SEQUENCE_P", getItemSequenceP());
        params.put("CARD_ITEM_CONTENT", "true");
        params.put("CLICK_ACTION", "APP");
        params.put("service_key", getServiceKey());
        return params;
    }

    @Override
    public long getCardId() {
        return mCurrentTab != null ? mCurrentTab.getCardId() : 0;
    }

    @Override
    public String getCardName() {
        return mCurrentTab != null ? mCurrentTab.getCardName() : "";
    }

    @Override
    public String getItemSequence() {
        return mCurrentTab != null ? mCurrentTab.getItemSequence() : "";
    }

    @Override
    public String getItemSequenceP() {
        return mCurrentTab != null ? mCurrentTab.getItemSequenceP() : "";
    }

    @Override
    public void refreshView(Object data) {
        // Null data and calls made before any tab exists are ignored.
        if (mCurrentTab != null && data != null) {
            mCurrentTab.refresh(data);
        }
    }

    @Override
    public Object queryItemData() {
        // An exception from the tab is logged and gives null, the same result as having no tab.
        try {
            if (mCurrentTab != null) {
                return mCurrentTab.queryItemData();
            }
        } catch (Exception e) {
            PALog.e(TAG, "queryItemData error", e);
        }
        return null;
    }

    @Override
    public void onStageChange(int stage) {

    }

    @Override
    protected HashMap<String, String> getCustomRecordParams() {
        // The tab's entries are added after the parent's, so on a key clash the tab's value wins.
        HashMap<String, String> params = super.getCustomRecordParams() ;
        if (mCurrentTab != null) {
             params.putAll(mCurrentTab.getCustomRecordParams());
        }
        return params;
    }


    @Override
    protected String getServiceKey() {
        // Non-null only while the sleep view is the one shown or cached.
        if (mSleepView != null) {
            return "sleep";
        }
        return  "health";
    }

}
