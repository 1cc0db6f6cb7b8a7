/*
 * Public-transport tab of the commute card: a duration line, the route drawn as wrapped stop
 * chips, and an optional real-time bus row. The parent calls update for the route and
 * updateRealtimeBus for the arrival status, and both need onCreate to have run first. A tap on the
 * content area or the left button opens the transit page, and the right button opens the transit
 * code page. Each tap first reports a tracked click to the parent card when one is set.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteTrigger;
import com.miui.internal.R;

import java.util.List;

public class CommuteTransitTabView extends CommuteTabView implements View.OnClickListener {
    private TextView mPtTime;

    private RouteView mRouteView;

    private LinearLayout mRealtimeLayout;

    private TextView mRealtimeText;

    private TextView mTrafficControl;

    private TextView mControlTip;

    public CommuteTransitTabView(Context context) {
        this(context, null);
    }

    public CommuteTransitTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommuteTransitTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflateContent() {
        // The route view gets the dp_6 gap before any stops are set. The content area is itself
        // clickable, so a tap anywhere on it opens the transit page.
        mPtTime = (TextView) findViewById(R.id.commute_pt_time);
        mRouteView = (RouteView) findViewById(R.id.commute_pt_route);
        mRouteView.setLineSpace(mResources.getDimensionPixelSize(R.dimen.dp_6));
        mRealtimeLayout = findViewById(R.id.ll_commute_realtime);
        mRealtimeText = findViewById(R.id.tv_commute_realtime_content);
        mTrafficControl = (TextView) findViewById(R.id.commute_pt_control);
        mControlTip = (TextView) findViewById(R.id.commute_pt_tip);
        CardButtonBar buttonBar = (CardButtonBar)findViewById(R.id.btn_commute_transport);
        buttonBar.setLeftBtnClickListener(this);
        buttonBar.setRightBtnClickListener(this);
        LinearLayout contentLayout = findViewById(R.id.ll_commute_public_transport_content);
        contentLayout.setOnClickListener(this);
    }

    /**
     * Type 2 shows the not-started text, 3 the suspended text, and any value other than 1, 2 or 3
     * the unknown text. Type 1 shows arriving when less than 60 seconds remain. Otherwise minutes
     * are the truncated quotient plus one, e.g. 150 seconds gives 3 and exactly 120 also gives 3.
     */
    private CharSequence formatRealTimeText(String bus, int type, int num, int time) {
        if (type == 2) {
            String status = getResources().getString(R.string.app_commute_real_time_not_start);
            return formatRealTimeText2(bus, status);
        } else if (type == 3) {
            String status = getResources().getString(R.string.app_commute_real_time_suspend);
            return formatRealTimeText2(bus, status);
        } else if (type == 1) {
            if (time < 60) {
                String status = getResources().getString(R.string.app_commute_real_time_arriving);
                return formatRealTimeText2(bus, status);
            } else {
                return formatRealTimeText1(bus, num, time / 60 + 1);
            }
        } else {
            String status = getResources().getString(R.string.app_commute_real_time_unknown);
            return formatRealTimeText2(bus, status);
        }
    }

    /**
     * Colors two ranges: the text between the first and last middle dots, and the text after the
     * last one. The pattern must contain at least two middle dots, otherwise the first span ends
     * before it starts.
     */
    private CharSequence formatRealTimeText1(String bus, int num, int time) {
        String content = String.format(getResources().getString(R.string.app_commute_real_time_format_1), bus, time, num);
        SpannableString span = new SpannableString(content);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_commute_real_time_trans)), content.indexOf("\u00b7") + 1, content.lastIndexOf("\u00b7"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_commute_real_time_trans)), content.lastIndexOf("\u00b7") + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Colors everything after the first middle dot. If the text has no dot, indexOf gives -1, the
     * span starts at 0 and the whole text is colored.
     */
    private CharSequence formatRealTimeText2(String bus, String status) {
        String content = String.format(getResources().getString(R.string.app_commute_real_time_format_2), bus, status);
        SpannableString span = new SpannableString(content);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_commute_real_time_trans)), content.indexOf("\u00b7") + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The null checks make a call before onCreate do nothing. An empty site list keeps the
     * previous route, because setSites returns early.
     */
    public void update(String sum, int second, List<String> list, String control, int status, int realtimeType) {
        if (mPtTime != null) {
            mPtTime.setText(formatText(second, sum));
        }
        if (mRouteView != null) {
            mRouteView.setSites(list);
        }
    }

    /**
     * Does nothing until the content is bound. A null or empty bus name hides the whole row
     * instead of showing an empty status.
     */
    public void updateRealtimeBus(
            String bus,
            int realtimeStatusType,
            int num,
            int time) {
        if (mRealtimeLayout == null) {
            return;
        }

        if (!TextUtils.isEmpty(bus)) {
            mRealtimeLayout.setVisibility(View.VISIBLE);
            mRealtimeText.setText(formatRealTimeText(bus, realtimeStatusType, num, time));
        } else {
            mRealtimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_commute_public_transport_content) {
            if (mParent != null) {
                mParent.trackCardClick("transit item", "item",  2);
            }
            CommuteTrigger.openMapTransit(getContext());
        } else if (id == R.id.tv_left_btn) {
            if (mParent != null) {
                mParent.trackCardClick(mResources.getString(R.string.app_commute_more_lines), "button", 3);
            }
            CommuteTrigger.openMapTransit(getContext());
        } else if (id == R.id.tv_right_btn) {
            if (mParent != null) {
                mParent.trackCardClick(mResources.getString(R.string.app_commute_taking_code), "button", 4);
            }
            CommuteTrigger.openTransitCode(getContext());
        }
    }

    @Override
    protected int contentViewLayout() {
        return R.layout.app_card_view_commute_tab_transit_content;
    }
}
