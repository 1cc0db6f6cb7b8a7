/*
 * Train form of the trip-creation screen. The train number and both stations are required, and a
 * seat and passenger name are optional. It builds a TrainEvent holding one passenger, with the
 * shared start and end times as departure and arrival date and time. setTrainSeat splits the
 * free-text seat into carriage and seat numbers using two marker strings from resources.
 */
package com.miui.personalassistant.booking.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.TrainEvent;
import com.miui.calendar.event.schema.TrainPassenger;
import com.miui.personalassistant.R;
import com.miui.personalassistant.booking.util.UIUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ToastUtil;

public class CreateTrainTripFragment extends BaseCreateTripFragment {
    private static final String TAG = "CreateTrainTripFragment";
    private EditText mTrainNum;
    private EditText mDepCityStation;
    private EditText mArrCityStation;
    private EditText mTrainSeat;
    private EditText mPassengerName;
    private TextView mTrainNumLabel;
    private TextView mDepStationLabel;
    private TextView mArrStationLabel;

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTrainNum = (EditText) view.findViewById(R.id.train_num);
        mDepCityStation = (EditText) view.findViewById(R.id.dep_station);
        mArrCityStation = (EditText) view.findViewById(R.id.arr_station);
        mTrainSeat = (EditText) view.findViewById(R.id.train_seat);
        mPassengerName = (EditText) view.findViewById(R.id.passenger_name);
        mTrainNum.requestFocus();

        mTrainNumLabel = (TextView) view.findViewById(R.id.label_train_num);
        setLabelRequired(mTrainNumLabel);
        mDepStationLabel = (TextView) view.findViewById(R.id.label_dep_station);
        setLabelRequired(mDepStationLabel);
        mArrStationLabel = (TextView) view.findViewById(R.id.label_arr_station);
        setLabelRequired(mArrStationLabel);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_create_train_trip;
    }

    @Override
    protected BaseEvent checkAndAcquireEvent() {
        try {
            String trainNum = mTrainNum.getText().toString().trim();
            String depStation = mDepCityStation.getText().toString().trim();
            String arrStation = mArrCityStation.getText().toString().trim();
            //验证输入信息
            if (mStartTime == 0 || mEndTime == 0 || TextUtils.isEmpty(trainNum) || TextUtils.isEmpty(depStation) || TextUtils.isEmpty(arrStation)) {
                ToastUtil.show(getActivity(), getString(R.string.book_input_lack));
                return null;
            }
            TrainEvent event = new TrainEvent();
            // The train number is stored upper-cased.
            event.setTrainNum(trainNum.toUpperCase());
            event.setDepStation(depStation);
            event.setArrStation(arrStation);

            // Departure and arrival are each set only when convertEventTime gives exactly two
            // parts.
            String[] dateTime = UIUtil.convertEventTime(mStartTime);
            if (dateTime != null && dateTime.length == 2) {
                event.setDepDate(dateTime[0]);
                event.setDepTime(dateTime[1]);
            }
            dateTime = UIUtil.convertEventTime(mEndTime);
            if (dateTime != null && dateTime.length == 2) {
                event.setArrDate(dateTime[0]);
                event.setArrTime(dateTime[1]);
            }

            // The passenger is added even when the name and seat are empty, so each event built
            // here carries exactly one passenger.
            TrainPassenger passenger = new TrainPassenger();
            passenger.setName(mPassengerName.getText().toString().trim());
            setTrainSeat(passenger, mTrainSeat.getText().toString().trim());
            event.addPassenger(passenger);
            return event;
        } catch (NullPointerException e) {
            PALog.e(TAG, "checkAndAcquireEvent", e);
            return null;
        }
    }

    /**
     * Parses the seat text around the sms_che and sms_hao marker strings. Text before the che
     * marker becomes the carriage number, and text between the che and hao markers becomes the
     * seat number. Writing the markers as C and H, "5C12H" gives carriage 5 and seat 12. With only
     * one marker, just the part before it is used. With neither, the passenger is left unchanged.
     */
    private void setTrainSeat(TrainPassenger passenger, String seat) {
        boolean che = seat.contains(getString(R.string.sms_che));
        boolean hao = seat.contains(getString(R.string.sms_hao));
        if (che && hao) {
            String[] cheSpilt = seat.split(getString(R.string.sms_che));
            // split drops trailing empty strings, so a seat equal to the marker yields an empty
            // array; the length checks handle that.
            if (cheSpilt.length > 0) {
                passenger.setCarriageNum(cheSpilt[0]);
            }
            if (cheSpilt.length > 1) {
                String[] haoSpilt = cheSpilt[1].split(getString(R.string.sms_hao));
                if (haoSpilt.length > 0) {
                    passenger.setSeatNum(haoSpilt[0]);
                }
            }
        } else if (che) {
            String[] cheSpilt = seat.split(getString(R.string.sms_che));
            if (cheSpilt.length > 0) {
                passenger.setCarriageNum(cheSpilt[0]);
            }
        } else if (hao) {
            String[] haoSpilt = seat.split(getString(R.string.sms_hao));
            if (haoSpilt.length > 0) {
                passenger.setSeatNum(haoSpilt[0]);
            }
        }
    }
}
