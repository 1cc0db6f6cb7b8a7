/*
 * Shared keys for the course feature: the provider authority and URIs, the cursor column, the
 * UriMatcher and broadcast codes, request body keys, tracking values and the intent URIs that open
 * the schedule screens in the PACKAGE_VOICE_ASSIST app. CourseProvider answers the course URI with
 * the COURSE_CACHE code, and CourseRequest posts to URL_COURSE_ALL and then broadcasts
 * INTENT_COURSE_CARD_UPDATE with CARD_CONTENT_CHANGED. URL_COURSE_ALL is not a compile-time
 * constant. Its host is taken from HostManager2.getSubApiHost once, when this class is first
 * initialised, so a later environment switch does not change it in the same process.
 */
package com.miui.personalassistant.course;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.debug.env.HostManager2;

public class CourseConstants {
    public static final String PACKAGE_VOICE_ASSIST = "com.miui.voiceassist";
    public static final String AUTHORITY = "miui.personalassistant.course";
    public static final String URI_COURSE_PATH = "course";
    public static final String URI_COURSE = "content://" + CourseConstants.AUTHORITY + "/" + URI_COURSE_PATH;
    public static final String AUTHORITY_COURSE = "content://" + CourseConstants.AUTHORITY + "/";
    /**
     * The only column of the cursor that CourseProvider.query returns; its single row holds the
     * cached file text.
     */
    public static final String COLUMN_NAME = "data";
    /**
     * CourseProvider registers this match code for the course path. Any other URI gets NO_MATCH,
     * and its query returns null.
     */
    public static final int COURSE_CACHE = 1;
    /**
     * Sent as the int extra "type" on the update broadcast.
     */
    public static final int CARD_CONTENT_CHANGED = 2;
    public static final String INTENT_COURSE_CARD_UPDATE = "com.miui.personalassistant.action.COURSE_UPDATE";

    /**
     * CourseProvider.call acts only on this method name; any other name gets an empty Bundle and
     * no work.
     */
    public static final String METHOD_REQUEST_ALL_COURSE = "requestAllCourse";

    public static final String INFO = "info";
    public static final String SERVICE_KEY = "serviceKey";
    public static final String AI_DEVICEID = "aiDeviceId";
    public static final String NEW_AI_DEVICEID = "newAiDeviceId";
    public static final String KEY_COURSE_DEVICE_ID = "key_course_device_id";
    public static final String KEY_NEW_COURSE_DEVICE_ID = "key_new_course_device_id";

    public static final String KEY_COURSE_IS_DAILY_VIEW = "key_course_is_daily_view";
    public static final String TRACK_CLICK_TYPE_SETTING = "setting";
    public static final String TRACK_CLICK_TYPE_TITLE = "title";
    public static final String TRACK_CLICK_TYPE_WEEK = "week";
    public static final String TRACK_CLICK_TYPE_ITEM = "item";
    public static final String TRACK_CLICK_LOCATION_TITLE = "0";
    public static final String TRACK_CLICK_LOCATION_WEEK = "1";
    public static final String TRACK_CLICK_LOCATION_ITEM = "2";
    public static final String TRACK_NONE = "none";

    /**
     * 全部课程详情：所有课程详情，根据类型区分
     */
    public final static String URL_COURSE_ALL = HostManager2.getSubApiHost(AssistantContext.getPaContext()) + "/signal/content/course";

    /**
     * 小爱课程表 今日课程 scheme
     */
    public final static String XIAO_AI_COURSE_TODAY_URI = "intent://aiweb?url=https%3A%2F%2Fweb.service.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Ftoday_lesson&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end";

    /**
     * 小爱课程表 每周课程 scheme
     */
    public final static String XIAO_AI_COURSE_WEEK_URI = "intent://aiweb?url=https%3A%2F%2Fweb.service.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fhome&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end";

    /**
     * 小爱课程表 设置 scheme
     */
    public final static String XIAO_AI_COURSE_SETTING_URI = "intent://aiweb?url=https%3A%2F%2Fweb.service.example%2Fh5%2Fprecache%2Fai-schedule%2F%23%2Fset_schedule&flag=872448000&noBack=false&showTitlebar=0&statusBarColor=FFFFFF&statusBarTextBlack=true&navigationBarColor=FFFFFF#Intent;scheme=voiceassist;package=com.miui.voiceassist;end";
}
