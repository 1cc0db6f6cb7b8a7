/*
 * Lets the user pick a date and time, shows the chosen moment as formatted text, and on OK passes
 * the picker's time to an OnTimeSetListener. Each picker change stores the time in mTimeInMillis
 * and formats it on an AsyncTask, cancelling the task before it so only the newest result is
 * applied. update() resets the picker to the current time and formats the text on the calling
 * thread. The OK listener is wrapped by DetachClickListener, and show() passes the dialog to
 * clearOnDetach after every showing.
 */
package com.miui.personalassistant.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.calendar.util.Logger;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

import java.lang.ref.WeakReference;

import miui.os.Build;
import miui.widget.DateTimePicker;

public class DateTimePickerDialog extends AlertDialog implements DateTimePicker.OnDateTimeChangedListener {

    private static final String TAG = "DateTimePickerDialog";

    /**
     * Minute step of the picker: 1 on builds where IS_CM_CUSTOMIZATION is set, otherwise 5.
     */
    private static final int DATETIME_PICKER_DIALOG_DEFAULT_MINUTE_INTERVAL = Build.IS_CM_CUSTOMIZATION ? 1 : 5;

    private DateTimePicker mTimePicker;
    private DetachClickListener mPositiveClickListener;
    private OnTimeSetListener mTimeListener;
    private TextView mDateTimeText;
    private long mTimeInMillis;
    private AsyncTask mDateTask;

    /**
     * The callback interface used to indicate the user is done filling in
     * the time.
     */
    public interface OnTimeSetListener {
        /**
         * @param view  The view associated with this listener.
         * @param milliseconds Selected milliseconds since epoch.
         */
        void onTimeSet(DateTimePickerDialog view, long milliseconds);
    }

    /**
     * Date with year, time on a 24-hour clock, and abbreviated weekday and month names.
     */
    public static final int DATE_TIME_FLAGS = DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_SHOW_TIME
            | DateUtils.FORMAT_SHOW_YEAR
            | DateUtils.FORMAT_SHOW_WEEKDAY
            | DateUtils.FORMAT_24HOUR
            | DateUtils.FORMAT_ABBREV_WEEKDAY
            | DateUtils.FORMAT_ABBREV_MONTH;

    /**
     * @param context Parent.
     * @param callBack How parent is notified.
     */
    public DateTimePickerDialog(Context context,
                                OnTimeSetListener callBack) {
        super(context);
        mTimeListener = callBack;
        init();
    }

    private void init() {
        mPositiveClickListener = DetachClickListener.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mTimeListener != null) {
                    // Reads the picker at click time rather than mTimeInMillis.
                    mTimeListener.onTimeSet(DateTimePickerDialog.this,
                            mTimePicker.getTimeInMillis());
                }
            }
        });
        setButton(BUTTON_POSITIVE, getContext().getText(
                android.R.string.ok), mPositiveClickListener);
        // With no listener, Cancel just closes the dialog.
        setButton(BUTTON_NEGATIVE, getContext().getText(
                android.R.string.cancel), (OnClickListener)null);
        LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int background = 1;
        View view = inflater.inflate(com.miui.personalassistant.R.layout.datetime_picker_dialog, null);
        // Left, right and bottom padding get the same value; top padding is kept from the layout.
        view.setPadding(background, view.getPaddingTop(), background, background);
        setView(view);
        mDateTimeText = (TextView) view.findViewById(R.id.datetime);
        mTimePicker = (DateTimePicker) view.findViewById(R.id.time_picker);
        mTimePicker.setOnTimeChangedListener(this);
        mTimePicker.setMinuteInterval(DATETIME_PICKER_DIALOG_DEFAULT_MINUTE_INTERVAL);
    }

    @Override
    public void show() {
        super.show();
        mPositiveClickListener.clearOnDetach(this);
    }

    /**
     * Both the picker and the text are set to now; unlike onDateTimeChanged, the text is formatted
     * synchronously.
     */
    public void update() {
        mTimeInMillis = System.currentTimeMillis();
        mTimePicker.update(mTimeInMillis);
        setDateTimeText();
    }

    private void setDateTimeText() {
        String dateTime = DateUtils.formatDateTime(getContext(), mTimeInMillis, DATE_TIME_FLAGS);
        mDateTimeText.setText(dateTime);

    }

    public void onDateTimeChanged(DateTimePicker view, long time) {
        Logger.d(TAG, "onDateTimeChanged(): time:" + time);
        mTimeInMillis = time;
        if (mDateTask != null) {
            // cancel(false) does not interrupt a format already running, but a cancelled task's
            // onPostExecute is not run, so a slower earlier result cannot overwrite a newer one.
            mDateTask.cancel(false);
        }
        mDateTask = new DateTask(DateTimePickerDialog.this).execute(mTimeInMillis);
    }

    /**
     * Converts the timestamp to a string in the background.
     */
    private static class DateTask extends AsyncTask<Long, Void, String> {

        /**
         * Weak so a pending task does not keep a closed dialog alive.
         */
        WeakReference<DateTimePickerDialog> mDialogRef;

        DateTask(DateTimePickerDialog dialog) {
            super();
            mDialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected String doInBackground(Long... params) {
            try {
                DateTimePickerDialog dialog = mDialogRef.get();
                // Returns null when the dialog is gone, the task was cancelled or no time was
                // passed.
                if (dialog == null || isCancelled() || params == null || params.length == 0) {
                    return null;
                }
                return DateUtils.formatDateTime(dialog.getContext(), params[0], DATE_TIME_FLAGS);
            } catch (Exception e) {
                // A failed format is logged and gives null.
                PALog.e(TAG,"convert date failed", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String dateTime) {
            super.onPostExecute(dateTime);
            DateTimePickerDialog dialog = mDialogRef.get();
            if (dialog == null) {
                return;
            }
            // A null result shows as empty text.
            dialog.mDateTimeText.setText(dateTime);
        }
    }
}
