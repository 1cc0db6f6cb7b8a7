/*
 * Base for trip-creation forms: subclasses supply the layout and turn the form into a calendar
 * event, while this class handles the required start and end time fields and saving. Tapping a
 * time row opens a date-time picker, whose result is stored and displayed with the end time kept
 * after the start. saveData asks the subclass for an event, then saves it on a background task
 * that picks the flight, train or hotel save call by the event's type. On success the task shows a
 * toast, records a statistic and finishes the host activity. The task is cancelled when a new save
 * starts or when the fragment detaches.
 */
package com.miui.personalassistant.booking.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.event.schema.HotelEvent;
import com.miui.calendar.event.schema.TrainEvent;
import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.DateTimePickerDialog;
import com.miui.personalassistant.ui.widget.TextDrawable;
import com.miui.personalassistant.util.DisplayUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ToastUtil;

import java.util.HashMap;

public abstract class BaseCreateTripFragment extends Fragment implements View.OnClickListener {

    protected TextView mTvStartTime;

    protected TextView mTvEndTime;

    protected TextView mStartTimeLabel;

    protected TextView mEndTimeLabel;

    /**
     * Start time in epoch milliseconds; zero or less means no start has been chosen yet.
     */
    protected long mStartTime;

    /**
     * End time in epoch milliseconds; zero means no end has been chosen yet.
     */
    protected long mEndTime;

    protected AsyncTask<BaseEvent, Void, Pair<Boolean, String>> mSaveDataTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        return view;
    }

    protected abstract int getLayoutRes();

    /**
     * Subclass layouts must contain these ids; both time labels get the red required marker.
     */
    protected void initView(View view) {
        mTvStartTime = (TextView) view.findViewById(R.id.start_time);
        mTvEndTime = (TextView) view.findViewById(R.id.end_time);
        view.findViewById(R.id.ll_start_time).setOnClickListener(this);
        view.findViewById(R.id.ll_end_time).setOnClickListener(this);

        mStartTimeLabel = (TextView) view.findViewById(R.id.label_start_time);
        setLabelRequired(mStartTimeLabel);

        mEndTimeLabel = (TextView) view.findViewById(R.id.label_end_time);
        setLabelRequired(mEndTimeLabel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_start_time || v.getId() == R.id.ll_end_time) {
            pickDateTime(v.getId());
        }
    }

    /**
     * The picker title depends on which row was tapped. The chosen time goes to setTimeAndDisplay,
     * and the dialog is then dismissed.
     */
    private void pickDateTime(final int id) {
        DateTimePickerDialog dtp = new DateTimePickerDialog(getActivity(), new DateTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(DateTimePickerDialog dialog, long timeMillis) {
                setTimeAndDisplay(id, timeMillis);
                dialog.dismiss();
            }
        });
        dtp.setTitle(id == R.id.ll_start_time ? R.string.sms_start_time : R.string.arr_time);
        dtp.setCanceledOnTouchOutside(true);
        dtp.update();
        dtp.show();
    }

    /**
     * A start time is always accepted and pushes the end forward if the end would no longer be
     * later. An end time is ignored until a start exists. Both times are formatted with the same
     * DateUtils flags.
     */
    protected void setTimeAndDisplay(int id, long when) {
        if (id == R.id.ll_start_time) {
            mStartTime = when;
            mTvStartTime.setText(DateUtils.formatDateTime(getActivity(), mStartTime, 98455));
            if (adjustEndTimeIfNeeded()) {
                mTvEndTime.setText(DateUtils.formatDateTime(getActivity(), mEndTime, 98455));
            }
        } else {
            // Without a start there is nothing to compare the end against, so the pick is dropped.
            if (mStartTime <= 0) {
                return;
            }
            mEndTime = when;
            adjustEndTimeIfNeeded();
            mTvEndTime.setText(DateUtils.formatDateTime(getActivity(), mEndTime, 98455));
        }
    }

    /**
     * When an end time is set and is not after the start, moves it to five minutes past the start
     * and returns true. Example: a start of 10:00 and an end of 09:30 give an end of 10:05. An
     * unset end of 0 stays unset.
     */
    protected boolean adjustEndTimeIfNeeded() {
        if (mEndTime > 0 && mStartTime >= mEndTime) {
            mEndTime = mStartTime + 5 * DateUtils.MINUTE_IN_MILLIS;
            return true;
        }
        return false;
    }

    /**
     * A null event from the subclass means the form is incomplete, so nothing is saved.
     */
    public void saveData() {
        BaseEvent event = checkAndAcquireEvent();
        if (event == null) {
            return;
        }
        // The earlier save task is cancelled without interruption, so only the newest save reports
        // back.
        if (mSaveDataTask != null) {
            mSaveDataTask.cancel(false);
        }

        mSaveDataTask = new SaveDataTask();
        mSaveDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, event);
    }

    protected abstract BaseEvent checkAndAcquireEvent();

    @SuppressLint("StaticFieldLeak")
    private class SaveDataTask extends AsyncTask<BaseEvent, Void, Pair<Boolean, String>> {

        @Override
        protected Pair<Boolean, String> doInBackground(BaseEvent... params) {
            Activity activity = getActivity();
            // Returns null when the fragment is detached or the task is cancelled; onPostExecute
            // treats null as nothing to report.
            if (activity == null || isCancelled()) {
                return null;
            }

            BaseEvent event = params[0];
            // An event of any other type keeps success false and a null statistic key, so it is
            // reported as a failed save.
            Boolean success = false;
            String stat = null;
            if (event instanceof FlightEvent) {
                success = CalendarAPI.saveFlightEvent(activity, (FlightEvent) event);
                stat = "add_flight_success";
            } else if (event instanceof TrainEvent) {
                success = CalendarAPI.saveTrainEvent(activity, (TrainEvent) event);
                stat = "add_train_success";
            } else if (event instanceof HotelEvent) {
                success = CalendarAPI.saveHotelEvent(activity, (HotelEvent) event);
                stat = "add_hotel_success";
            }
            return new Pair<>(success, stat);
        }

        @Override
        protected void onPostExecute(Pair<Boolean, String> result) {
            Activity activity = getActivity();
            if (activity == null || result == null) {
                return;
            }

            // Success closes the whole host activity; failure leaves the form open so the user can
            // retry.
            if (result.first) {
                ToastUtil.show(activity, activity.getString(R.string.book_save_sucess));
                statCreateTrip(result.second);
                activity.finish();
            } else {
                ToastUtil.show(activity, activity.getString(R.string.book_save_fail));
            }
        }
    }

    public void statCreateTrip(String click) {
        HashMap<String, String> list = new HashMap<>();
        list.put("page_add_book", click);
        MiStatUtil.recordCountEvent("Book", "all_trip_book", list);
    }

    /**
     * Cancelling here keeps a pending save from reporting to a detached fragment; onPostExecute
     * also checks getActivity for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (null != this.mSaveDataTask) {
            mSaveDataTask.cancel(false);
        }
    }

    /**
     * Adds a red asterisk drawn at 16sp, with bounds 16dp tall, to the right of the label with 6dp
     * padding. The required-field text is appended to the label's content description for
     * accessibility.
     */
    protected void setLabelRequired(TextView label) {
        TextDrawable textDrawable = new TextDrawable("*");
        textDrawable.setColor(Color.RED);
        textDrawable.setTextSize(DisplayUtil.sp2px(getActivity(), 16));
        textDrawable.setBounds(0, 0, textDrawable.getIntrinsicWidth(),
                DisplayUtil.dip2px(getActivity(), 16));
        label.setCompoundDrawablePadding(DisplayUtil.dip2px(getActivity(), 6));
        label.setCompoundDrawables(null, null, textDrawable, null);
        label.setContentDescription(label.getText() + getString(R.string.trip_required_info));
    }
}
