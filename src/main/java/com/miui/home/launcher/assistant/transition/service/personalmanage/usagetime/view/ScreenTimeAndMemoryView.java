/*
 * A card that holds one child at a time, either a screen-time view or a memory view, chosen by a
 * background query. queryAndShowView yields null when screen time is unsupported or its setting is
 * off, and otherwise the queried info. The posted result is stored and applied at once if
 * attached, or deferred to onAttachedToWindow. Swapping children drops the reference to the other
 * view, and the card id, name, service key and tracking strings all follow which reference
 * remains. mVisible keeps each child's onStart and onStop paired across the card's lifecycle
 * callbacks. The receiver is registered in the background at construction and unregistered in
 * onDestroy, and each status change triggers a new query.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.service.personalmanage.PmBaseCard;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTime;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTimeInfo;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTimeReceiver;
import com.miui.internal.R;
import com.miui.personalassistant.utils.FolmeUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ThreadScheduler;

import java.util.HashMap;

@SuppressLint("NewApi")
public class ScreenTimeAndMemoryView extends PmBaseCard implements ScreenTimeReceiver.OnServiceStatusChangedListener, ScreenTimeContentView.OnSwitchListener {

    private static final String TAG = "ScreenTimeAndMemoryView";

    private ScreenTimeView mScreenTimeView;
    private MemoryView mMemoryView;

    private ScreenTimeInfo mScreenTimeInfo;

    /**
     * 该view是否处于可见状态
     */
    private boolean mVisible;
    /**
     * Set when a query result arrives before the view is attached, so onAttachedToWindow applies
     * it later.
     */
    private boolean mShouldUpdateShowOnAttachToWindow = false;
    private ScreenTimeReceiver mReceiver = new ScreenTimeReceiver();

    public ScreenTimeAndMemoryView(@NonNull Context context) {
        this(context, null);
    }

    public ScreenTimeAndMemoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenTimeAndMemoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mReceiver.setListener(this);
        // Registration runs off the main thread. onStatusChanged may call back into this card to
        // trigger a new query.
        ThreadDispatcher.runInBackground(() -> mReceiver.register(getContext()));
        queryAndShowView();
        FolmeUtil.applyTouchDown(this);
        setOnClickListener(this);
    }

    private void queryAndShowView() {
        ThreadScheduler.runOnBackground(() -> {
            // A null result makes updateViewShow fall back to the memory view.
            if (!ScreenTime.isSupport(mContext)) {
                return null;
            }
            boolean settingOn = ScreenTime.screenTimeSettingOn(mContext);
            PALog.i(TAG, "ScreenTime settingOn = " + settingOn);
            return !settingOn ? null : ScreenTime.getInstance(mContext).queryItem(true);
        }).post(screenTimeInfo -> {
            mScreenTimeInfo = screenTimeInfo;
            // The construction-time query can finish before attachment, and the child swap is
            // deferred until then.
            if (!isAttachedToWindow()) {
                mShouldUpdateShowOnAttachToWindow = true;
            } else {
                updateViewShow();
            }
        }, new Consumer<Exception>() {
            @Override
            public void accept(Exception e) {
                PALog.e(TAG, "queryAndShowView error", e);
            }
        });
    }

    private void updateViewShow() {
        if (mScreenTimeInfo == null || !mScreenTimeInfo.getIsSupport()) {
            PALog.i(TAG, "screenTimeInfo is null or not support, showMemoryView");
            showMemoryView();
        } else {
            showScreenView(mScreenTimeInfo);
        }
    }

    private void showScreenView(ScreenTimeInfo screenTimeInfo) {
        // If the same child is already shown, it is only restarted with the new info and not
        // reinflated.
        if (getChildCount() > 0 && getChildAt(0) == mScreenTimeView) {
            onScreenTimeStart(screenTimeInfo);
        } else {
            // The outgoing memory view is stopped only while the card is visible, because only
            // then was it started.
            if (mVisible && mMemoryView != null) {
                mMemoryView.onStop();
            }
            removeAllViews();
            // Clearing the other reference is what getCardId, getCardName, getServiceKey and
            // onClick use to tell which mode is active.
            mMemoryView = null;
            if (mScreenTimeView == null) {
                // Inflating without a root leaves the layout params unset, and addView supplies
                // MATCH_PARENT ones below.
                mScreenTimeView = (ScreenTimeView) LayoutInflater.from(mContext).inflate(R.layout.app_card_view_usage_time, null);
                mScreenTimeView.setSwitchListener(this);
            }
            // The child is started and refreshed before it is added to the card.
            onScreenTimeStart(screenTimeInfo);
            addView(mScreenTimeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void showMemoryView() {
        if (getChildCount() > 0 && getChildAt(0) == mMemoryView) {
            onMemoryStart();
        } else {
            if (mVisible && mScreenTimeView != null) {
                mScreenTimeView.onStop();
            }
            removeAllViews();
            mScreenTimeView = null;
            if (mMemoryView == null) {
                mMemoryView = (MemoryView) LayoutInflater.from(mContext).inflate(R.layout.app_layout_memory_view, null);
            }
            onMemoryStart();
            addView(mMemoryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View v) {
        trackClick();
        // After any swap at most one reference is non-null, so the click goes to the shown child.
        // Before the first result, neither is set and the click is only tracked.
        if (mMemoryView != null) {
            mMemoryView.onClick(mMemoryView);
        }
        if (mScreenTimeView != null) {
            mScreenTimeView.onClick(mScreenTimeView);
        }
    }

    @Override
    public void intoMinus() {
        super.intoMinus();
        // Each entry into the minus screen queries again, so the choice of child follows the
        // current setting.
        queryAndShowView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This attach runs the deferred update instead of onVisible, and marks the view visible
        // since the update starts the child.
        if (mShouldUpdateShowOnAttachToWindow) {
            mShouldUpdateShowOnAttachToWindow = false;
            mVisible = true;
            updateViewShow();
        } else {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    @Override
    public void onLeaveMinus(boolean outWindow) {
        super.onLeaveMinus(outWindow);
        onInvisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadDispatcher.runInBackground(() -> mReceiver.unRegister(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onInvisible();
    }

    private void onVisible() {
        // The guard stops repeated resume and attach calls from starting the child twice without a
        // stop in between.
        if (mVisible) {
            return;
        }
        mVisible = true;
        onMemoryStart();
        // With null info, the screen-time view refreshes on its own instead of using queried data.
        onScreenTimeStart(null);

    }

    private void onInvisible() {
        if (!mVisible) {
            return;
        }
        mVisible = false;
        if (mScreenTimeView != null) {
            mScreenTimeView.onStop();
        }
        if (mMemoryView != null) {
            mMemoryView.onStop();
        }
    }

    @Override
    public void onSwitch() {
    }

    private void onMemoryStart() {
        if (mMemoryView != null) {
            mMemoryView.onStart();
            mMemoryView.refreshView();
        }
    }

    private void onScreenTimeStart(ScreenTimeInfo info) {
        if (mScreenTimeView != null) {
            mScreenTimeView.onStart();
            // Info without category data also falls back to the view's own refresh.
            if (info == null || info.getCategoryData() == null) {
                mScreenTimeView.refreshView();
            } else {
                mScreenTimeView.updateScreenTimeView(info);
            }
        }

    }

    @Override
    public long getCardId() {
        // While no screen-time view is held, including before the first result, the card reports
        // as memory.
        return mScreenTimeView == null ? 302 : 305;
    }

    @Override
    public String getCardName() {
        return mScreenTimeView == null ? "memory" : "screen_time";
    }

    @Override
    public String getItemSequenceP() {
        if (mScreenTimeView != null) return mScreenTimeView.getItemSequenceP();
        else
            return mMemoryView != null ? mMemoryView.getItemSequenceP() : "";
    }

    @Override
    public String getItemSequence() {
        if (mScreenTimeView != null) return mScreenTimeView.getItemSequence();
        else
            return mMemoryView != null ? mMemoryView.getItemSequence() : "";
    }

    private void trackClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("CARD_ID", String.valueOf(getCardId()));
        map.put("CARD_NAME", getCardName());
        map.put("CARD_ITEM_QUANTITY", String.valueOf(getItemQuantity()));
        // This always records true, whichever child is shown.
        map.put("CARD_ITEM_CONTENT", String.valueOf(true));
        map.put("CARD_LOCATION_ID", String.valueOf(mLocationId));
        map.put("CARD_ITEM_SEQUENCE", getItemSequence());
        map.put("CARD_ITEM_SEQUENCE_P", getItemSequenceP());
        map.put("CLICK_NAME", getItemSequence());
        map.put("CLICK_SOURCE", getItemSequenceP());
        map.put("CLICK_ELEMENT", "item");
        map.put("CLICK_LOCATION_ID", String.valueOf(0));
        String source = mSource.getCtrack();
        map.put("CARD_C_TRACK", source);
        String track = "card_item_click_" + getCardName();
        Analysis.trackCustomEvent(getContext(), track, map);
        TrackUtil.trackCardItemClick(mContext, this, getItemSequence(), 0);
    }

    @Override
    public void onStatusChanged(boolean settingOn) {
        PALog.i(TAG, "onStatusChanged queryAndShowView : serviceOn = " + settingOn);
        queryAndShowView();
    }

    @Override
    protected String getServiceKey() {
        // The base class key is used only while a memory view is held. Otherwise, including before
        // any child exists, the key is "screen_duration".
        return mMemoryView == null ? "screen_duration" : super.getServiceKey();
    }
}
