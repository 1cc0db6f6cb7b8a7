/*
 * Hosts the list of today's courses on a card and drives its periodic refresh. After inflation it
 * wires a CourseDailyAdapter to the child RecyclerView and gives the adapter this view's Handler.
 * When the message the adapter posted comes due, the Handler calls the registered
 * OnCourseStatusChangedListener, which is expected to supply a new list through updateCourseList.
 * That call in turn makes the adapter schedule the next refresh. A button bar is shown only when
 * there are more courses than the adapter displays.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.service.course.CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean;
import com.miui.personalassistant.config.PALog;

import java.util.List;

import miuix.preference.R;

public class CourseDailyView extends LinearLayout {

    private static final String TAG = "CourseDailyView";
    /**
     * The only message code sent to mHandler, by CourseDailyAdapter; stopCountDown removes it.
     */
    public static final int MESSAGE_COURSE_STATUS_CHANGE = 0;
    /**
     * Length of the starting-soon window before a course begins, used both for the row colours and
     * for the refresh instants.
     */
    public static final int REMIND_MINUTES = 30;
    private CourseDailyAdapter mCourseDailyAdapter;
    private RecyclerView mRecyclerView;
    private CardButtonBar mCardButtonBar;
    private OnCourseStatusChangedListener mOnCourseStatusChangedListener;
    public static final int MAX_COURSE_TO_DISPLAY = 8;
    /**
     * Any message, whatever its code, calls the listener without a null check, so
     * setOnCourseStatusChangedListener must run before the first posted message comes due.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            mOnCourseStatusChangedListener.onCourseStatusChanged();
            PALog.i(TAG, "handling message");
        }
    };
    private Context mContext;

    public CourseDailyView(@NonNull Context context) {
        this(context, null);
    }

    public CourseDailyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseDailyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init runs here because it looks up child views, which exist only once inflation has
        // finished.
        init();
    }

    private void init() {
        // Starts with a null list, so the card has no rows and isEmpty is true until
        // updateCourseList is called.
        mCourseDailyAdapter = new CourseDailyAdapter(null, mContext, mHandler);
        mRecyclerView = findViewById(R.id.recycler_view);
        mCardButtonBar = findViewById(com.miui.internal.R.id.card_button_bar);
        mCardButtonBar.setSingleBtnClickListener(v -> {
            CourseDeviceUtils.startXiaoaiActivity(mContext, "intent://aiweb?url=https%3A%2F%2Fassistant.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Ftoday_lesson" +
                    "&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF" +
                    "#Intent;scheme=voiceassist;package=com.miui.voiceassist;end");
        });
        mRecyclerView.setAdapter(mCourseDailyAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Leaves a dp_12 gap below every row and no other spacing.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = mContext.getResources().getDimensionPixelSize(com.miui.internal.R.dimen.dp_12);
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
            }
        };
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The button bar appears only when the list is longer than the adapter shows. For example, 9
     * courses give 8 rows plus the button; 8 or fewer hide it.
     */
    public void updateCourseList(List<CourseInfosBean> courseList) {
        mCourseDailyAdapter.updateCourseList(courseList);
        if (courseList != null && courseList.size() > MAX_COURSE_TO_DISPLAY) {
            mCardButtonBar.setVisibility(View.VISIBLE);
        } else {
            mCardButtonBar.setVisibility(View.GONE);
        }
    }

    public boolean isEmpty() {
        return mCourseDailyAdapter.getItemCount() == 0;
    }

    /**
     * Cancels any pending refresh. The next updateCourseList then finds no message pending and
     * posts a fresh one.
     */
    public void stopCountDown() {
        mHandler.removeMessages(MESSAGE_COURSE_STATUS_CHANGE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PALog.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PALog.i(TAG, "onDetachedFromWindow");
    }

    /**
     * Called on the handler's thread each time a scheduled status change comes due.
     */
    interface OnCourseStatusChangedListener {
        void onCourseStatusChanged();
    }

    public void setOnCourseStatusChangedListener(OnCourseStatusChangedListener onCourseStatusChangedListener) {
        mOnCourseStatusChangedListener = onCourseStatusChangedListener;
    }
}
