/*
 * Train version of the ticket card. On top of the base fields, it shows the train number, seat and
 * check-in values, and a time description line. That line switches to a warning style when the
 * bean's extra tip title matches the localized outage text. The bean's duration field is read as
 * JSON, and when it holds a link, tapping the time description opens the first one.
 */
package com.miui.home.launcher.assistant.transition.service.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.transition.service.travel.data.TravelCardBean;
import com.miui.home.launcher.assistant.transition.service.travel.smarttravel.HapBean;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

public class TrainTicketCard extends BaseTicketCard {
    private static final String TAG = "TrainTicketCard";
    private TextView mTrainNo;
    private TextView mTimeDesc;
    private TextView mTrainCheckInNo;
    private TextView mTrainSeatNo;

    public TrainTicketCard(Context context) {
        super(context);
    }

    public TrainTicketCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainTicketCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTrainNo = findViewById(R.id.train_no);
        mTimeDesc = findViewById(R.id.time_desc);
        mTrainCheckInNo = findViewById(R.id.train_checkin_no);
        mTrainSeatNo = findViewById(R.id.train_seat_no);
    }

    @Override
    public void bindData(TravelCardBean bean) {
        super.bindData(bean);
        mTrainNo.setText(bean.getTrainNo());
        // Seat numbers are joined into one display string by the bean, which needs the context.
        String seatNos = bean.getSeatNosListStr(mContext);
        String anchor = bean.getCheckIn();
        // When either seats or check-in is valid, both are shown as they are; only when both are
        // invalid do seats show "--" and check-in the "none" string.
        if (TravelCardBean.isValid(seatNos) || TravelCardBean.isValid(anchor)) {
            mTrainSeatNo.setText(seatNos);
            mTrainCheckInNo.setText(anchor);
        } else {
            mTrainSeatNo.setText("--");
            mTrainCheckInNo.setText(mContext.getString(R.string.app_travel_card_none));
        }
        String tip = mContext.getString(R.string.app_travel_train_status_outage);
        // A null extra tip, or a title that differs from the localized outage text, takes the
        // normal timetable branch.
        if (bean.getExtraTip() != null && tip.equals(bean.getExtraTip().getTitle())) {
            mDepActualTime.setTextColor(mContext.getResources().getColor(R.color.app_travel_warning_color));
            mTimeDesc.setTextColor(mContext.getResources().getColor(R.color.app_travel_warning_color));
            mTimeDesc.setText(tip);
            // The text size is given in pixels from a dimension resource: sp_14 for the outage tip
            // and sp_10 for the timetable label.
            mTimeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimensionPixelSize(R.dimen.sp_14));
        } else {
            mDepActualTime.setTextColor(mContext.getResources()
                    .getColor(R.color.app_template_title_txt_alpha_80));
            mTimeDesc.setTextColor(mContext.getResources()
                    .getColor(R.color.app_template_title_txt_alpha_40));
            mTimeDesc.setText(mContext.getString(R.string.app_travel_train_timetable));
            mTimeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimensionPixelSize(R.dimen.sp_10));
        }

        // Here the duration value is parsed as JSON into HapBean.Duration, not shown as text. A
        // null result or an empty URL list means no click listener is attached in this call.
        HapBean.Duration duration = JSONObject.parseObject(bean.getDuration(),
                HapBean.Duration.class);
        if (duration == null || duration.getUrls() == null || duration.getUrls().size() < 1) {
            PALog.i(TAG, "no train time table deeplink.");
        } else {
            mTimeDesc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first URL in the list is opened through Util.startActivityByUri with the
                    // card's context.
                    Util.startActivityByUri(mContext, duration.getUrls().get(0));
                }
            });
        }
    }
}
