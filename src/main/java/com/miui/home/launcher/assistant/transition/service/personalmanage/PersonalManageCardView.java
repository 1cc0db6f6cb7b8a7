/*
 * Container card that inflates a view stub holding three child cards (health, usage time and
 * devices) and wires each child to itself, both as parent view and as statistics provider. Data
 * loading, card updates, lifecycle callbacks and exposure reporting all arrive here and are
 * forwarded to every child that exists. Its own data query and refresh produce nothing: the
 * children do the querying, exposure timing and event recording. The children exist only after
 * onFinishInflate has inflated the stub. Every forwarding method null-checks them, so calls made
 * earlier do nothing.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.service.personalmanage.devices.DevicesCardView;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.HealthCardView;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.view.ScreenTimeAndMemoryView;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

import java.util.HashMap;

public class PersonalManageCardView extends LegacyBaseView implements PersonalManagerStatImpl {

    private static final String TAG = "PersonalManageCardView";

    private FrameLayout mPersonalManagerLayout;

    private HealthCardView mHealthCardView;
    private ScreenTimeAndMemoryView mUsageTimeCardView;
    private DevicesCardView mDevicesCardView;

    public PersonalManageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigns the inherited context field. The child cards are not available until
        // onFinishInflate runs.
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are created here; if the stub is absent they stay null and every forwarding
        // method below skips them.
        initPersonalManageView();
    }

    @Override
    public Object queryItemData() {
        PALog.i(TAG, "queryItemData");

        // Each child runs its own query. This card returns null, so it contributes no result of
        // its own.
        if (mDevicesCardView != null) {
            mDevicesCardView.queryItemData();
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.queryItemData();
        }
        if (mHealthCardView != null) {
            mHealthCardView.queryItemData();
        }
        return null;
    }

    @Override
    public void updateCard(CardSource source, int position, boolean fillDefaultView) {
        // Super receives false while the children receive the caller's flag; in PmBaseCard that
        // flag decides whether the delayed show event fires.
        super.updateCard(source, position, false);

        if (mHealthCardView != null) {
            // The location id is set before updateCard because each child reports mLocationId as
            // CARD_LOCATION_ID in its statistics.
            mHealthCardView.setLocationId(getCardLocationId());
            mHealthCardView.updateCard(source, position, fillDefaultView);
        }
        if (mDevicesCardView != null) {
            mDevicesCardView.setLocationId(getCardLocationId());
            mDevicesCardView.updateCard(source, position, fillDefaultView);
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.setLocationId(getCardLocationId());
            mUsageTimeCardView.updateCard(source, position, fillDefaultView);
        }
    }

    @Override
    protected boolean needBgDelegate() {
        // Returns false. Each child PmBaseCard builds its own CardBgDelegate in its constructor.
        return false;
    }

    @Override
    public void loadCardData(boolean forceRefresh, boolean fillWindowDefaultView) {
        super.loadCardData(forceRefresh, fillWindowDefaultView);
        if (mHealthCardView != null) {
            mHealthCardView.loadCardData(forceRefresh, fillWindowDefaultView);
        }
        if (mDevicesCardView != null) {
            mDevicesCardView.loadCardData(forceRefresh, fillWindowDefaultView);
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.loadCardData(forceRefresh, fillWindowDefaultView);
        }
    }

    @Override
    public void refreshView(Object result) {
        // The result is only logged. Children receive null, and PmBaseCard's default refreshView
        // only logs.
        PALog.i(TAG, "refreshView: info " + result);
        if (mHealthCardView != null) {
            mHealthCardView.refreshView(null);
        }
        if (mDevicesCardView != null) {
            mDevicesCardView.refreshView(null);
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.refreshView(null);
        }
    }

    @Override
    public void onLeaveMinus(boolean leavePreTab) {
        super.onLeaveMinus(leavePreTab);

        // Each child records its exposure here if it is attached, then clears its show flag so the
        // next update can record a new show.
        if (mHealthCardView != null) {
            mHealthCardView.onLeaveMinus(leavePreTab);
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.onLeaveMinus(leavePreTab);
        }
        if (mDevicesCardView != null) {
            mDevicesCardView.onLeaveMinus(leavePreTab);
        }
    }

    @Override
    protected void recordCardExposure() {
        //do nothing
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void intoMinus() {
        super.intoMinus();

        // Children restart their exposure timers here, so the stay time they later report counts
        // from entry.
        if (mHealthCardView != null) {
            mHealthCardView.intoMinus();
        }
        if (mDevicesCardView != null) {
            mDevicesCardView.intoMinus();
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.intoMinus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHealthCardView != null) {
            mHealthCardView.onResume();
        }
        if (mDevicesCardView != null) {
            mDevicesCardView.onResume();
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each child records an exposure event with the time elapsed since its last timer reset.
        if (mDevicesCardView != null) {
            mDevicesCardView.onPause();
        }
        if (mHealthCardView != null) {
            mHealthCardView.onPause();
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDevicesCardView != null) {
            mDevicesCardView.onDestory();
        }
        if (mHealthCardView != null) {
            mHealthCardView.onDestroy();
        }
        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.onDestroy();
        }
    }

    private void initPersonalManageView() {
        // After a ViewStub inflates it is replaced in the hierarchy, so a second lookup returns
        // null and this method returns early.
        ViewStub contentViewStub = findView(R.id.viewstub_content);
        if (contentViewStub == null) {
            return;
        }
        mPersonalManagerLayout = (FrameLayout) contentViewStub.inflate();
        if (mPersonalManagerLayout != null) {
            // All three ids must exist in the inflated layout; a missing one would make the setter
            // calls that follow throw.
            mHealthCardView = mPersonalManagerLayout.findViewById(R.id.health_card_view);
            mHealthCardView.setParentCardView(this);

            mUsageTimeCardView = mPersonalManagerLayout.findViewById(R.id.usage_time_card_view);
            mUsageTimeCardView.setParentCardView(this);

            mDevicesCardView = mPersonalManagerLayout.findViewById(R.id.devices_card_view);
            mDevicesCardView.setParentCardView(this);

            // Children's getDefaultStatsParams calls route back to getBaseStatsParams on this
            // card.
            mHealthCardView.setIPersonalManageCardStat(this);
            mUsageTimeCardView.setIPersonalManageCardStat(this);
            mDevicesCardView.setIPersonalManageCardStat(this);
        }
    }

    @Override
    public HashMap<String, String> getBaseStatsParams() {
        // Answers the children with this card's own default statistics parameters, so their events
        // share the container's base values.
        return getDefaultStatsParams();
    }

    @Override
    public void recordValidExposure(long displayTime) {
        // One visibility check on the container gates all three children. Each child then adds the
        // container's top to its own top when reporting.
        if (!isCardValidExposure()) {
            return;
        }

        if (mDevicesCardView != null) {
            mDevicesCardView.recordValidExposure(displayTime);
        }

        if (mHealthCardView != null) {
            mHealthCardView.recordValidExposure(displayTime);
        }

        if (mUsageTimeCardView != null) {
            mUsageTimeCardView.recordValidExposure(displayTime);
        }
    }
}
