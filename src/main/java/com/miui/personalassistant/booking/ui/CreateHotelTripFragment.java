/*
 * Hotel form of the trip-creation screen, where the start and end times act as check-in and
 * check-out. It keeps check-out at least one day after check-in. setTimeAndDisplay takes each
 * picked time. A new check-in pushes check-out forward through adjustEndTimeIfNeeded, while a
 * check-out that is too early is refused. checkAndAcquireEvent then builds a HotelEvent from the
 * city, name, optional phone and the two dates.
 */
package com.miui.personalassistant.booking.ui;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.HotelEvent;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.ToastUtil;

public class CreateHotelTripFragment extends BaseCreateTripFragment {
    private static final String TAG = "CreateHotelTripFragment";
    private EditText mHotelCity;
    private EditText mHotelName;
    private EditText mHotelPhone;
    private TextView mHotelCityLabel;
    private TextView mHotelNameLabel;

    @Override
    protected void initView(View view) {
        super.initView(view);
        mHotelCity = (EditText) view.findViewById(R.id.hotel_city);
        mHotelName = (EditText) view.findViewById(R.id.hotel_name);
        mHotelPhone = (EditText) view.findViewById(R.id.hotel_phone);
        mHotelCity.requestFocus();

        mHotelCityLabel = (TextView) view.findViewById(R.id.label_hotel_city);
        setLabelRequired(mHotelCityLabel);
        mHotelNameLabel = (TextView) view.findViewById(R.id.label_hotel_name);
        setLabelRequired(mHotelNameLabel);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_create_hotel_trip;
    }

    /**
     * type is the id of the picked row: ll_start_time means check-in, and any other id is treated
     * as check-out.
     */
    @Override
    protected void setTimeAndDisplay(int type, long time) {
        if (type == R.id.ll_start_time) {
            mStartTime = time;
            mTvStartTime.setText(DateUtils.formatDateTime(getActivity(), mStartTime, 98455));
            // When the new start is less than a day before the end, the end is moved forward. The end
            // label is only redrawn when that happens.
            if (adjustEndTimeIfNeeded()) {
                mTvEndTime.setText(DateUtils.formatDateTime(getActivity(), mEndTime, 98455));
            }
        } else {
            // A check-out picked before any check-in is dropped without a message, since there is
            // no start to compare against.
            if (mStartTime <= 0) {
                return;
            }
            // A check-out less than one day after check-in is refused with a toast, and the
            // previous end time stays.
            if (!TimeUtils.isAfterAtLeastOneDay(mStartTime, time)) {
                ToastUtil.show(getActivity(), getString(R.string.book_add_date_diff));
                return;
            }
            mEndTime = time;
            mTvEndTime.setText(DateUtils.formatDateTime(getActivity(), mEndTime, 98455));
        }
    }

    @Override
    protected boolean adjustEndTimeIfNeeded() {
        // This applies only when an end time exists and is not at least one day after the start. The end then
        // becomes exactly one day after the start, e.g. start 1,000 ms gives end 86,401,000 ms.
        if (mEndTime > 0 && !TimeUtils.isAfterAtLeastOneDay(mStartTime, mEndTime)) {
            mEndTime = mStartTime + DateUtils.DAY_IN_MILLIS;
            return true;
        }
        return false;
    }

    @Override
    protected BaseEvent checkAndAcquireEvent() {
        try {
            String hotelCity = mHotelCity.getText().toString().trim();
            String hotelName = mHotelName.getText().toString().trim();
            //验证输入信息
            if (mStartTime == 0 || mEndTime == 0 || TextUtils.isEmpty(hotelCity) || TextUtils.isEmpty(hotelName)) {
                ToastUtil.show(getActivity(), getString(R.string.book_input_lack));
                return null;
            }
            HotelEvent event = new HotelEvent();
            // The city text goes into the event's address field.
            event.setAddress(hotelCity);
            event.setHotelName(hotelName);
            event.setPhoneNum(mHotelPhone.getText().toString().trim());
            // Only the calendar day is kept for check-in and check-out; the picked time of day is
            // dropped.
            event.setCheckInDate(TimeUtils.getFormatDate("yyyy-MM-dd", mStartTime));
            event.setCheckOutDate(TimeUtils.getFormatDate("yyyy-MM-dd", mEndTime));
            return event;
        } catch (NullPointerException e) {
            PALog.e(TAG, "checkAndAcquireEvent", e);
            return null;
        }
    }
}
