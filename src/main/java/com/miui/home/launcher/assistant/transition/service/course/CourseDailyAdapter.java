/*
 * Shows today's courses as RecyclerView rows and keeps each row's status label current.
 * updateCourseList stores the list and redraws every row. It then asks nextStatusChangeTime for
 * the next instant at which a row's look could change, and posts MESSAGE_COURSE_STATUS_CHANGE to
 * the Handler passed in for that instant. Each bind compares a course's first start time and last
 * end time with the current time and picks one of three looks: ongoing, starting soon, or idle.
 * The Handler is shared with its caller, and the adapter only remembers the due time of its own
 * last post.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.transition.service.course.CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean;
import com.miui.home.launcher.assistant.transition.service.course.utils.LocalTime;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import imageload.RadiusOutlineProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CourseDailyAdapter extends RecyclerView.Adapter<CourseDailyAdapter.CourseViewHolder> {
    private static final String TAG = "CourseAdapter";
    /**
     * May be null, as the owning view creates the adapter with null; getItemCount then reports
     * zero rows, and nextStatusChangeTime treats it like an empty list.
     */
    private List<CourseInfosBean> mCourseList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Supplied by the caller and shared with it; the adapter only posts and removes
     * MESSAGE_COURSE_STATUS_CHANGE here and never handles it.
     */
    private Handler mHandler;
    /**
     * Due time, in epoch milliseconds, of the message this adapter last scheduled; Long.MAX_VALUE
     * means none yet, so the first real time always counts as earlier.
     */
    private long mRefreshDelayMillis = Long.MAX_VALUE;

    /**
     * Keeps the list, context and handler as given; the inflater is built once from the context
     * for every row later created.
     */
    public CourseDailyAdapter(List<CourseInfosBean> courseList, Context context, Handler handler) {
        super();
        this.mCourseList = courseList;
        this.mContext = context;
        this.mHandler = handler;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.app_card_view_course_daily_item, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        holder.bind(mCourseList.get(position));
    }

    @Override
    public int getItemCount() {
        // Caps the rows at CourseDailyView.MAX_COURSE_TO_DISPLAY, so a list of 10 courses shows 8
        // rows and the rest are never bound.
        return mCourseList == null ? 0 : Math.min(mCourseList.size(), CourseDailyView.MAX_COURSE_TO_DISPLAY);
    }

    /**
     * Replaces the data, then schedules a status refresh. If no message is pending, it posts one
     * for nextTime. If one is pending, it replaces it only when nextTime is earlier than the due
     * time of the last post. For example, with a pending refresh due at 10:00, a new list whose
     * next change is 09:31 moves the refresh to 09:31. A new list whose next change is 10:15
     * leaves the 10:00 refresh in place.
     */
    public void updateCourseList(List<CourseInfosBean> courseList) {
        mCourseList = courseList;
        notifyDataSetChanged();
        long nextTime = nextStatusChangeTime();
        long delay = nextTime - Calendar.getInstance().getTimeInMillis();
        if (!mHandler.hasMessages(CourseDailyView.MESSAGE_COURSE_STATUS_CHANGE)) {
            mHandler.sendEmptyMessageDelayed(CourseDailyView.MESSAGE_COURSE_STATUS_CHANGE, delay);
            mRefreshDelayMillis = nextTime;
        } else if (nextTime < mRefreshDelayMillis) {
            mHandler.removeMessages(CourseDailyView.MESSAGE_COURSE_STATUS_CHANGE);
            mRefreshDelayMillis = nextTime;
            mHandler.sendEmptyMessageDelayed(CourseDailyView.MESSAGE_COURSE_STATUS_CHANGE, delay);
        }
    }

    /**
     * Row holder that finds its child views once at creation; bind then fills them and resets
     * every look-dependent property, because rows are recycled.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView mCourseTitle;
        TextView mStartTime;
        TextView mEndTime;
        TextView mSubTitle;
        TextView mCourseStatus;

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            mCourseTitle = itemView.findViewById(R.id.course_title);
            mStartTime = itemView.findViewById(R.id.course_start_time);
            mEndTime = itemView.findViewById(R.id.course_end_time);
            mSubTitle = itemView.findViewById(R.id.course_subtitle);
            mCourseStatus = itemView.findViewById(R.id.course_status);
            // Rounds the row's corners with the dp_10 radius and clips the content to that
            // outline.
            RadiusOutlineProvider outlineProvider = new RadiusOutlineProvider(mContext.getResources().getDimensionPixelSize(R.dimen.dp_10));
            itemView.setOutlineProvider(outlineProvider);
            itemView.setClipToOutline(true);
            itemView.setClickable(true);
            itemView.setOnClickListener(v -> {
                CourseDeviceUtils.startXiaoaiActivity(mContext, "intent://aiweb?url=https%3A%2F%2Fassistant.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome" +
                        "&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF" +
                        "#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
            });
        }

        /**
         * Fills one row from a course. It expects a non-empty section list, since it reads the
         * first and last section unchecked. Start and end times come from the first section's
         * start and the last section's end.
         */
        public void bind(CourseInfosBean courseBean) {
            String courseTitle = courseBean.getName();
            String classroom = courseBean.getPosition();
            String teacher = courseBean.getTeacher();
            courseBean.getCourseId();
            List<CourseInfosBean.SectionsBean> lessonBeans = courseBean.getSections();
            String startTime = lessonBeans.get(0).getStartTime();
            String endTime = lessonBeans.get(lessonBeans.size() - 1).getEndTime();
            int numBegin = lessonBeans.get(0).getSection();
            String turn;
            // One section gives a single number, for example "3". Several give first and last
            // section number, for example sections 3 to 4 give "3-4", which is then put into the
            // app_course_section string.
            if (lessonBeans.size() == 1) {
                turn = String.valueOf(numBegin);
            } else {
                int numEnd = lessonBeans.get(lessonBeans.size() - 1).getSection();
                turn = String.format("%s-%s", numBegin, numEnd);
            }
            turn = String.format(mContext.getString(R.string.app_course_section), turn);
            String smallClassName;
            // Joins the section label with classroom and teacher using " | ", leaving out
            // whichever of the two is empty.
            if (!TextUtils.isEmpty(classroom) && !TextUtils.isEmpty(teacher)) {
                smallClassName = String.format("%s | %s | %s", turn, classroom, teacher);
            } else if (!TextUtils.isEmpty(classroom)) {
                smallClassName = String.format("%s | %s", turn, classroom);
            } else if (!TextUtils.isEmpty(teacher)) {
                smallClassName = String.format("%s | %s", turn, teacher);
            } else smallClassName = turn;
            if (TextUtils.isEmpty(smallClassName)) {
                mSubTitle.setVisibility(View.GONE);
            } else {
                mSubTitle.setText(smallClassName);
                mSubTitle.setVisibility(View.VISIBLE);
            }
            mCourseTitle.setText(courseTitle);
            mStartTime.setText(startTime);
            mEndTime.setText(endTime);
            itemView.setOnClickListener(v -> {
                CourseDeviceUtils.startXiaoaiActivity(mContext, "intent://aiweb?url=https%3A%2F%2Fassistant.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome" +
                        "&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF" +
                        "#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
            });
            // If either time string fails to parse, both fall back to the current time so the row
            // still binds instead of throwing.
            LocalTime endLocalTime, startLocalTime;
            try {
                endLocalTime = LocalTime.parse(endTime);
                startLocalTime = LocalTime.parse(startTime);
            } catch (Exception e) {
                PALog.e(TAG, "time parse error", e);
                endLocalTime = LocalTime.now();
                startLocalTime = LocalTime.now();
            }
            // Ongoing when the start is before now and the end is after now. The status label and
            // bar turn green.
            if (startLocalTime.isBefore(LocalTime.now()) && endLocalTime.isAfter(LocalTime.now())) {
                ((CourseCardDailyItemView) itemView).setBarColor(mContext.getResources().getColor(R.color.course_item_back_green));
                mCourseStatus.setText(R.string.app_course_on_going);
                mCourseStatus.setTextColor(mContext.getResources().getColor(R.color.course_item_back_green));
                mCourseStatus.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams startTimeParams = (LinearLayout.LayoutParams) mStartTime.getLayoutParams();
                // The start time gets the dp_11 top margin only while both status and subtitle are
                // shown. The margin is written in every branch, because a recycled row may carry a
                // margin set by an earlier bind.
                if (mSubTitle.getVisibility() == View.GONE) {
                    startTimeParams.topMargin = 0;
                } else {
                    startTimeParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_11);
                }
                mStartTime.setLayoutParams(startTimeParams);
            } else if (startLocalTime.isAfter(LocalTime.now()) && startLocalTime.isBefore(LocalTime.now().plusMinutes(CourseDailyView.REMIND_MINUTES))) {
                ((CourseCardDailyItemView) itemView).setBarColor(mContext.getResources().getColor(R.color.course_item_back_orange));
                // Minutes left are taken from the minute fields alone, wrapping across the hour.
                // With a start at 09:05 and now 08:50, 5 − 50 = −45, plus 60 gives 15. This branch
                // only runs when the start is less than REMIND_MINUTES ahead.
                int minTimeDiff = LocalTime.now().getMinute();
                int timeDiff = startLocalTime.getMinute() - minTimeDiff;
                if (timeDiff < 0) timeDiff += 60;

                mCourseStatus.setText(String.format(mContext.getResources().getQuantityString(R.plurals.app_course_to_start, timeDiff), timeDiff));
                mCourseStatus.setTextColor(mContext.getResources().getColor(R.color.course_item_back_orange));
                mCourseStatus.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams startTimeParams = (LinearLayout.LayoutParams) mStartTime.getLayoutParams();
                if (mSubTitle.getVisibility() == View.GONE) {
                    startTimeParams.topMargin = 0;
                } else {
                    startTimeParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_11);
                }
                mStartTime.setLayoutParams(startTimeParams);
            } else {
                ((CourseCardDailyItemView) itemView).setBarColor(mContext.getResources().getColor(R.color.agenda_item_back_gray));
                // Neither ongoing nor starting soon: gray bar, status hidden, margin reset to 0.
                mCourseStatus.setVisibility(View.GONE);
                LinearLayout.LayoutParams startTimeParams = (LinearLayout.LayoutParams) mStartTime.getLayoutParams();
                startTimeParams.topMargin = 0;
                mStartTime.setLayoutParams(startTimeParams);
            }
        }
    }

    /**
     * Returns the epoch milliseconds of the next moment at which a bound row could change its
     * look. The minute updates count as such moments, since the starting-soon label shows minutes
     * left. An empty or null list gives the coming midnight.
     */
    private long nextStatusChangeTime() {
        Calendar calendar = Calendar.getInstance();
        if (mCourseList == null || mCourseList.size() == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 1);  // to tomorrow
            return calendar.getTimeInMillis(); // tomorrow 0:00
        } else {
            // collect each start time and the 30 minutes before it, plus each end time, for the first two courses
            ArrayList<Long> timeList = new ArrayList<>();
            int stop = 0;
            // Only the first two courses are inspected. A course whose times fail to parse is
            // skipped.
            for (int i = 0; i < 2 && i < mCourseList.size(); i++) {
                CourseInfosBean courseBean = mCourseList.get(i);
                String startTime = courseBean.getSections().get(0).getStartTime();
                String endTime = courseBean.getSections().get(courseBean.getSections().size() - 1).getEndTime();
                LocalTime startLocalTime, endLocalTime;
                try {
                    startLocalTime = LocalTime.parse(startTime);
                    endLocalTime = LocalTime.parse(endTime);
                } catch (Exception e) {
                    PALog.e(TAG, "time parse error", e);
                    continue;
                }
                // Adds the start minute and each of the REMIND_MINUTES minutes before it, 31
                // instants in all. The hour and minute are set again on each pass because add
                // changes the calendar in place. For a 08:00 start this yields 07:30, 07:31 …
                // 08:00.
                for (int j = 0; j <= CourseDailyView.REMIND_MINUTES; j++) {
                    calendar.set(Calendar.HOUR_OF_DAY, startLocalTime.getHour());
                    calendar.set(Calendar.MINUTE, startLocalTime.getMinute());
                    calendar.set(Calendar.SECOND, 0);
                    calendar.add(Calendar.MINUTE, -j);
                    timeList.add(calendar.getTimeInMillis());
                }
                // The end time is added as well, since the row leaves its ongoing look then.
                calendar.set(Calendar.HOUR_OF_DAY, endLocalTime.getHour());
                calendar.set(Calendar.MINUTE, endLocalTime.getMinute());
                calendar.set(Calendar.SECOND, 0);
                timeList.add(calendar.getTimeInMillis());
            }
            long now = Calendar.getInstance().getTimeInMillis();
            // After sorting, the first instant later than now wins. For a course from 08:00 to
            // 08:45 and now 07:42:30, the result is today's 07:43.
            Collections.sort(timeList);
            while (stop < timeList.size()) {
                if (timeList.get(stop) > now) return timeList.get(stop);
                stop++;
            }
            // Reached when every collected instant is already past or no course parsed.
            PALog.e(TAG, "nextStatusChangeTime wrong");
            return Long.MAX_VALUE;
        }
    }
}
