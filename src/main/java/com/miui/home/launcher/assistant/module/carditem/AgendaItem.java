/*
 * Builds the list of at most eight calendar items for a card: it loads local events, drops those
 * that have ended and sorts the rest with all-day events last. If fewer than eight remain, it tops
 * the list up with reminder events in REMINDER_TYPES order. Only reminder types switched on in
 * preferences are used. One shared instance holds the application context and a map of reminder
 * on/off flags. That map is read lazily from preferences under its own lock, and
 * clearReminderStateMapLocked empties it so the next query reads preferences again. mHasAgenda
 * records whether any unexpired local event survived the last load.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.LocalEvent;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseItem;
import com.miui.personalassistant.util.PAPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AgendaItem implements BaseItem {
    private static final String TAG = "AgendaItem";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile AgendaItem sInstance;
    private static final int MAX_ITEM_COUNT = 8;
    /**
     * Written by loadAgenda on the querying thread and read through hasAgenda, possibly from
     * another thread, so volatile makes the latest value visible.
     */
    private volatile boolean mHasAgenda;
    /**
     * Order matters: loadReminder fills free slots in this order, so earlier types take slots
     * before later ones.
     */
    public static final String[] REMINDER_TYPES = {"key_birthday_remind", "key_credit_remind",
            "key_loan_remind", "key_elecbill_remind"};
    /**
     * Guarded by its own monitor; an empty map means the flags have not been loaded yet.
     */
    private final ArrayMap<String, Boolean> mReminderStateMap = new ArrayMap<>();

    private Context mContext;

    private AgendaItem(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The context is used only by the first call; later calls return the existing instance.
     */
    public static AgendaItem getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AgendaItem.class) {
                if (sInstance == null) {
                    sInstance = new AgendaItem(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public List<BaseEvent> queryItem(String cardId, int type) {
        initRemindStateMapIfNeededLocked();
        List<BaseEvent> events = loadAgenda();
        // For example, 5 agenda events leave 3 slots for reminders, 10 are cut to the first 8 in
        // sorted order, and exactly 8 are returned unchanged.
        if (events.size() < MAX_ITEM_COUNT) {
            loadReminder(events);
        } else if (events.size() > MAX_ITEM_COUNT) {
            // Removes from the end backwards so the indices of the items still to be removed do
            // not shift.
            for (int i = events.size() - 1; i >= MAX_ITEM_COUNT; i--) {
                events.remove(i);
            }
        }
        return events;
    }

    private void initRemindStateMapIfNeededLocked() {
        synchronized (mReminderStateMap) {
            // Each type defaults to true, meaning shown, when its preference has never been set.
            if (!mReminderStateMap.isEmpty()) {
                return;
            }
            for (String type : REMINDER_TYPES) {
                mReminderStateMap.put(type, PAPreference.getBoolean(mContext, type, true));
            }
        }
    }

    @NonNull
    private List<BaseEvent> loadAgenda() {
        List<BaseEvent> events = CalendarAPI.loadLocalEvent(mContext);
        // A null and an empty result are handled the same way; the new ArrayList is modifiable, so
        // loadReminder can still add to it.
        if (events == null || events.isEmpty()) {
            mHasAgenda = false;
            return new ArrayList<BaseEvent>(0);
        }
        // The list returned by CalendarAPI is changed in place here, so it must support removal
        // and sorting.
        deleteExpiredAndSortAgenda(events);
        mHasAgenda = !events.isEmpty();
        return events;
    }

    private void deleteExpiredAndSortAgenda(@NonNull List<BaseEvent> events) {
        long currentTime = System.currentTimeMillis();
        for (Iterator<BaseEvent> iterator = events.iterator(); iterator.hasNext(); ) {
            // The comparison is strict, so an event ending at exactly the current millisecond is
            // kept.
            if (currentTime > iterator.next().getEndTimeMillis()) {
                iterator.remove();
            }
        }

        // mAgendaSorter casts to LocalEvent, so every remaining element must be a LocalEvent.
        Collections.sort(events, mAgendaSorter);
    }

    private void loadReminder(@NonNull List<BaseEvent> events) {
        List<BaseEvent> reminderEvents = null;
        synchronized (mReminderStateMap) {
            // Checked again under the lock because clearReminderStateMapLocked may have emptied
            // the map after queryItem's own check; the lock is reentrant.
            initRemindStateMapIfNeededLocked();
            for (String type : REMINDER_TYPES) {
                if (isReminderDisplay(type)) {
                    switch (type) {
                        case "key_birthday_remind":
                            reminderEvents = CalendarAPI.loadBirthdayEvent(mContext);
                            break;
                        case "key_credit_remind":
                            reminderEvents = CalendarAPI.loadCreditEvent(mContext,
                                    Calendar.getInstance(), 4);
                            break;
                        case "key_loan_remind":
                            reminderEvents = CalendarAPI.loadLoanEvent(mContext,
                                    Calendar.getInstance(), 4);
                            break;
                        case "key_elecbill_remind":
                            reminderEvents = getElectronicBills();
                            break;
                    }

                    if (reminderEvents == null || reminderEvents.isEmpty()) {
                        continue;
                    }

                    // Three cases: if the total stays under the cap, everything is added and the
                    // next type is tried. If it hits the cap exactly, everything is added and the
                    // loop stops. Otherwise only enough items are added to fill the list. For
                    // example, 6 events plus 5 birthday reminders is 11, so only the first 2
                    // reminders are added.
                    if (events.size() + reminderEvents.size() < MAX_ITEM_COUNT) {
                        events.addAll(reminderEvents);
                        continue;
                    }

                    if (events.size() + reminderEvents.size() == MAX_ITEM_COUNT) {
                        events.addAll(reminderEvents);
                        break;
                    }

                    int index = 0;
                    // Reaching here means reminderEvents has more items than free slots, so index
                    // never runs past its end.
                    while (events.size() < MAX_ITEM_COUNT) {
                        events.add(reminderEvents.get(index++));
                    }
                    break;
                }
            }
        }
    }

    private List<BaseEvent> getElectronicBills() {
        List<BaseEvent> eleBillEvents = CalendarAPI.loadElectricityBillEvent(mContext,
                Calendar.getInstance(), 1);
        List<BaseEvent> gasBillEvents = CalendarAPI.loadGasBillEvent(mContext,
                Calendar.getInstance(), 1);

        // Gas bills are appended to the electricity list when both exist; the result is null only
        // when both loads return null.
        if (eleBillEvents != null && gasBillEvents != null) {
            eleBillEvents.addAll(gasBillEvents);
            return eleBillEvents;
        }

        if (eleBillEvents != null) {
            return eleBillEvents;
        }
        return gasBillEvents;
    }

    private boolean isReminderDisplay(String type) {
        // Reads the map without taking its lock; the caller, loadReminder, already holds it.
        return mReminderStateMap.get(type);
    }

    public boolean hasAgenda() {
        return mHasAgenda;
    }

    public void clearReminderStateMapLocked() {
        synchronized (mReminderStateMap) {
            mReminderStateMap.clear();
        }
    }

    // All-day events go last; the rest are ordered by start time, then by end time.
    private Comparator<BaseEvent> mAgendaSorter = new Comparator<BaseEvent>() {

        @Override
        public int compare(BaseEvent event1, BaseEvent event2) {
            LocalEvent localEvent1 = (LocalEvent) event1;
            LocalEvent localEvent2 = (LocalEvent) event2;
            if (localEvent1.isAllDay() && !localEvent2.isAllDay()) {
                return 1;
            }
            if (!localEvent1.isAllDay() && localEvent2.isAllDay()) {
                return -1;
            }
            if (event1.getStartTimeMillis() > event2.getStartTimeMillis()) {
                return 1;
            }
            // Events with equal start times are ordered by end time, so the one ending earlier
            // comes first; two all-day events are also compared this way.
            if (event1.getStartTimeMillis() == event2.getStartTimeMillis()) {
                return Long.compare(event1.getEndTimeMillis(), event2.getEndTimeMillis());
            }
            return -1;
        }
    };
}
