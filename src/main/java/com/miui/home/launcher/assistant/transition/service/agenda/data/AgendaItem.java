/*
 * Gathers the calendar events shown on the agenda card, and opens calendar screens. Today's or
 * tomorrow's events are merged with anniversaries and then countdowns while fewer than nine are
 * gathered. The merged list is converted to CommonEvent, passed through the filters and sorted.
 * The remaining helpers open calendar screens, build week and day strings, and shift Calendar
 * copies. All methods are static and share no mutable state.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.CountdownEvent;
import com.miui.calendar.util.JumpUtils;
import com.miui.home.launcher.assistant.transition.service.agenda.event.CommonEvent;
import com.miui.home.launcher.assistant.transition.service.agenda.event.EventFilter;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AgendaItem {
    private static final String TAG = "AgendaItem";
    /**
     * loadEvents queries more sources only while fewer than EVENT_LIMIT + 1 (nine) events are
     * gathered; nothing trims the final list to this size.
     */
    public static final int EVENT_LIMIT = 8;

    public static List<CommonEvent> loadTodayEvents(Context context) {
        List<EventFilter> filters = new ArrayList<>();
        filters.add(new EventFilter.SettingEventFilter());
        // Applies only the settings filter; the overload below adds a caller-supplied filter after
        // it.
        return loadEvents(context, CalendarAPI.loadTodayEvents(context), Calendar.getInstance(), filters);
    }

    public static List<CommonEvent> loadTodayEvents(Context context, EventFilter eventFilter) {
        List<EventFilter> filters = new ArrayList<>();
        filters.add(new EventFilter.SettingEventFilter());
        filters.add(eventFilter);
        return loadEvents(context, CalendarAPI.loadTodayEvents(context), Calendar.getInstance(), filters);
    }

    public static List<CommonEvent> loadTomorrowEvents(Context context) {
        final List<EventFilter> filters = new ArrayList<>();
        filters.add(new EventFilter.SettingEventFilter());
        // tomorrow() is called twice, so the query date and the anchor for the anniversary and
        // countdown windows are separate instances taken a few milliseconds apart.
        return loadEvents(context, CalendarAPI.loadAgendaEvents(context, tomorrow(), 1), tomorrow(), filters);
    }

    /**
     * The anchor calendar positions the anniversary and countdown windows; the primary list may be
     * null or empty, and the merged list goes to handleEvents.
     */
    private static List<CommonEvent> loadEvents(Context context, List<BaseEvent> baseEvents, Calendar calendar, List<EventFilter> filters) {
        List<BaseEvent> events = new ArrayList<>();
        if (Util.nonEmpty(baseEvents)) {
            events.addAll(baseEvents);
        }
        if (events.size() < EVENT_LIMIT + 1) {
            // The sign of daysFromLastYear depends on the argument order inside
            // TimeUtils.getDaysBetween, which is why the window length goes through Math.abs; for
            // example, a result of -365 moves the start 364 days before the anchor with a 364-day
            // window.
            int days = daysFromLastYear(calendar) + 1;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(calendar.getTimeInMillis());
            c.add(Calendar.DAY_OF_MONTH, days);
            PALog.d(TAG, "Anniversary start from " + TimeUtils.formatYearMonthDay(context, c.getTimeInMillis()));
            List<BaseEvent> anniversaries = CalendarAPI.loadAnniversaryEvent(context, c, Math.abs(days));
            if (Util.nonEmpty(anniversaries)) {
                events.addAll(anniversaries);
            }
        }
        if (events.size() < EVENT_LIMIT + 1) {
            // Asks for just enough countdowns to reach nine, e.g. six gathered gives 3; that count
            // only decides whether a second window is queried and does not limit the result.
            List<BaseEvent> list2 = loadCountdownEvents(context, calendar, (EVENT_LIMIT + 1) - events.size());
            if (Util.nonEmpty(list2)) {
                events.addAll(list2);
            }
        }
        return handleEvents(events, filters);
    }

    private static List<BaseEvent> loadCountdownEvents(Context context, Calendar calendar, int i) {
        // The first window covers 365 days starting the day after the anchor.
        List<BaseEvent> events = CalendarAPI.loadCountdownEvent(context, nextDay(calendar), 365);
        if (Util.isEmpty(events)) {
            // Replaces a null or empty result with a mutable list so the addAll below can work.
            events = new ArrayList<>(i);
        }
        // When too few are found, a second 730-day window starting one year after the next day is
        // queried; repeats across windows are removed by id below.
        if (events.size() < i) {
            Calendar clone = nextDay(calendar);
            clone.add(Calendar.YEAR, 1);
            List<BaseEvent> nextYearEvents = CalendarAPI.loadCountdownEvent(context, clone, 365 * 2);
            if (Util.nonEmpty(nextYearEvents)) {
                events.addAll(nextYearEvents);
            }
        }
        // Orders by id ascending, then by start time ascending, so for each id the earliest
        // occurrence is met first in the loop below.
        Collections.sort(events, (baseEvent, baseEvent2) -> {
            long id = baseEvent.getId();
            long otherId = baseEvent2.getId();
            int result = 1;
            if (id > otherId) {
                return 1;
            }
            if (baseEvent.getId() < baseEvent2.getId()) {
                return -1;
            }
            if (baseEvent2.getStartTimeMillis() == baseEvent.getStartTimeMillis()) {
                return 0;
            }
            if (baseEvent2.getStartTimeMillis() > baseEvent.getStartTimeMillis()) {
                result = -1;
            }
            return result;
        });
        // Keyed by event id; the result follows HashMap iteration order rather than this sort, and
        // final ordering is set later in sortEvents.
        HashMap hashMap = new HashMap(events.size());
        for (BaseEvent event : events) {
            // Events that are not CountdownEvent are dropped, and only the first kept occurrence
            // of each id survives.
            if (!hashMap.containsKey(event.getId()) && (event instanceof CountdownEvent)) {
                CountdownEvent countdownEvent = (CountdownEvent) event;
                // skip countdowns that repeat on the given day itself
                if (countdownEvent.getRepeatType() == 1) {
                    // A skipped occurrence never records its id, so a later occurrence with the
                    // same id can still be kept.
                    if (TimeUtils.isSameDayInMonth(event.getStartTimeMillis(), calendar.getTimeInMillis())) {
                        continue;
                    }
                } else if (countdownEvent.getRepeatType() == 2 && TimeUtils.sameMonthAndDay(event.getStartTimeMillis(), calendar.getTimeInMillis())) {
                    continue;
                }
                hashMap.put(event.getId(), event);
            }
        }
        return new ArrayList(hashMap.values());
    }

    /**
     * Returns an immutable empty list for empty input; otherwise converts, filters, sorts and logs
     * each event.
     */
    private static List<CommonEvent> handleEvents(List<BaseEvent> baseEvents, List<EventFilter> filters) {
        if (Util.isEmpty(baseEvents)) {
            return Collections.emptyList();
        }
        List<CommonEvent> commonEvents = convertEvents(baseEvents);
        commonEvents = EventFilter.filterEvents(commonEvents, filters);
        sortEvents(commonEvents);
        for (CommonEvent commonEvent : commonEvents) {
            PALog.i(TAG, commonEvent.toString());
        }
        return commonEvents;
    }

    /**
     * Higher sort level comes first, e.g. levels 2 and 1 give a positive difference, so -1 puts
     * level 2 first; at equal level all-day precedes timed, two all-day events order by ascending
     * count of days, and two timed events tie.
     */
    private static void sortEvents(List<CommonEvent> commonEvents) {
        Collections.sort(commonEvents, new Comparator<CommonEvent>() {
            @Override
            public int compare(CommonEvent lhs, CommonEvent rhs) {
                if (lhs.getSortLevel() == rhs.getSortLevel()) {
                    if (lhs.isAllDay() && rhs.isAllDay()) {
                        return lhs.getCountDays() > rhs.getCountDays() ? 1 : (lhs.getCountDays() < rhs.getCountDays() ? -1 : 0);
                    }
                    if (lhs.isAllDay() == rhs.isAllDay()) {
                        return 0;
                    }
                    return lhs.isAllDay() ? -1 : 1;
                }
                return lhs.getSortLevel() - rhs.getSortLevel() > 0 ? -1 : 1;
            }
        });
    }

    /**
     * Events for which CommonEvent.create returns null are left out.
     */
    private static List<CommonEvent> convertEvents(List<BaseEvent> baseEvents) {
        if (Util.isEmpty(baseEvents)) {
            return Collections.emptyList();
        }
        final List<CommonEvent> result = new ArrayList<>();
        for (BaseEvent event : baseEvents) {
            CommonEvent commonEvent = CommonEvent.create(event);
            if (commonEvent != null) {
                result.add(commonEvent);
            }
        }
        return result;
    }

    public static void viewAllEvents(Context context) {
        CalendarAPI.viewAgendaActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Opens the month view through a calendar deep link and falls back to the agenda activity when
     * no activity resolves the intent; viewCalendarWeek below differs only in the view segment of
     * the URI.
     */
    public static void viewCalendarMonth(Context context) {
        final Intent intent = new Intent("com.android.calendar.main.views");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(Uri.parse("calendar://com.android.calendar/view/4/"));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Util.startActivity(context, intent);
        } else {
            CalendarAPI.viewAgendaActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    public static void viewCalendarWeek(Context context) {
        final Intent intent = new Intent("com.android.calendar.main.views");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(Uri.parse("calendar://com.android.calendar/view/3/"));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Util.startActivity(context, intent);
        } else {
            CalendarAPI.viewAgendaActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    public static void addAgenda(Context context) {
        CalendarAPI.viewEditEventActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Weeks 1 to 3 use array entries 0 to 2 directly; from week 4 on, entry 3 is a format string
     * given the week number, e.g. week 12 gives String.format(weekOfYear[3], 12), so the array
     * needs at least four entries.
     */
    public static String createDate(Context context) {
        String[] weekOfYear = context.getResources().getStringArray(R.array.agenda_weeks_of_year);
        final int weekAt = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        if (weekAt <= 3) {
            return weekOfYear[weekAt - 1];
        } else {
            return String.format(weekOfYear[3], weekAt);
        }
    }

    /**
     * Pads single digits with a zero, e.g. 7 gives "07" and 15 stays "15".
     */
    public static String dayOfMonth() {
        final int monthAt = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return String.valueOf(monthAt < 10 ? "0" + monthAt : monthAt);
    }

    /**
     * Keeps the current time of day, only advancing the date.
     */
    public static Calendar tomorrow() {
        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return tomorrow;
    }

    /**
     * Works on a copy, so the argument is left unchanged; month and year rollover is handled by
     * Calendar.add.
     */
    public static Calendar nextDay(final Calendar calendarEnd) {
        final Calendar nextDay = Calendar.getInstance();
        nextDay.setTimeInMillis(calendarEnd.getTimeInMillis());
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        return nextDay;
    }

    /**
     * Measures the span from the given date back to the same date one year earlier, which is 365
     * or 366 days in magnitude depending on a leap day in between.
     */
    public static int daysFromLastYear(final Calendar calendarEnd) {
        final Calendar lastYear = Calendar.getInstance();
        lastYear.setTimeInMillis(calendarEnd.getTimeInMillis());
        lastYear.add(Calendar.YEAR, -1);
        return (int) TimeUtils.getDaysBetween(calendarEnd.getTimeInMillis(), lastYear.getTimeInMillis());
    }

    /**
     * If the jump to the event detail reports failure, the agenda activity is opened instead.
     */
    public static void viewAgenda(Context context, BaseEvent event) {
        CalendarAPI.viewEventDetail(context, event, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, new JumpUtils.OnJumpListener() {
            @Override
            public void jumpCallback(boolean success) {
                if (!success) {
                    CalendarAPI.viewAgendaActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }
        });
    }


}
