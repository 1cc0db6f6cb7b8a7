/*
 * Turns a calendar-library event into the display fields of a CommonEvent. CommonEvent.create asks
 * get for a composer by event type, and gets null, and so returns null itself, when the type has
 * no composer. get maps the type code to a composer class through composerMap and keeps one
 * instance per class in instanceCache. Every concrete composer runs through
 * BaseEventComposer.compose: _compose casts the source event to its concrete type and fills in the
 * sort level, all-day flag, titles, subtitle and day counts, and afterCompose then works out the
 * day span.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.event;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.miui.calendar.event.schema.AnniversaryEvent;
import com.miui.calendar.event.schema.BirthdayEvent;
import com.miui.calendar.event.schema.CountdownEvent;
import com.miui.calendar.event.schema.CreditEvent;
import com.miui.calendar.event.schema.ElectricityBillEvent;
import com.miui.calendar.event.schema.GasBillEvent;
import com.miui.calendar.event.schema.LoanEvent;
import com.miui.calendar.event.schema.LocalEvent;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.internal.R;
import com.miui.personalassistant.util.TimeUtils;

import java.util.WeakHashMap;

/**
 * this class is responsible for formatting the value of BaseEvent into a CommonEvent
 */
public abstract class EventComposer {

    /**
     * max value of across days
     */
    private static final int MAX_DAY = 99;

    /**
     * cache a few unique composers
     */
    static WeakHashMap<Class<? extends EventComposer>, EventComposer> instanceCache = new WeakHashMap<>(8);

    /**
     * Maps an event type code to the composer class that can handle it. A type that is not
     * registered here cannot become a CommonEvent.
     */
    static SparseArray<Class<? extends EventComposer>> composerMap = new SparseArray<>();

    /**
     * register here if your eventType may need compose
     */
    static {
        // Only the composer class is stored here; get creates the instance on first use.
        composerMap.append(11, AnniversaryEventComposer.class);
        composerMap.append(2, BirthdayEventComposer.class);
        composerMap.append(12, CountdownEventComposer.class);
        composerMap.append(5, CreditEventComposer.class);
        composerMap.append(8, ElectricityBillEventComposer.class);
        composerMap.append(9, GasBillEventComposer.class);
        composerMap.append(1, LocalEventComposer.class);
        composerMap.append(10, LoanEventComposer.class);
    }

    /**
     * formatting the common event, your can format it
     * @param event common event
     */
    public abstract void compose(CommonEvent event);

    /**
     * get a instance of EventComposer by event type
     * @param eventType event type
     * @return instance of EventComposer
     */
    public static EventComposer get(int eventType) {
        // An unregistered type returns null before any instance is created or cached.
        Class<? extends EventComposer> eventComposerClass = composerMap.get(eventType);
        if (null == eventComposerClass) {
            return null;
        }
        // The cache is keyed by Class objects, and composerMap keeps those objects strongly
        // reachable, so a cached composer stays cached after its first creation.
        EventComposer result = instanceCache.get(eventComposerClass);
        if (null != result) {
            return result;
        }
        // newInstance needs an accessible no-argument constructor; the public nested classes below
        // get one through BaseEventComposer.
        try {
            result = eventComposerClass.newInstance();
            instanceCache.put(eventComposerClass, result);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Still null if newInstance threw, in which case nothing was cached and the next call
        // tries again.
        return result;
    }

    /**
     * base event composer to reduce repetition of code
     */
    public abstract static class BaseEventComposer extends EventComposer{


        /**
         * Set once in the constructor, so a cached composer keeps using the context it was built
         * with.
         */
        protected Context context;
        protected Resources rs;

        protected static final int LEVEL_BIRTHDAY = 1;
        protected static final int LEVEL_COUNTDOWN = 2;
        protected static final int LEVEL_ANNIVERSARY = 3;
        protected static final int LEVEL_LOCAL_DAY = 4;
        protected static final int LEVEL_LOCAL_HOUR = 5;

        /**
         * construction method
         */
        public BaseEventComposer() {
            // Each composer reads the assistant context and its resources once, when it is
            // created, and reuses them for every event it composes.
            context = AssistantContext.getPaContext();
            rs = context.getResources();
        }

        @Override
        public void compose(CommonEvent event) {
            // This order is required: afterCompose reads isAllDay, which only _compose sets. A
            // subclass that never sets it is treated as not all-day.
            beforeCompose(event);
            _compose(event);
            afterCompose(event);
        }

        /**
         * doing something before compose
         * @param event common event
         */
        protected void beforeCompose(CommonEvent event) {

        }

        /**
         * do something after compose
         * @param event common event
         */
        protected void afterCompose(CommonEvent event) {
            // All-day events keep the default acrossDay of 0.
            if (!event.isAllDay()) {
                long acrossDay = TimeUtils.getDaysBetween(event.getStartTimeMillis(), event.getEndTimeMillis());
                // Clamped before the cast to int. For example, a span of 150 days is stored as 99.
                if (acrossDay > MAX_DAY) {
                    event.setAcrossDay(MAX_DAY);
                } else {
                    event.setAcrossDay((int) acrossDay);
                }
            }
        }

        /**
         * the method to compose, is a abstract method
         * you can find out the appropriate parameters from the sourceEvent object by the event type，
         * and set the value to each appropriate field
         * @param event common event
         */
        protected abstract void _compose(CommonEvent event);
    }

    /**
     * Local event composer
     */
    public static class LocalEventComposer extends BaseEventComposer {

        @Override
        protected void _compose(CommonEvent event) {
            LocalEvent localEvent = (LocalEvent) event.getSourceEvent();
            // The sort level depends on the source's all-day flag: all-day events get
            // LEVEL_LOCAL_DAY and timed events get LEVEL_LOCAL_HOUR.
            event.setSortLevel(localEvent.isAllDay() ? LEVEL_LOCAL_DAY : LEVEL_LOCAL_HOUR);
            event.setAllDay(localEvent.isAllDay());
            event.setTitle(localEvent.getTitle());
            // A null or empty calendar title is replaced by a placeholder string for display.
            if (TextUtils.isEmpty(event.getTitle())) {
                event.setTitle(context.getString(R.string.agenda_empty_title));
            }
            // Keeps the raw title, which may be empty, so the placeholder above affects only the
            // display title.
            event.setOriginTitle(localEvent.getTitle());
            event.setSubTitle(localEvent.getLocation());
            // An all-day event with no location shows its start date instead, so its subtitle is
            // not left blank.
            if (event.isAllDay() && TextUtils.isEmpty(event.getSubTitle())) {
                event.setSubTitle(TimeUtils.formatYearMonthDay(context, localEvent.getStartTimeMillis()));
            }
        }
    }

    /**
     * Loan event composer
     */
    public static class LoanEventComposer extends BaseEventComposer {

        @Override
        protected void _compose(CommonEvent event) {
            LoanEvent loanEvent = (LoanEvent) event.getSourceEvent();
            // Loan, gas, electricity and credit events are always treated as all-day, so
            // afterCompose never computes a span for them.
            event.setAllDay(true);
            event.setSortLevel(LEVEL_LOCAL_DAY);
            // The format string takes the bank name first and the account second.
            event.setTitle(String.format(context.getString(R.string.agenda_loan_payment),
                    loanEvent.getBankName(),
                    loanEvent.getAccount()));
            event.setSubTitle(String.format(context.getString(R.string.agenda_repay_date),
                    TimeUtils.formatMonthDay(context, loanEvent.getRepaymentTimeMillis())));
        }
    }

    /**
     * Gas bill event composer
     */
    public static class GasBillEventComposer extends BaseEventComposer {

        @Override
        protected void _compose(CommonEvent event) {
            GasBillEvent gasBillEvent = (GasBillEvent) event.getSourceEvent();
            event.setAllDay(true);
            event.setSortLevel(LEVEL_LOCAL_DAY);
            // The title is a fixed string, and the account appears only in the subtitle.
            event.setTitle(context.getString(R.string.agenda_gas));
            event.setSubTitle(String.format(context.getString(R.string.agenda_bill_account), gasBillEvent.getAccount()));
        }
    }

    /**
     * Electricity bill event composer
     */
    public static class ElectricityBillEventComposer extends BaseEventComposer {

        @Override
        protected void _compose(CommonEvent event) {
            ElectricityBillEvent electricityBillEvent = (ElectricityBillEvent) event.getSourceEvent();
            event.setAllDay(true);
            event.setSortLevel(LEVEL_LOCAL_DAY);
            // Built the same way as the gas bill: a fixed title with the account in the subtitle.
            event.setTitle(context.getString(R.string.agenda_electricity));
            event.setSubTitle(String.format(context.getString(R.string.agenda_bill_account), electricityBillEvent.getAccount()));
        }
    }

    /**
     * Credit event composer
     */
    public static class CreditEventComposer extends BaseEventComposer {

        @Override
        protected void _compose(CommonEvent event) {
            CreditEvent creditEvent = (CreditEvent) event.getSourceEvent();
            event.setAllDay(true);
            event.setSortLevel(LEVEL_LOCAL_DAY);
            // Built like the loan title, but the repayment date comes from getRepaymentTime.
            event.setTitle(String.format(context.getString(R.string.agenda_credit_payment),
                    creditEvent.getBankName(),
                    creditEvent.getAccount()));
            event.setSubTitle(String.format(context.getString(R.string.agenda_repay_date),
                    TimeUtils.formatMonthDay(context, creditEvent.getRepaymentTime())));
        }
    }

    /**
     * Countdown event composer
     */
    public static class CountdownEventComposer extends BaseEventComposer {

        @Override
        protected void _compose(CommonEvent event) {
            CountdownEvent countdownEvent = (CountdownEvent) event.getSourceEvent();
            event.setSortLevel(LEVEL_COUNTDOWN);
            event.setAllDay(countdownEvent.isAllDay());
            event.setTimeMillis(countdownEvent.getTimeMillis());
            // Counts days from now to the event's start time, not to the timeMillis stored just
            // above.
            event.setCountDays((int) TimeUtils.getDaysBetween(System.currentTimeMillis(), event.getStartTimeMillis()));
            // A count of 0 shows the "today" suffix instead of a day count. Any other value, for
            // example 3, picks the plural form for 3 and also fills it in as the number.
            if (event.getCountDays() == 0) {
                event.setTitle(countdownEvent.getContent() + context.getString(R.string.agenda_today));
            } else {
                event.setTitle(countdownEvent.getContent()
                        + rs.getQuantityString(R.plurals.agenda_countdown_day, event.getCountDays(), event.getCountDays()));
            }
            // The content alone, with no day suffix added.
            event.setOriginTitle(countdownEvent.getContent());
            event.setSubTitle(String.format(context.getString(R.string.agenda_countdown_subtitle),
                    TimeUtils.formatYearMonthDay(context, countdownEvent.getStartTimeMillis())));
        }
    }

    /**
     * birthday event composer
     */
    public static class BirthdayEventComposer extends BaseEventComposer {

        @Override
        protected void _compose(CommonEvent event) {
            BirthdayEvent birthdayEvent = (BirthdayEvent) event.getSourceEvent();
            event.setSortLevel(LEVEL_BIRTHDAY);
            event.setAllDay(birthdayEvent.isAllDay());
            event.setTitle(String.format(context.getString(R.string.agenda_birthday_title),
                    birthdayEvent.getName()));
            event.setOriginTitle(birthdayEvent.getName());
            event.setSubTitle(TimeUtils.formatYearMonthDay(context, birthdayEvent.getStartTimeMillis()));
        }
    }

    /**
     * anniversary event composer
     */
    public static class AnniversaryEventComposer extends BaseEventComposer {

        @Override
        protected void _compose(CommonEvent event) {
            long currentTimeMillis = System.currentTimeMillis();
            AnniversaryEvent anniversaryEvent = (AnniversaryEvent) event.getSourceEvent();
            event.setSortLevel(LEVEL_ANNIVERSARY);
            event.setAllDay(anniversaryEvent.isAllDay());
            event.setTimeMillis(anniversaryEvent.getTimeMillis());
            // Counts from the anniversary's timeMillis up to now, the reverse of the countdown's
            // order.
            int countDays = (int) TimeUtils.getDaysBetween(event.getTimeMillis(), currentTimeMillis);
            // The stored count is one more than the raw difference: a raw 0 is stored as 1, and a
            // raw 99 as 100.
            event.setCountDays(countDays + 1);
            // Tests the raw difference, so it is the stored count of 1 that goes with the "today"
            // suffix.
            if (countDays == 0) {
                event.setTitle(anniversaryEvent.getContent() + context.getString(R.string.agenda_today));
            } else if (TimeUtils.sameMonthAndDay(event.getTimeMillis(), currentTimeMillis)) {
                int anniversary = TimeUtils.getYearsBetween(event.getTimeMillis(), currentTimeMillis);
                event.setTitle(anniversaryEvent.getContent() + rs.getQuantityString(R.plurals.agenda_anniversary_year,
                        anniversary, anniversary));
            } else {
                // Uses the stored count with its extra day. A raw difference of 99 shows as 100
                // days.
                event.setTitle(anniversaryEvent.getContent() + rs.getQuantityString(R.plurals.agenda_anniversary_day,
                        event.getCountDays(), event.getCountDays()));
            }
            event.setOriginTitle(anniversaryEvent.getContent());
            event.setSubTitle(String.format(context.getString(R.string.agenda_anniversary_subtitle),
                    TimeUtils.formatYearMonthDay(context, anniversaryEvent.getTimeMillis())));
        }
    }
}
