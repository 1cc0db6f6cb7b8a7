/*
 * Shows a step-count health card made of a title with the step count, a circular progress arc and
 * a percent/energy text. update() runs queryItemData on a background thread and hands its result
 * to refresh, which redraws the views; both paths also push the data to the display linkage
 * through upload. The StepReceiver registered in onStart calls onChanged, which restarts that
 * update cycle. onFinishInflate must run before refresh, onStart or onStop, since it creates the
 * views and receiver they use, and mSportInfo keeps the last shown info for clicks, record params
 * and failed queries.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.service.display.DisplayLinkageObservable;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.HealthTab;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ThreadScheduler;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;

public class StepView extends FrameLayout implements HealthTab<StepItem.SportInfo>, PercentTextView.OnSwitchListener, StepInfoChangeListener, DisplayLinkageObservable.LinkageObserver {
    private static final String TAG = "SportView";
    private Context mContext;
    private TextView mTitleTextView;
    private CirclePercentView mCirclePercentView;
    private PercentTextView mPercentTextView;
    private StepReceiver mReceiver;
    private StepItem.SportInfo mSportInfo;

    public StepView(@NonNull Context context) {
        this(context, null);
    }

    public StepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Subscribing under the "health" key is what routes linkage clicks to onLinkageClick.
        DisplayLinkageObservable.getInstance().subscribe("health", this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = findViewById(R.id.sport_title);
        mCirclePercentView = findViewById(R.id.sport_circle_percent);
        mPercentTextView = findViewById(R.id.sport_percent_text);
        mPercentTextView.setOnSwitchListener(this);
        mReceiver = new StepReceiver();
        mReceiver.setOnChangeListener(this);
    }

    @Override
    public void onSwitch() {
    }

    @Override
    public void refresh(StepItem.SportInfo info) {
        if (info == null) {
            PALog.i(TAG, "refresh with null info");
            return;
        }
        // upload gets the captured info, not mSportInfo, so the background task always sends the
        // data this call shows, even if a later refresh replaces the field.
        ThreadDispatcher.runInBackground(() -> {
            upload(info);
        });
        mSportInfo = info;
        // The localized step label is joined to the count with a space, so a label "Steps" and
        // 4200 steps give "Steps 4200".
        mTitleTextView.setText(String.format("%s %s", getResources().getString(R.string.app_health_card_step), mSportInfo.getStep()));
        mCirclePercentView.setSweepAngel(mSportInfo.getSwipeAngle());
        mPercentTextView.setPercentAndEnergy2(info.getGoal(), info.getEnergy());
    }


    @Override
    public void onStart() {
        // Registration runs off the calling thread; onStop undoes it the same way, so the two
        // calls are meant to be paired.
        ThreadDispatcher.runInBackground(() -> mReceiver.register(getContext()));
        mPercentTextView.start();
    }

    @Override
    public void onStop() {
        ThreadDispatcher.runInBackground(() -> mReceiver.unRegister(getContext()));
        mPercentTextView.stop();
    }

    @Override
    public void update() {
        ThreadScheduler.runOnBackground(this::queryItemData).post(this::refresh);
    }

    @Override
    public StepItem.SportInfo queryItemData() {
        try {
            // On any exception the method returns the last shown info, which is null before the
            // first refresh; refresh then only logs and returns.
            StepItem.SportInfo item = StepItem.queryItem(mContext, null, 1);
            upload(item);
            return item;
        } catch (Exception e) {
            PALog.i(TAG, "queryItemData catch a exception: " + e.toString());
        }
        return mSportInfo;
    }

    private void upload(StepItem.SportInfo sportInfo) {
        // A null result from load means there is nothing to send, so the linkage is left
        // unchanged.
        StepData request = StepRequest.load(mContext, sportInfo);
        if (request != null) {
            AssistHolderController.getInstance().updateDisplayLinkage(request);
        }
    }

    @Override
    public void onClick(View v) {
        // A click does nothing until data has been shown and it carries a uri; the package is
        // optional.
        if (mSportInfo == null) {
            return;
        }
        String path = mSportInfo.uri;
        if (TextUtils.isEmpty(path)) {
            PALog.i(TAG, "empty contentUri");
            return;
        }
        Uri uri = Uri.parse(path);
        Intent action = new Intent(Intent.ACTION_VIEW, uri);
        // Setting the package makes the intent open only in that app; without it, any app that
        // handles the uri can open it.
        if (!TextUtils.isEmpty(mSportInfo.pkgName)) {
            action.setPackage(mSportInfo.pkgName);
        } else {
            PALog.w(TAG, "onClick info.pkgName is empty!");
        }
        Util.startActivityNewTask(mContext, action);
    }

    @Override
    public String getItemSequence() {
        // Before inflation the view is null, so an empty sequence is returned.
        return mPercentTextView != null ? mPercentTextView.getSequence() : "";
    }

    @Override
    public String getItemSequenceP() {
        // The health package is reported when installed, otherwise the other package.
        return !Util.isInstalled(mContext, "com.mi.health") ? "com.xiaomi.vipaccount" : "com.mi.health";
    }

    @Override
    public HashMap<String, String> getCustomRecordParams() {
        HashMap<String, String> params = new HashMap<>();
        if (mSportInfo != null) {
            // Without info the map is returned empty rather than null.
            params.put("step_num", String.valueOf(mSportInfo.steps));
        }
        return params;
    }

    @Override
    public long getCardId() {
        return 19;
    }

    @Override
    public String getCardName() {
        return "steps";
    }

    @Override
    public void onChanged() {
        // Any change from the receiver triggers a full requery instead of using data from the
        // broadcast.
        update();
    }

    @Override
    public boolean onLinkageClick(String serviceKey, String param) {
        PALog.d(TAG, "onLinkageClick serviceKey = " + serviceKey + " param = " + param);
        // Only the "default" param opens the card; any other value returns false so the caller can
        // handle it.
        if("default".equals(param)) {
            onClick(this);
            return true;
        }
        return false;
    }
}
