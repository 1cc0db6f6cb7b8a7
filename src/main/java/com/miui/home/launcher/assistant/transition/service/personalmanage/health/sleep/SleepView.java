/*
 * Health-tab card that shows last night's sleep inside a full-size SleepContentView child. A
 * SleepReceiver is registered on onStart and unregistered on onStop, both on a background thread.
 * Its change callback runs update, which loads a SleepInfo in the background and passes it to
 * refresh. refresh picks the title, text, colour type and whether the full animation with circle
 * descriptions plays. getItemSequence then derives a key from the text refresh set, and a click
 * opens the info's home-page URI.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.service.personalmanage.health.HealthTab;
import com.miui.home.launcher.assistant.transition.service.personalmanage.health.HealthTab$$CC;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.personalmanage.sleep.SleepInfo;
import com.miui.personalassistant.personalmanage.sleep.SleepReport;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ThreadScheduler;
import com.miui.personalassistant.util.TimeUtils;

import java.util.HashMap;

public class SleepView extends FrameLayout implements HealthTab<SleepInfo>, SleepInfoChangeListener {
    private static final String TAG = "SleepView";
    private SleepContentView mContentView;
    private SleepReceiver mReceiver;
    private Context mContext;
    /**
     * Last non-null info passed to refresh; stays null until then, which getItemSequence and
     * onClick both check.
     */
    private SleepInfo mSleepInfo;

    public SleepView(@NonNull Context context) {
        this(context, null);
    }

    public SleepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The view registers itself as the receiver's listener, so onChanged and then update run
        // whenever the receiver reports a change.
        mReceiver = new SleepReceiver();
        mReceiver.setOnChangeListener(this);
        mContentView = new SleepContentView(context);
        addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStart() {
        // Registration runs off the calling thread, while the animation starts at once on the
        // caller's thread.
        ThreadDispatcher.runInBackground(() -> mReceiver.register(getContext()));
        mContentView.startAnim();
    }

    @Override
    public void onStop() {
        ThreadDispatcher.runInBackground(() -> mReceiver.unRegister(getContext()));
        mContentView.stopAnim();
    }

    @Override
    public void update() {
        // The load runs in the background and its result is posted to refresh, so a null result
        // only logs and leaves the card as it was.
        ThreadScheduler
                .runOnBackground(() -> SleepItem.getSleepInfo(mContext))
                .post(this::refresh);
    }

    @Override
    public SleepInfo queryItemData() {
        return SleepItem.getSleepInfo(getContext());
    }

    @Override
    public void refresh(SleepInfo sleepInfo) {
        if (sleepInfo == null) {
            PALog.i(TAG, "refresh with null info");
            return;
        }

        mSleepInfo = sleepInfo;
        PALog.i(TAG, "refresh Sleep Info = " + mSleepInfo.toString());
        // 确认状态
        if (mSleepInfo.status == 1) {
            mContentView.setTitle(R.string.app_sleep_continue);
            mContentView.setContentText(R.string.app_sleep_sleeping);
            mContentView.setColorType(0);
            mContentView.setIsPlayAll(false);
        } else {
            SleepReport report = mSleepInfo.report;
            String title = mContext.getString(R.string.app_sleep) + " " + TimeUtils.formatHourAndMinute(mContext, report.duration);
            mContentView.setTitle(title);
            // Evaluation 0, 1 and 2 map to the enough, too-long and too-short texts with the
            // matching colour types; any other value only logs and keeps the previous text and
            // colour.
            switch (report.evaluation) {
                case 0:
                    mContentView.setContentText(R.string.app_sleep_enough);
                    mContentView.setColorType(0);
                    break;
                case 1:
                    mContentView.setContentText(R.string.app_sleep_too_long);
                    mContentView.setColorType(1);
                    break;
                case 2:
                    mContentView.setContentText(R.string.app_sleep_too_short);
                    mContentView.setColorType(2);
                    break;
                default:
                    PALog.e(TAG, "unset evaluation " + report.evaluation);
                    break;
            }
            // 深睡和浅睡时长都是0时，认为没有睡眠数据
            if (report.deepSleepDuration == 0 && report.lightSleepDuration == 0) {
                mContentView.setIsPlayAll(false);
            } else {
                mContentView.setIsPlayAll(true);
                mContentView.setCircleDesc(TimeUtils.formatHourAndMinute2(mContext, report.lightSleepDuration),
                        TimeUtils.formatHourAndMinute2(mContext, report.deepSleepDuration),
                        TimeUtils.formatHourAndMinute2(mContext, report.awakeDuration));
            }
        }
        // Restarts the animation so each refresh replays it with the new settings.
        mContentView.startAnim();
    }

    @Override
    public String getItemSequence() {
        if (mSleepInfo == null) {
            return null;
        }
        // The key is built from the texts refresh actually placed on screen, joined with
        // underscores.
        String title = mContentView.getTitle() + "_" + mContentView.getContentText();
        if (mSleepInfo.status == 1) {
            return title;
        }
        String desc = mContentView.getCircleDesc();
        SleepReport report = mSleepInfo.report;
        // Mirrors refresh's choice: the circle description is appended only when either sleep
        // duration is non-zero, giving title_text_desc; otherwise title_text.
        return report.deepSleepDuration != 0 || report.lightSleepDuration != 0 ? title + "_" + desc : title;
    }

    @Override
    public String getItemSequenceP() {
        return "com.mi.health";
    }

    @Override
    public void onClick(View v) {
        // Does nothing without loaded info or with an empty URI; a URI that fails to parse, or an
        // activity that fails to start, is logged and ignored.
        if (mSleepInfo != null && !TextUtils.isEmpty(mSleepInfo.homePageUri)) {
            try {
                Intent intent = Intent.parseUri(mSleepInfo.homePageUri, 0);
                Util.startActivityNewClearTask(getContext(), intent);
            } catch (Exception e) {
                PALog.e(TAG, "goto home page error", e);
            }
        }
    }

    @Override
    public void onChanged() {
        update();
    }

    public void setOnStageChangeListener(SleepContentView.OnStageChangeListener listener) {
        mContentView.setOnStageChangeListener(listener);
    }

    @Override
    public long getCardId() {
        return 303L;
    }

    @Override
    public String getCardName() {
        return "sleep";
    }

    @Override
    public HashMap getCustomRecordParams() {
        return HealthTab$$CC.getCustomRecordParams(this);
    }
}
