/*
 * Builds a weekly course timetable as a row of vertical day columns, each with a weekday header
 * followed by one cell per class section. Multi-section courses become a single taller cell, and a
 * dashed separator is placed after the last morning section. initCourseView walks days and
 * sections in order while reading courseInfos through a single index shared across all days, so
 * entries appear only if they are ordered by day and then by starting section. Taps on any cell go
 * to the listener given to setOnCourseClickListener. Course colors are read from each entry's
 * style JSON by handleStyle.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

import java.util.List;

public class CourseWeeklyView extends LinearLayout {

    private static final String TAG = "CourseDailyView";
    private Context mContext;
    private static final int NUM_DAY_WITH_WEEKEND = 7;
    private static final int NUM_DAY_WORKING = 5;
    /**
     * Value of getIsWeekend that switches the grid to seven columns and to the narrower weekend
     * dimension set.
     */
    private static final int STATE_IS_WEEKEND = 1;
    /**
     * Course status that, together with a matching current course id, selects the highlighted cell
     * style.
     */
    private static final int STATUS_HAVING_CLASS = 3;
    /**
     * Alpha hex pair inserted after the leading character of the text color to form the cell
     * background. For example, "#FF8800" becomes "#26FF8800", which is the same color at 0x26/0xFF
     * opacity.
     */
    private static final String TEXT_COLOR_TRANS = "26";
    private static final String TEXT_COLOR = "color";
    /**
     * Read at click time rather than when cells are built, so a listener set after initCourseView
     * still receives taps.
     */
    private View.OnClickListener mCourseClickListener;

    public CourseWeeklyView(Context context) {
        super(context);
        init(context);
    }

    public CourseWeeklyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseWeeklyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Horizontal orientation places the day columns side by side.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Rebuilds the whole grid on each call. A null contentBean returns before clearing and keeps
     * the old grid, while a null current-week bean clears the grid first and leaves it empty.
     */
    public void initCourseView(CourseResponse.ContentBean contentBean) {
        PALog.i(TAG, "initCourseView");
        if (contentBean == null) {
            return;
        }
        // Without this, a second call would append another full week after the first.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        CourseResponse.ContentBean.CurrentWeekCourseBean courseBean = contentBean.getCurrentWeekCourse();
        if (courseBean == null) {
            PALog.d(TAG, "courseBean is null");
            return;
        }

        boolean isWeeked = (courseBean.getIsWeekend() == STATE_IS_WEEKEND);
        int daysInWeek = isWeeked ? NUM_DAY_WITH_WEEKEND:NUM_DAY_WORKING;
        // Sections per day; the inner loop runs 0..totalNum inclusive because index 0 is the
        // header row.
        int totalNum = courseBean.getMorningNum() + courseBean.getAfternoon_num() + courseBean.getNight_num();
        // A day of week of 0 is treated as 1, so Monday's header is emphasised.
        int day_of_week = (contentBean.getDayOfWeek() != 0 ? contentBean.getDayOfWeek() : 1);

        int width = isWeeked ? getResources().getDimensionPixelSize(R.dimen.app_course_title_width_isweeked)
                : getResources().getDimensionPixelSize(R.dimen.app_course_title_width);
        int height = isWeeked ? getResources().getDimensionPixelSize(R.dimen.app_course_title_height_one_isweeked)
                : getResources().getDimensionPixelSize(R.dimen.app_course_title_height_one);
        int margin = isWeeked ? getResources().getDimensionPixelSize(R.dimen.app_course_margin_isweeked)
                : getResources().getDimensionPixelSize(R.dimen.app_course_margin);
        int padding_leftRight = isWeeked ? getResources().getDimensionPixelSize(R.dimen.app_course_title_padding_left_right_isweeked)
                : getResources().getDimensionPixelSize(R.dimen.app_course_title_padding_left_right);

        int courseIndex = 0;
        // Counts how many following sections are already covered by a taller multi-section cell
        // and must produce no view.
        int skipNum = 0; // 大于0表示后面几节是前部课的连续节数
        List<CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean> courseInfos = courseBean.getCourseInfos();
        for (int day = 1; day <= daysInWeek; day++) {
            LinearLayout dayLinearlayout = new LinearLayout(mContext);
            dayLinearlayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams dailyParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int sectionNum = 0; sectionNum <= totalNum; sectionNum++) {
                // A covered section adds no cell. When the last covered section is consumed, the
                // separator check runs here, so a course occupying sections 3–4 with four morning
                // sections still gets the dash after section 4.
                if (skipNum > 0) {
                    skipNum--;
                    if (0 == skipNum) {
                        addDashView(courseBean, totalNum, sectionNum, dayLinearlayout);
                    }
                    PALog.i(TAG, "skip continuity course data");
                    continue;
                }
                if (sectionNum == 0) {
                    addHeaderView(day, dayLinearlayout, day_of_week);
                    continue;
                }
                // Each uncovered section gets a cell, which stays as an empty placeholder unless
                // the current course entry starts here.
                TextView textView = new TextView(mContext);
                textView.setBackground(getResources().getDrawable(R.drawable.app_shape_bg_course_title_empty));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCourseClickListener != null) {
                            mCourseClickListener.onClick(v);
                        }
                    }
                });
                textView.setTextColor(getResources().getColor(R.color.app_course_title));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.app_course_title_size));

                textView.setPadding(padding_leftRight, getResources().getDimensionPixelSize(R.dimen.app_course_title_padding_top), padding_leftRight, getResources().getDimensionPixelSize(R.dimen.app_course_title_padding_top));
                textView.setGravity(Gravity.CENTER);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, height);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(2);
                // View.setForeground exists only from API 23, so older devices get no selection
                // overlay.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    textView.setForeground(getResources().getDrawable(R.drawable.app_selector_course_title_selected));
                }
                // Only the entry at courseIndex is examined. An entry for another day leaves this
                // cell empty and waits for its own day.
                if (courseIndex < courseInfos.size()) {
                    CourseResponse.ContentBean.CurrentWeekCourseBean.CourseInfosBean courseInfo = courseInfos.get(courseIndex);
                    if (courseInfo.getDay() == day && courseInfo.getSections() != null) {
                        if (courseInfo.getSections().get(0).getSection() == sectionNum) {
                            textView.setText(courseInfo.getName());
                            String[] courseColors = handleStyle(courseInfo.getStyle());
                            // Names longer than two characters are start-aligned instead of
                            // centred.
                            if (!TextUtils.isEmpty(courseInfo.getName()) && courseInfo.getName().length() > 2) {
                                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL); // 不要默认居中
                            }
                            // The running course gets white text on a background tinted with its
                            // style color. mutate() keeps the tint from changing other views that
                            // share the same drawable resource.
                            if (contentBean.getCurrentCourseId() == courseInfo.getCourseId()
                                    && contentBean.getCourseStatus() == STATUS_HAVING_CLASS) {
                                textView.setBackground(getResources().getDrawable(R.drawable.app_shape_bg_course_title_selected));
                                textView.setTextColor(getResources().getColor(R.color.app_white));
                                if (courseColors != null && !TextUtils.isEmpty(courseColors[0])) {
                                    ((GradientDrawable) textView.getBackground().mutate()).setColor(Color.parseColor(courseColors[0]));
                                }
                            } else {
                                // Other courses use the style color for text and its translucent
                                // variant for the background.
                                textView.setBackground(getResources().getDrawable(R.drawable.app_shape_bg_course_title_normal));
                                if (courseColors != null) {
                                    if (!TextUtils.isEmpty(courseColors[0])) {
                                        textView.setTextColor(Color.parseColor(courseColors[0]));
                                    }
                                    if (!TextUtils.isEmpty(courseColors[1])) {
                                        ((GradientDrawable) textView.getBackground().mutate()).setColor(Color.parseColor(courseColors[1]));
                                    }
                                }
                            }
                            // For a course spanning 3 sections this gives 3×height + 2×margin,
                            // matching three stacked cells and the two gaps between them.
                            params.height = courseInfo.getSections().size() * height
                                    + (courseInfo.getSections().size() - 1) * margin;
                            // True when the course starts in the morning and its last section
                            // (start + size − 1) falls after the morning. For example, with 4
                            // morning sections and a course covering sections 3–5, 3 ≤ 4 and 8 >
                            // 5, so the cell grows by the dash height and its top margin. This is
                            // needed because the skipped sections never add the dash.
                            if (courseInfo.getSections().get(0).getSection() <= courseBean.getMorningNum()
                                    && (courseInfo.getSections().get(0).getSection() + courseInfo.getSections().size()) > (courseBean.getMorningNum() + 1)) {
                                //有上下午之分的课程，跨中间虚线视图时需要加上虚线视图的高度
                                params.height += getResources().getDimensionPixelSize(R.dimen.app_course_dash_view_height)
                                        + getResources().getDimensionPixelSize(R.dimen.app_course_margin);
                            }
                            // Allows three text lines per section minus one; two sections give
                            // five lines.
                            textView.setMaxLines(courseInfo.getSections().size() * 3 - 1); //每节课占3行
                            // The remaining sections of this course are consumed by the skip
                            // branch above.
                            skipNum = courseInfo.getSections().size() - 1;
                            courseIndex++;
                        } else if (courseInfo.getSections().get(0).getSection() < sectionNum){
                            courseIndex++;//跳过错误的课程数据，检查下一个
                            sectionNum--;
                            PALog.i(TAG, "skip wrong course data");
                            continue;
                        }
                    }
                }
                // The first column gets only a right half-margin, the last only a left one, and
                // middle columns half on each side, so neighbouring columns are separated by one
                // full margin.
                params.topMargin = margin;
                if(day == 1) {
                    params.rightMargin = margin / 2;
                } else if(day == daysInWeek) {
                    params.leftMargin = margin / 2;
                } else {
                    params.leftMargin = params.rightMargin = margin / 2;
                }

                dayLinearlayout.addView(textView, params);
                // A single-section cell checks for the separator immediately. For a multi-section
                // cell skipNum is non-zero, so the check is deferred to the skip branch.
                if (0 == skipNum) {
                    addDashView(courseBean, totalNum, sectionNum, dayLinearlayout);
                }
            }
            dailyParam.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_7);
            dailyParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.app_course_padding_top_bottom);
            addView(dayLinearlayout, dailyParam);
        }
    }

    public void setOnCourseClickListener(View.OnClickListener courseClickListener) {
        mCourseClickListener = courseClickListener;
    }

    /**
     * Adds the weekday label for column section. The column matching today is bold in the course
     * title color, while the others use a separate color without bold.
     */
    private void addHeaderView(int section, LinearLayout layout, int today) {
        TextView headerView = new TextView(mContext);
        headerView.setText(dayFromInt(section));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.app_course_header_title_size));
        if (section == today) {
            headerView.setTextColor(getResources().getColor(R.color.app_course_title));
            headerView.getPaint().setFakeBoldText(true);
        } else {
            headerView.setTextColor(getResources().getColor(R.color.app_template_title_txt_alpha_40));
            headerView.getPaint().setFakeBoldText(false);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.addView(headerView, params);
    }

    /**
     * Adds the dashed separator only right after the last morning section, and only when afternoon
     * sections exist, so with zero afternoon sections no separator appears.
     */
    private void addDashView(CourseResponse.ContentBean.CurrentWeekCourseBean courseBean, int totalNum, int sectionNum, LinearLayout dayLinearlayout) {
        if(sectionNum == courseBean.getMorningNum() && courseBean.getAfternoon_num() > 0) {
            View dashView = new View(mContext);
            dashView.setBackground(getResources().getDrawable(R.drawable.app_shape_bg_dash_line));
            dashView.setLayerType(LAYER_TYPE_SOFTWARE,null);
            LinearLayout.LayoutParams dashViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.app_course_dash_view_height));
            dashViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.app_course_margin);
            dayLinearlayout.addView(dashView, dashViewParams);
        }
    }

    /**
     * Sends the clicked course name under a fixed action through LocalBroadcastManager, so only
     * receivers in the same process get it.
     */
    private void sendLocalBroadCast(CharSequence text) {
        Intent intent = new Intent("course_item_click");
        intent.putExtra("course_item_click_name", text);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Returns {textColor, backgroundColor}, or null when the style is empty or does not parse as a
     * JSON object. Backslashes are stripped first so escaped JSON can be parsed. The background
     * entry is null when no color is given; otherwise it is the text color with the alpha pair
     * inserted after its first character. Both strings are later passed straight to
     * Color.parseColor.
     */
    private String[] handleStyle(String jsonObject) {
        if (TextUtils.isEmpty(jsonObject)) {
            PALog.d(TAG, "handleStyle: style is null");
            return null;
        }

        String[] colors = new String[2];
        jsonObject = jsonObject.replaceAll("\\\\", "");
        JSONObject json= null;
        try{
            json = JSON.parseObject(jsonObject);
        }catch(Exception e){
            PALog.e(TAG, "fast json parse faild",e);
        }
        if(json==null){
            return null;
        }
        colors[0] = json.getString(TEXT_COLOR);
        colors[1] = TextUtils.isEmpty(colors[0]) ? null
                : new StringBuilder(colors[0]).insert(1, TEXT_COLOR_TRANS).toString();
        PALog.d(TAG, "handleStyle: text color is " + colors[0] + "; background color is " + colors[1]);
        return colors;
    }

    /**
     * Maps 1–7 to the Monday–Sunday labels. Any other value falls back to the Monday label.
     */
    private String dayFromInt(int day) {
        String strDay = "周一";
        switch (day) {
            case 1:
                strDay = "周一";
                break;
            case 2:
                strDay = "周二";
                break;
            case 3:
                strDay = "周三";
                break;
            case 4:
                strDay= "周四";
                break;
            case 5:
                strDay = "周五";
                break;
            case 6:
                strDay = "周六";
                break;
            case 7:
                strDay = "周日";
                break;
        }
        return strDay;
    }
}
