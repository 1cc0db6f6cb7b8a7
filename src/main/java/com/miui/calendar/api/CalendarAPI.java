/*
 * Exposes calendar data and calendar screens to callers as a set of static methods that keep no
 * state. Each load method logs its arguments and calls one loader class with those same arguments.
 * It then logs the result's size (or its id, for the single next trip) or that it was null, logs
 * the elapsed milliseconds, and returns the result unchanged. The short overloads fill in
 * defaults: the current time and one day, or a 365-day limit. View methods funnel through their
 * longest overload into JumpUtils, flight adjustment hands a caller-supplied HTTP function to
 * FlightUtils and relays its callback, and the three save methods share one private
 * validate-then-save path.
 */
package com.miui.calendar.api;

import android.content.Context;

import com.miui.calendar.event.flight.FlightUtils;
import com.miui.calendar.event.loader.AgendaEventLoader;
import com.miui.calendar.event.loader.AnniversaryEventLoader;
import com.miui.calendar.event.loader.BirthdayEventLoader;
import com.miui.calendar.event.loader.CountdownEventLoader;
import com.miui.calendar.event.loader.CreditEventLoader;
import com.miui.calendar.event.loader.ElectricityBillEventLoader;
import com.miui.calendar.event.loader.GasBillEventLoader;
import com.miui.calendar.event.loader.LoanEventLoader;
import com.miui.calendar.event.loader.LocalEventLoader;
import com.miui.calendar.event.loader.TripEventLoader;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.event.schema.HotelEvent;
import com.miui.calendar.event.schema.TrainEvent;
import com.miui.calendar.util.DeviceUtils;
import com.miui.calendar.util.JumpUtils;
import com.miui.calendar.util.JumpUtils.OnJumpListener;
import com.miui.calendar.util.Logger;
import com.miui.calendar.util.TimeUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取系统日历应用数据API
 *
 */
public class CalendarAPI {
    /**
     * Log tag used by every log call in this class, so all output from this entry point can be
     * filtered together.
     */
    private static final String TAG = "CalThd:D:CalendarAPI";

    /**
     * Package name whose installed version code is compared in isSupportTrainArriveStation.
     */
    private static final String CALENDAR_PACKAGE_NAME = "com.android.calendar";
    /**
     * 系统日历应用支持查询到达站的最低版本
     */
    private static final long VERSION_SUPPORT_TRAIN_ARRIVE_STATION = 10020100;

    /**
     * 查询行程事件默认查询天数
     */
    private static final int DEFAULT_LIMIT_DAYS = 365;

    /**
     * Callback that a RequestFun implementation must invoke once per request, with either the
     * parsed JSON body or an error message.
     */
    public interface ResponseListener {
        /**
         * 网络请求返回成功。
         *
         * @param response 服务端返回数据
         */
        void onResponse(JSONObject response);

        /**
         * 网络请求返回失败。
         *
         * @param errorMsg 错误信息
         */
        void onErrorResponse(String errorMsg);
    }

    /**
     * Lets the caller supply the HTTP transport, so this API performs no networking itself;
     * FlightUtils receives it and decides which URL to request.
     */
    public interface RequestFun {
        /**
         * 提供此接口回调，函数实现为http请求
         *
         * @param url      网络URL
         * @param listener HTTP请求回调监听
         */
        void doRequest(String url, ResponseListener listener);
    }

    /**
     * Result callback for adjustFlightEvent; the caller's instance may be null, and a wrapper
     * around it is what FlightUtils actually sees.
     */
    public interface OnAdjustFlightEventResponseListener {
        /**
         * 网络请求返回成功。
         *
         * @param newEvent 新的事件
         */
        void onResponse(BaseEvent newEvent);

        /**
         * 网络请求返回失败。
         *
         * @param errorMsg 错误信息
         */
        void onError(String errorMsg);
    }

    /**
     * 全天日程API
     */
    public static List<BaseEvent> loadTodayEvents(Context context) {
        // Uses the current instant from Calendar.getInstance() with a one-day span; whether that
        // instant is rounded to the start of the day is left to AgendaEventLoader.
        return loadAgendaEvents(context, Calendar.getInstance(), 1);
    }

    /**
     * Both startDay and days go straight to AgendaEventLoader with no range check, so zero or
     * negative spans reach the loader as given.
     */
    public static List<BaseEvent> loadAgendaEvents(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadAgendaEvents() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        // The timer starts after the argument log, so the reported cost covers the loader call and
        // the size log but not the argument formatting.
        long startTime = System.currentTimeMillis();
        List<BaseEvent> agendaEvents = AgendaEventLoader.loadAgendaEvents(context, startDay, days);
        // A null result is only logged here and is returned to the caller as null; callers must
        // check for it before iterating.
        if (agendaEvents == null) {
            Logger.d(TAG, "loadAgendaEvents() return null");
        } else {
            Logger.d(TAG, "loadAgendaEvents() agendaEvents.size = " + agendaEvents.size());
        }
        Logger.d(TAG, "loadAgendaEvents() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return agendaEvents;
    }

    /**
     * 行程API
     */
    public static List<BaseEvent> loadTripEvent(Context context, Calendar startDay, int days) {
        // Same pattern as loadAgendaEvents, backed by TripEventLoader.loadTripEvent instead.
        Logger.d(TAG, "loadTripEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> tripEvents = TripEventLoader.loadTripEvent(context, startDay, days);
        if (tripEvents == null) {
            Logger.d(TAG, "loadTripEvent() return null");
        } else {
            Logger.d(TAG, "loadTripEvent() tripEvents.size = " + tripEvents.size());
        }
        Logger.d(TAG, "loadTripEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return tripEvents;
    }

    /**
     * 通过行程预定时间查询行程API
     */
    public static List<BaseEvent> loadTripEventBookedToday(Context context) {
        // Falls back to DEFAULT_LIMIT_DAYS, so this call is the same as passing 365 to the
        // two-argument overload.
        return loadTripEventBookedToday(context, DEFAULT_LIMIT_DAYS);
    }

    public static List<BaseEvent> loadTripEventBookedToday(Context context, int limitDays) {
        Logger.d(TAG, "loadTripEventBookedToday() limitDays = " + limitDays);
        long startTime = System.currentTimeMillis();
        // limitDays is forwarded unchanged; this method does not validate it, so zero or negative
        // values reach TripEventLoader as they are.
        List<BaseEvent> tripEvents = TripEventLoader.loadTripEventBookedToday(context, limitDays);
        if (tripEvents == null) {
            Logger.d(TAG, "loadTripEventBookedToday() return null");
        } else {
            Logger.d(TAG, "loadTripEventBookedToday() tripEvents.size = " + tripEvents.size());
        }
        Logger.d(TAG, "loadTripEventBookedToday() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return tripEvents;
    }

    /**
     * 获取最近的行程
     */
    public static BaseEvent loadNextTripEvent(Context context) {
        // Uses the same 365-day default as loadTripEventBookedToday.
        return loadNextTripEvent(context, DEFAULT_LIMIT_DAYS);
    }

    public static BaseEvent loadNextTripEvent(Context context, int limitDays) {
        Logger.d(TAG, "loadNextTripEvent() limitDays = " + limitDays);
        long startTime = System.currentTimeMillis();
        // Returns a single event rather than a list, so the success log prints its id instead of a
        // size.
        BaseEvent tripEvent = TripEventLoader.loadNextTripEvent(context, limitDays);
        if (tripEvent == null) {
            Logger.d(TAG, "loadNextTripEvent() return null");
        } else {
            Logger.d(TAG, "loadNextTripEvent() tripEvent.id = " + tripEvent.getId());
        }
        Logger.d(TAG, "loadNextTripEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return tripEvent;
    }

    /**
     * 自用事件API
     */
    public static List<BaseEvent> loadLocalEvent(Context context) {
        // Defaults to the current instant and one day, as loadTodayEvents does for agenda events.
        return loadLocalEvent(context, Calendar.getInstance(), 1);
    }

    /**
     * Same log, time and return pattern, backed by LocalEventLoader.
     */
    public static List<BaseEvent> loadLocalEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadLocalEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> localEvents = LocalEventLoader.loadLocalEvent(context, startDay, days);
        if (localEvents == null) {
            Logger.d(TAG, "loadLocalEvent() return null");
        } else {
            Logger.d(TAG, "loadLocalEvent() localEvents.size = " + localEvents.size());
        }
        Logger.d(TAG, "loadLocalEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return localEvents;
    }

    /**
     * 生日事件API
     */
    public static List<BaseEvent> loadBirthdayEvent(Context context) {
        // One-day default starting from the current instant.
        return loadBirthdayEvent(context, Calendar.getInstance(), 1);
    }

    /**
     * Same log, time and return pattern, backed by BirthdayEventLoader.
     */
    public static List<BaseEvent> loadBirthdayEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadBirthdayEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> birthdayEvents = BirthdayEventLoader.loadBirthdayEvent(context, startDay, days);
        if (birthdayEvents == null) {
            Logger.d(TAG, "loadBirthdayEvent() return null");
        } else {
            Logger.d(TAG, "loadBirthdayEvent() birthdayEvents.size = " + birthdayEvents.size());
        }
        Logger.d(TAG, "loadBirthdayEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return birthdayEvents;
    }

    /**
     * 纪念日事件API
     */
    public static List<BaseEvent> loadAnniversaryEvent(Context context) {
        // One-day default starting from the current instant.
        return loadAnniversaryEvent(context, Calendar.getInstance(), 1);
    }

    /**
     * Same log, time and return pattern, backed by AnniversaryEventLoader.
     */
    public static List<BaseEvent> loadAnniversaryEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadAnniversaryEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> anniversaryEvents = AnniversaryEventLoader.loadAnniversaryEvent(context, startDay, days);
        if (anniversaryEvents == null) {
            Logger.d(TAG, "loadAnniversaryEvent() return null");
        } else {
            Logger.d(TAG, "loadAnniversaryEvent() anniversaryEvents.size = " + anniversaryEvents.size());
        }
        Logger.d(TAG, "loadAnniversaryEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return anniversaryEvents;
    }

    /**
     * 倒计时事件API
     */
    public static List<BaseEvent> loadCountdownEvent(Context context) {
        // One-day default starting from the current instant.
        return loadCountdownEvent(context, Calendar.getInstance(), 1);
    }

    /**
     * Same log, time and return pattern, backed by CountdownEventLoader.
     */
    public static List<BaseEvent> loadCountdownEvent(Context context, Calendar startDay, int days) {
        Logger.d(TAG, "loadCountdownEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> countdownEvents = CountdownEventLoader.loadCountdownEvent(context, startDay, days);
        if (countdownEvents == null) {
            Logger.d(TAG, "loadCountdownEvent() return null");
        } else {
            Logger.d(TAG, "loadCountdownEvent() countdownEvents.size = " + countdownEvents.size());
        }
        Logger.d(TAG, "loadCountdownEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return countdownEvents;
    }

    /**
     * 信用卡还款事件API
     */
    public static List<BaseEvent> loadCreditEvent(Context context, Calendar startDay, int days) {
        // Has no short overload, so callers must always give a start day and a span; the same
        // null-or-size logging applies.
        Logger.d(TAG, "loadCreditEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> creditEvents = CreditEventLoader.loadCreditEvent(context, startDay, days);
        if (creditEvents == null) {
            Logger.d(TAG, "loadCreditEvent() return null");
        } else {
            Logger.d(TAG, "loadCreditEvent() creditEvents.size = " + creditEvents.size());
        }
        Logger.d(TAG, "loadCreditEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return creditEvents;
    }

    /**
     * 电费事件API
     */
    public static List<BaseEvent> loadElectricityBillEvent(Context context, Calendar startDay, int days) {
        // Has no short overload; the same pattern is used with ElectricityBillEventLoader.
        Logger.d(TAG, "loadElectricityBillEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> electricityBillEvents = ElectricityBillEventLoader.loadElectricityBillEvent(context, startDay, days);
        if (electricityBillEvents == null) {
            Logger.d(TAG, "loadElectricityBillEvent() return null");
        } else {
            Logger.d(TAG, "loadElectricityBillEvent() electricityBillEvents.size = " + electricityBillEvents.size());
        }
        Logger.d(TAG, "loadElectricityBillEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return electricityBillEvents;
    }

    /**
     * 燃气费事件API
     */
    public static List<BaseEvent> loadGasBillEvent(Context context, Calendar startDay, int days) {
        // Has no short overload; the same pattern is used with GasBillEventLoader.
        Logger.d(TAG, "loadGasBillEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> gasBillEvents = GasBillEventLoader.loadGasBillEvent(context, startDay, days);
        if (gasBillEvents == null) {
            Logger.d(TAG, "loadGasBillEvent() return null");
        } else {
            Logger.d(TAG, "loadGasBillEvent() gasBillEvents.size = " + gasBillEvents.size());
        }
        Logger.d(TAG, "loadGasBillEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return gasBillEvents;
    }

    /**
     * 贷款还款事件API
     */
    public static List<BaseEvent> loadLoanEvent(Context context, Calendar startDay, int days) {
        // Has no short overload; the same pattern is used with LoanEventLoader.
        Logger.d(TAG, "loadLoanEvent() startDay = " + TimeUtils.getTimeString(startDay) + ", days = " + days);
        long startTime = System.currentTimeMillis();
        List<BaseEvent> loanEvents = LoanEventLoader.loadLoanEvent(context, startDay, days);
        if (loanEvents == null) {
            Logger.d(TAG, "loadLoanEvent() return null");
        } else {
            Logger.d(TAG, "loadLoanEvent() loanEvents.size = " + loanEvents.size());
        }
        Logger.d(TAG, "loadLoanEvent() query time cost: "
                + (System.currentTimeMillis() - startTime) + "ms");
        return loanEvents;
    }

    /**
     * 查看事件详情页面
     */
    public static void viewEventDetail(Context context, BaseEvent event) {
        // A flags value of 0 is passed down, and the chain ends with a null listener.
        viewEventDetail(context, event, 0);
    }

    public static void viewEventDetail(Context context, BaseEvent event, int flags) {
        // Reads event.getId() before anything else, so a null event throws NullPointerException
        // here.
        Logger.d(TAG, "viewEventDetail() eventId = " + event.getId() + ", eventType = " + event.getEventType() + ", flags = " + flags);
        viewEventDetail(context, event, flags, null);
    }

    /**
     * Longest overload and the only one that reaches JumpUtils; the shorter overloads all end
     * here.
     */
    public static void viewEventDetail(Context context, BaseEvent event, int flags, OnJumpListener listener) {
        Logger.d(TAG, "viewEventDetail() eventId = " + event.getId() + ", eventType = " + event.getEventType() + ", flags = " + flags);
        JumpUtils.viewEventDetail(context, event, flags, listener);
    }

    /**
     * 查看日历设置页面
     */
    public static void viewAccountSettingActivity(Context context) {
        // Passes flags 0, and the chain continues to the three-argument overload with a null
        // listener.
        viewAccountSettingActivity(context, 0);
    }

    public static void viewAccountSettingActivity(Context context, int flags) {
        Logger.d(TAG, "viewAccountSettingActivity() flags = " + flags);
        viewAccountSettingActivity(context, flags, null);
    }

    /**
     * Only this overload calls JumpUtils, so any change to the jump behaviour belongs here.
     */
    public static void viewAccountSettingActivity(Context context, int flags, OnJumpListener listener) {
        Logger.d(TAG, "viewAccountSettingActivity() flags = " + flags);
        JumpUtils.viewAccountSettingActivity(context, flags, listener);
    }

    /**
     * 查看日历全天日程视图
     */
    public static void viewAgendaActivity(Context context) {
        // Passes flags 0, then a null listener, before reaching JumpUtils.viewAgendaActivity.
        viewAgendaActivity(context, 0);
    }

    public static void viewAgendaActivity(Context context, int flags) {
        Logger.d(TAG, "viewAgendaActivity() flags = " + flags);
        viewAgendaActivity(context, flags, null);
    }

    public static void viewAgendaActivity(Context context, int flags, OnJumpListener listener) {
        Logger.d(TAG, "viewAgendaActivity() flags = " + flags);
        JumpUtils.viewAgendaActivity(context, flags, listener);
    }

    /**
     * 日历添加新日程
     */
    public static void viewEditEventActivity(Context context) {
        // Passes flags 0, then a null listener, before reaching JumpUtils.viewEditEventActivity.
        viewEditEventActivity(context, 0);
    }

    public static void viewEditEventActivity(Context context, int flags) {
        Logger.d(TAG, "viewEditEventActivity() flags = " + flags);
        viewEditEventActivity(context, flags, null);
    }

    public static void viewEditEventActivity(Context context, int flags, OnJumpListener listener) {
        Logger.d(TAG, "viewEditEventActivity() flags = " + flags);
        JumpUtils.viewEditEventActivity(context, flags, listener);
    }

    /**
     * 调整航班事件信息API
     */
    public static void adjustFlightEvent(Context context, BaseEvent event, RequestFun requestFun) {
        // Passes a null listener, so the adjusted event is only logged and the caller gets no
        // result.
        adjustFlightEvent(context, event, requestFun, null);
    }

    /**
     * The caller's listener is wrapped rather than passed through, so FlightUtils always receives
     * a non-null listener while the caller may pass null.
     */
    public static void adjustFlightEvent(Context context, BaseEvent params, RequestFun requestFun, final OnAdjustFlightEventResponseListener listener) {
        Logger.d(TAG, "adjustFlightEvent() eventId = " + params.getId());
        // Declared final so the anonymous listener below can capture it; the elapsed time
        // therefore spans the whole request, up to whenever the callback fires.
        final long timeMillis = System.currentTimeMillis();
        FlightUtils.adjustFlightEvent(context, params, requestFun, new OnAdjustFlightEventResponseListener() {

            // Time cost is logged only on success; the result is forwarded only when the caller
            // supplied a listener.
            @Override
            public void onResponse(BaseEvent newEvent) {
                Logger.d(TAG, "adjustFlightEvent() time cost: "
                        + (System.currentTimeMillis() - timeMillis) + "ms");
                if (listener != null) {
                    listener.onResponse(newEvent);
                }
            }

            // Errors are passed on without a timing log and are dropped when the caller gave no
            // listener.
            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 日历存储日程API（目前支持存储机票、火车票、酒店预定事件）
     */
    public static boolean saveFlightEvent(Context context, FlightEvent flightEvent) {
        // toString() is called before validation, so a null flightEvent throws
        // NullPointerException instead of returning false.
        Logger.d(TAG, "saveFlightEvent() flightEvent = " + flightEvent.toString());
        return saveEvent(context, flightEvent);
    }

    /**
     * Same as saveFlightEvent for train events, including the NullPointerException on a null
     * argument.
     */
    public static boolean saveTrainEvent(Context context, TrainEvent trainEvent) {
        Logger.d(TAG, "saveTrainEvent() trainEvent = " + trainEvent.toString());
        return saveEvent(context, trainEvent);
    }

    /**
     * Same as saveFlightEvent for hotel events.
     */
    public static boolean saveHotelEvent(Context context, HotelEvent hotelEvent) {
        Logger.d(TAG, "saveHotelEvent() hotelEvent = " + hotelEvent.toString());
        return saveEvent(context, hotelEvent);
    }

    /**
     * Shared by all three typed save methods; the event's own checkParamValid decides whether a
     * save is attempted at all.
     */
    private static boolean saveEvent(Context context, BaseEvent event) {
        long start = System.currentTimeMillis();
        // An invalid event returns false at once, without calling saveEvent and without writing
        // the timing log.
        if (!event.checkParamValid()) {
            Logger.e(TAG, "saveEvent() checkParamValid fail");
            return false;
        }

        // The event object does the write itself, and its boolean result is returned to the caller
        // as it is.
        boolean result = event.saveEvent(context);

        Logger.d(TAG, "saveEvent() save time cost: "
                + (System.currentTimeMillis() - start) + "ms");

        return result;
    }

    /**
     * 查询系统日历是否支持查询火车行程的到达站
     */
    public static boolean isSupportTrainArriveStation(Context context) {
        // A null context returns false before the package lookup is reached.
        if (context == null) {
            return false;
        }

        long versionCode = DeviceUtils.getPackageVersionCode(context, CALENDAR_PACKAGE_NAME);
        // The check is inclusive, so a version code exactly equal to the constant counts as
        // supported.
        return versionCode >= VERSION_SUPPORT_TRAIN_ARRIVE_STATION;
    }
}
