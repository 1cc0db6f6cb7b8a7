/*
 * Course schedule card. It loads a CourseResponse through the shared CourseItem (queryItemData,
 * then refreshView) and shows either a weekly grid or a list of today's remaining courses. Which
 * one it shows depends on a flag stored in RemotePrefUtil and toggled from the pop menu. Taps on
 * the week tips, the title or a course item open the same schedule page through CourseDeviceUtils
 * and log an analytics event; the settings menu opens a different page. mResponse is the state
 * shared by the list helpers, which return null until a response holding a current-week course
 * arrives. CourseItem is registered on construction and again on intoMinus, and unregistered on
 * onLeaveMinus.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.service.course.utils.LocalTime;
import com.miui.home.launcher.assistant.transition.service.display.DisplayLinkageObservable;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.RemotePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CourseCardView extends LegacyBaseView implements View.OnClickListener, DisplayLinkageObservable.LinkageObserver, CourseDailyView.OnCourseStatusChangedListener {
    public static final String ACTION_COURSE_ITEM_CLICK = "course_item_click";
    public static final String COURSE_ITEM_CLICK_NAME = "course_item_click_name";
    private static final String TAG = "CourseCardVIew";
    /**
     * mContentTip and mEmptyTip are the title view's content and empty slots. Both are inflated
     * from the same layout and always get the same text.
     */
    private TextView mContentTip;
    private Context mContext;
    private LinearLayout mCourseContainer;
    private CourseDailyView mCourseDailyView;
    private CourseItem mCourseItem;
    private CourseWeeklyView mCourseWeeklyView;
    private TextView mEmptyTip;
    /**
     * True means daily mode. It is read at init under "key_course_is_daily_view" (default true)
     * and written back on every toggle.
     */
    private boolean mIsDailyView;
    /**
     * Kept from onCreatePopMenuItem so that the toggle can retitle its item.
     */
    private Menu mMenu;
    private CourseResponse mResponse;

    public CourseCardView(Context context) {
        super(context);
        init(context);
    }

    public CourseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With no stored value the card starts in daily mode.
        this.mIsDailyView = RemotePrefUtil.getBoolean(this.mContext, "key_course_is_daily_view", true);
        this.mCourseItem = CourseItem.getInstance(this.mContext);
        // Attaches to CourseItem and subscribes for linkage clicks from every constructor path.
        registerReceiver();
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mCourseContainer = this;
        // Content and empty use the same layout, so whichever state checkTitleView picks, the
        // title row shows a week tip that opens the schedule.
        this.mCardTitleView.setIcon(R.drawable.app_ic_course).setContent(R.layout.app_layout_course_current_week).setEmpty(R.layout.app_layout_course_current_week).setTitle(R.string.app_course_title_default).setOnIconTitleClickListener(this);
        this.mContentTip = (TextView) this.mCardTitleView.getContent();
        this.mEmptyTip = (TextView) this.mCardTitleView.getEmpty();
        this.mContentTip.setOnClickListener(this);
        this.mEmptyTip.setOnClickListener(this);
        this.mCourseWeeklyView = new CourseWeeklyView(this.mContext);
        this.mCourseWeeklyView.setOnCourseClickListener(this);
        // Inflated with attachToRoot false, so the addView call below attaches it with the shared
        // margins.
        this.mCourseDailyView = (CourseDailyView) LayoutInflater.from(this.mContext).inflate(R.layout.app_card_view_course_daily_view, this, false);
        this.mCourseDailyView.setOnCourseStatusChangedListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.app_course_padding_start_end);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.app_course_padding_start_end);
        addView(this.mCourseWeeklyView, lp);
        addView(this.mCourseDailyView, lp);
        // 8 is View.GONE and 0 is View.VISIBLE. The daily list starts hidden in both modes and is
        // shown only by refreshView or the toggle once today has courses left.
        this.mCourseWeeklyView.setVisibility(this.mIsDailyView ? 8 : 0);
        this.mCourseDailyView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        PALog.i(TAG, "onResume");
        // Reloads the card data on every resume, so finished courses drop out of the daily list.
        loadCardData(true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        PALog.i(TAG, "onPause");
        // Stops the daily view's countdown while the card is paused.
        this.mCourseDailyView.stopCountDown();
    }

    @Override
    public Object queryItemData() {
        PALog.i(TAG, "queryItemData");
        return this.mCourseItem.queryItem(TAG, 0);
    }

    @Override
    public void refreshView(Object data) {
        PALog.i(TAG, "refreshView");
        // Any other data, null included, hides the whole card.
        if (!(data instanceof CourseResponse)) {
            setCardVisibility(false);
            PALog.i(TAG, "Response is not instanceof CourseResponse , setCardVisibility is gone");
            return;
        }
        this.mResponse = (CourseResponse) data;
        CourseResponse.ContentBean content = this.mResponse.getContent();
        if (content == null || content.getCurrentWeekCourse() == null) {
            PALog.i(TAG, "Response course is null , setCardVisibility is gone");
            setCardVisibility(false);
            return;
        }
        setCardVisibility(true);
        // The weekly grid is filled even in daily mode, so switching modes needs no reload.
        this.mCourseWeeklyView.initCourseView(content);
        List<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> courseInfos = getTodayCourseList();
        this.mCourseDailyView.updateCourseList(courseInfos);
        if (!TextUtils.isEmpty(content.getCourseTitle())) {
            this.mCardTitleView.setTitle(content.getCourseTitle());
        }
        // The week tip is only rewritten when the day of week is positive; otherwise both tips
        // keep their earlier text.
        if (content.getDayOfWeek() > 0) {
            this.mContentTip.setText(String.format(getResources().getString(R.string.app_course_current_week), Integer.valueOf(content.getPresentWeek())));
            this.mEmptyTip.setText(String.format(getResources().getString(R.string.app_course_current_week), Integer.valueOf(content.getPresentWeek())));
        }
        checkTitleView();
        CourseDailyView courseDailyView = this.mCourseDailyView;
        // The daily list is visible only in daily mode and only when it has entries.
        courseDailyView.setVisibility((!this.mIsDailyView || courseDailyView.isEmpty()) ? 8 : 0);
    }

    private void checkTitleView() {
        // The title shows content when today has courses left, or in weekly mode when any
        // current-week data exists; otherwise it shows the empty state. Example: in daily mode
        // after the last class has ended, the list is empty, so the empty state is shown.
        List<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> list = getTodayCourseList();
        if (list != null && !list.isEmpty()) {
            this.mCardTitleView.showContent();
        } else if (!this.mIsDailyView && this.mResponse.getContent() != null && this.mResponse.getContent().getCurrentWeekCourse() != null) {
            this.mCardTitleView.showContent();
        } else {
            this.mCardTitleView.showEmpty();
        }
    }

    @Override
    public void intoMinus() {
        PALog.i(TAG, "intoMinus");
        super.intoMinus();
        // Restores the CourseItem registration that onLeaveMinus dropped.
        registerReceiver();
    }

    @Override
    public void onLeaveMinus(boolean isMinusCardExist) {
        PALog.i(TAG, "onLeaveMinus");
        super.onLeaveMinus(isMinusCardExist);
        this.mCourseDailyView.stopCountDown();
        // Only the CourseItem registration is dropped here; the linkage subscription stays in
        // place.
        this.mCourseItem.unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        PALog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Each branch logs a different element and location: the week tips give "week" and "1",
        // the title container gives "title" and "0", and any other view is taken as a course item
        // TextView whose text becomes the click name, with "item" and "2".
        if (view == this.mContentTip || view == this.mEmptyTip) {
            CourseDeviceUtils.startXiaoaiActivity(this.mContext, "intent://aiweb?url=https%3A%2F%2Fi.ai.mi.com%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
            trackCardClick(getClickName(view), "week", "1");
        } else if (view.getId() == R.id.ll_icon_title_container) {
            CourseDeviceUtils.startXiaoaiActivity(this.mContext, "intent://aiweb?url=https%3A%2F%2Fi.ai.mi.com%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
            TextView titleView = this.mCardTitleView.getTitleView();
            trackCardClick(getClickName(titleView), "title", "0");
        } else {
            CourseDeviceUtils.startXiaoaiActivity(this.mContext, "intent://aiweb?url=https%3A%2F%2Fi.ai.mi.com%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
            trackCardClick(((TextView) view).getText().toString(), "item", "2");
        }
    }

    @Override
    protected void onCreatePopMenuItem(int groupId, int order, Menu menu) {
        super.onCreatePopMenuItem(groupId, order, menu);
        this.mMenu = menu;
        // The label names the mode a tap would switch to, e.g. the weekly label while in daily
        // mode.
        menu.add(groupId, R.id.app_card_pop_menu_item_course_switch, order, this.mIsDailyView ? R.string.app_course_switch_to_weekly : R.string.app_course_switch_to_dayily);
    }

    @Override
    protected void onPopMenuItemClick(int itemId) {
        super.onPopMenuItemClick(itemId);
        if (itemId == R.id.app_card_pop_menu_item_course_switch) {
            // Order matters: the flag is flipped and saved first, then the label and both
            // visibilities are set from the new value, and checkTitleView runs last so it sees the
            // new mode.
            this.mIsDailyView = !this.mIsDailyView;
            RemotePrefUtil.setBoolean(this.mContext, "key_course_is_daily_view", this.mIsDailyView);
            this.mMenu.findItem(R.id.app_card_pop_menu_item_course_switch).setTitle(this.mIsDailyView ? R.string.app_course_switch_to_weekly : R.string.app_course_switch_to_dayily);
            this.mCourseWeeklyView.setVisibility(this.mIsDailyView ? 8 : 0);
            CourseDailyView courseDailyView = this.mCourseDailyView;
            courseDailyView.setVisibility((!this.mIsDailyView || courseDailyView.isEmpty()) ? 8 : 0);
            checkTitleView();
        }
    }

    @Override
    protected void onMenuSettingClick(CardSource cardSource) {
        // Opens the schedule settings page instead of the home page used by the click handlers.
        CourseDeviceUtils.startXiaoaiActivity(this.mContext, "intent://aiweb?url=https%3A%2F%2Fi.ai.mi.com%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fset_schedule&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
    }

    @Override // com.miui.home.launcher.assistant.transition.service.display.DisplayLinkageObservable.LinkageObserver
    public boolean onLinkageClick(String serviceKey, String item) {
        PALog.i(TAG, "onLinkageClick serviceKey = " + serviceKey + " param = " + item);
        // Only the "default" item is handled. Anything else returns false, which reports the click
        // as not handled.
        if ("default".equals(item)) {
            return CourseDeviceUtils.startXiaoaiActivity(this.mContext, "intent://aiweb?url=https%3A%2F%2Fi.ai.mi.com%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
        }
        return false;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PALog.i(TAG, "onAttachedToWindow");
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PALog.i(TAG, "onDetachedFromWindow");
    }

    private void registerReceiver() {
        this.mCourseItem.attachCardView(this);
        // Subscribes under the service key "course".
        DisplayLinkageObservable.getInstance().subscribe("course", this);
    }

    private String getClickName(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        return null;
    }

    /**
     * Returns the whole week's courses, unfiltered; the analytics getters below count this list,
     * not today's.
     */
    private List<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> getCourseList() {
        CourseResponse courseResponse = this.mResponse;
        if (courseResponse == null || courseResponse.getContent() == null || this.mResponse.getContent().getCurrentWeekCourse() == null) {
            PALog.w(TAG, "get course list failed, current week course is null");
            return null;
        }
        return this.mResponse.getContent().getCurrentWeekCourse().getCourseInfos();
    }

    private List<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> getTodayCourseList() {
        CourseResponse courseResponse = this.mResponse;
        if (courseResponse == null || courseResponse.getContent() == null || this.mResponse.getContent().getCurrentWeekCourse() == null) {
            PALog.w(TAG, "get today course list failed, current week course is null");
            return null;
        }
        List<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> courseInfosBeans = this.mResponse.getContent().getCurrentWeekCourse().getCourseInfos();
        // Works on a copy, so removing entries leaves the response's own list untouched.
        List<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> showList = new ArrayList<>(courseInfosBeans);
        Iterator<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> iterator = showList.iterator();
        // Keep only today's courses that have not ended yet
        while (iterator.hasNext()) {
            CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean course = iterator.next();
            // A course's end time is the end time of its last section.
            String endTimeString = course.getSections().get(course.getSections().size() - 1).getEndTime();
            LocalTime time;
            try {
                time = LocalTime.parse(endTimeString);
            } catch (Exception e) {
                PALog.e(TAG, "time parse error", e);
                // If the end time cannot be parsed, the error is logged and the current time is
                // used in its place.
                time = LocalTime.now();
            }
            // A course is removed if it is on another day or its end time is before now. For
            // example, on day 3 at 10:30 a day-3 course ending at 10:00 is removed and one ending
            // at 11:00 stays.
            if (course.getDay() != this.mResponse.getContent().getDayOfWeek() || time.isBefore(LocalTime.now())) {
                iterator.remove();
            }
        }
        return showList;
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        Map<String, String> config = new HashMap<>();
        // Marks clicks from this card as opening an app.
        config.put("CLICK_ACTION", "APP");
        return config;
    }

    private void trackCardClick(String serviceName, String itemName, String position) {
        // Starts from the base class's default parameters and adds the click details on top.
        HashMap<String, String> params = getDefaultStatsParams();
        params.put("CLICK_NAME", serviceName);
        params.put("CLICK_ELEMENT", itemName);
        params.put("CLICK_ACTION", "APP");
        params.put("CLICK_SOURCE", "com.miui.voiceassist");
        params.put("CLICK_LOCATION_ID", position);
        Analysis.trackCustomEvent(this.mContext, "card_item_click_course", params);
    }

    @Override
    public int getItemQuantity() {
        // Counts every course of the week, or returns 0 when there is no data.
        return getCourseList() == null ? 0 : getCourseList().size();
    }

    @Override
    public String getItemSequence() {
        // Joins course names with underscores, e.g. "Math" and "Art" give "Math_Art". It returns
        // "none" when there is no data and an empty string for an empty list.
        StringBuilder sequence = new StringBuilder();
        List<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> courseList = getCourseList();
        if (courseList == null) {
            PALog.w(TAG, "getItemSequence failed, course list is null");
            return "none";
        }
        for (CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean courseBean : courseList) {
            sequence.append(courseBean.getName());
            sequence.append("_");
        }
        if (sequence.length() > 0) {
            sequence.deleteCharAt(sequence.length() - 1);
        }
        return sequence.toString();
    }

    @Override
    public boolean isItemContentEmpty() {
        // True when there is no data or the week holds no courses.
        return getCourseList() == null || getCourseList().isEmpty();
    }

    @Override // com.miui.home.launcher.assistant.transition.service.course.CourseDailyView.OnCourseStatusChangedListener
    public void onCourseStatusChanged() {
        // Reloads the card when the daily view reports that a course's status has changed.
        loadCardData(true, false);
        PALog.i(TAG, "OnCourseStatusChanged");
    }
}
