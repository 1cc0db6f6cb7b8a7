/*
 * Removes calendar events from a list when a filter's filter method returns true for them. The two
 * filterEvents overloads copy the list and drop matching events, so the caller's list is never
 * changed. Events are dropped when they are timed and have already ended, or when their type's
 * reminder setting is turned off.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * event filter
 */
public abstract class EventFilter {

    private static final String TAG = "EventFilter";

    /**
     * filter
     * @param event common event
     * @return result
     */
    abstract boolean filter(CommonEvent event);

    /**
     * filter a list of event
     * @param events a list of origin common event
     * @param filter filter
     * @return a list of filtered common event
     */
    public static List<CommonEvent> filterEvents(List<CommonEvent> events, EventFilter filter) {
        // In this case the same list object is returned, not a copy.
        if (Util.isEmpty(events) || filter == null) {
            return events;
        }
        // Filtering works on a copy, so the caller's list stays unchanged.
        List<CommonEvent> result = new ArrayList<>(events.size());
        result.addAll(events);
        Iterator<CommonEvent> iterator = result.iterator();
        while (iterator.hasNext()) {
            CommonEvent event = iterator.next();
            if (filter.filter(event)) {
                PALog.d(TAG, "event is filtered by " + filter.getClass().getName() + " : " + event.toString());
                // Removing through the iterator avoids a ConcurrentModificationException on the
                // list being iterated.
                iterator.remove();
            }
        }
        return result;
    }

    /**
     * filter a list of event
     * @param events a list of origin common event
     * @param filters a list of filter
     * @return a list of filtered common event
     */
    public static List<CommonEvent> filterEvents(List<CommonEvent> events, List<EventFilter> filters) {
        // An empty or null list of filters returns the input list itself.
        if (Util.isEmpty(events) || Util.isEmpty(filters)) {
            return events;
        }
        List<CommonEvent> result1 = new ArrayList<>(events.size());
        result1.addAll(events);
        Iterator<CommonEvent> iterator1 = result1.iterator();
        while (iterator1.hasNext()) {
            CommonEvent event = iterator1.next();
            Iterator<EventFilter> iterator2 = filters.iterator();
            while (iterator2.hasNext()) {
                EventFilter filter = iterator2.next();
                // The first filter that matches removes the event.
                if (filter.filter(event)) {
                    PALog.d(TAG, "event is filtered by " + filter.getClass().getName() + " : " + event.toString());
                    iterator1.remove();
                    // This break is required: calling iterator1.remove a second time for the same
                    // element would throw IllegalStateException, and checking the remaining
                    // filters would be pointless.
                    break;
                }
            }
        }
        return result1;
    }

    /**
     * base event filter class
     */
    private abstract static class BaseEventFilter extends EventFilter {

        protected Context context;

        /**
         * construction method
         */
        public BaseEventFilter() {
            // Taken from the launcher context, not the assistant context that the composers use.
            context = AssistantContext.getLauncherContext();
        }
    }

    /**
     * outmoded event filter
     */
    public static final class OutmodedEventFilter extends BaseEventFilter {

        /**
         * construction method
         */
        public OutmodedEventFilter() {
        }

        @Override
        boolean filter(CommonEvent event) {
            if (event.isAllDay()) {
                // All-day events are never dropped for being past.
                return false;
            }
            // A timed event whose end is at or before now is dropped. An end exactly equal to now
            // also counts as past.
            return event.getEndTimeMillis() <= System.currentTimeMillis();
        }
    }

    /**
     * setting event filter
     */
    public static final class SettingEventFilter extends BaseEventFilter {

        /**
         * Maps an event type code to the preference key that controls its reminder.
         */
        private static final SparseArray<String> REMINDERS = new SparseArray<>(16);

        static {
            REMINDERS.append(2, "key_birthday_remind");
            REMINDERS.append(11, "key_anniversary_remind");
            REMINDERS.append(12, "key_countdown_remind");
            REMINDERS.append(5, "key_credit_remind");
            REMINDERS.append(10, "key_loan_remind");
            REMINDERS.append(9, "key_elecbill_remind");
            REMINDERS.append(8, "key_elecbill_remind");
        }

        /**
         * construction method
         */
        public SettingEventFilter() {
        }

        @Override
        boolean filter(CommonEvent event) {
            String reminder = REMINDERS.get(event.getEventType());
            if (!TextUtils.isEmpty(reminder)) {
                // If the preference was never set, it defaults to true, so the event is kept. Only
                // an explicit false drops it.
                return !PAPreference.getBoolean(context, reminder, true);
            }
            // Types with no reminder key are never dropped by this filter.
            return false;
        }
    }

}
