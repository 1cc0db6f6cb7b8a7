package app.homeheader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.miui.personalassistant.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The home header showing the time and date with the picker entry; HomeHeaderController picks it
 * when global search is off or cannot be opened. It stays hidden until CTA is granted
 * (refreshVisibility), and after CTA refreshes its texts on every time tick and on time, date and
 * time zone changes.
 */
public class HomeHeaderTimeManager extends GuideSignHeader {
    public TextView timeView;
    public TextView dateView;
    public final TimeChangeReceiver timeReceiver = new TimeChangeReceiver(this);
    public boolean receiverRegistered;

    public HomeHeaderTimeManager(Context context, FrameLayout container, NestedScrollView scrollView) {
        this(context, container, scrollView, R.layout.pa_home_header_time);
    }

    protected HomeHeaderTimeManager(Context context, FrameLayout container, NestedScrollView scrollView, int layoutId) {
        super(context, container, scrollView);
        this.headerView = LayoutInflater.from(context).inflate(layoutId, container, false);
        // Shown by refreshVisibility once CTA is granted.
        this.headerView.setVisibility(View.INVISIBLE);
    }

    /** Looks up the header's views and makes the picker entry clickable; runs before CTA. */
    @Override
    public void prepare() {
        this.timeView = this.headerView.findViewById(R.id.pa_home_header_time);
        this.dateView = this.headerView.findViewById(R.id.pa_home_header_date);
        this.headerIcon = this.headerView.findViewById(R.id.picker_entry);
        if (this.headerIcon != null) {
            this.headerIcon.setOnClickListener(this);
        }
    }

    /** After CTA: starts following the clock and shows the current time and date. */
    @Override
    public void initViews() {
        if (this.timeView == null) {
            prepare();
        }
        if (!this.receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            this.context.registerReceiver(this.timeReceiver, filter);
            this.receiverRegistered = true;
        }
        refreshTimeAndDate();
    }

    /** Keeps the screen layout size the header was last laid out for. */
    @Override
    public void setPickerState(int state) {
        this.lastState = state;
    }

    @Override
    public void updateEntry() {
        if (this.guideSignManager != null) {
            this.guideSignManager.showPickerEnterIcon2();
        }
    }

    /** The header follows the content's scroll. */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateTranslation(v);
    }

    /**
     * Time as H:mm or h:mm after the system's 12/24-hour setting; date in the pa_day_date pattern
     * followed by the weekday.
     */
    public void refreshTimeAndDate() {
        if (this.timeView == null || this.dateView == null) {
            return;
        }
        long now = System.currentTimeMillis();
        boolean is24Hour = DateFormat.is24HourFormat(this.context);
        Date date = new Date(now);
        this.timeView.setText(new SimpleDateFormat(is24Hour ? "H:mm" : "h:mm", Locale.getDefault()).format(date));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7.
        String weekday = this.context.getResources().getStringArray(R.array.pa_home_week_days)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String day = new SimpleDateFormat(this.context.getString(R.string.pa_day_date), Locale.getDefault()).format(date);
        this.dateView.setText(day + " " + weekday);
    }

    /** Refreshes the header texts when the clock ticks or the time, date or time zone changes. */
    public static final class TimeChangeReceiver extends BroadcastReceiver {
        public final HomeHeaderTimeManager manager;

        public TimeChangeReceiver(HomeHeaderTimeManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            manager.refreshTimeAndDate();
        }
    }
}
