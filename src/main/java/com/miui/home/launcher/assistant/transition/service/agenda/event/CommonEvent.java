package com.miui.home.launcher.assistant.transition.service.agenda.event;

import androidx.annotation.Nullable;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.personalassistant.util.TimeUtils;

/**
 * common event to unify all event type
 */
public class CommonEvent extends BaseEvent {

    public static final int REPEAT_TYPE_ONCE = 0;

    public static final int REPEAT_TYPE_MONTHLY = 1;

    public static final int REPEAT_TYPE_YEARLY = 2;

    private long id;

    /**
     * construction method
     * @param sourceEvent origin event
     */
    private CommonEvent(BaseEvent sourceEvent) {
        // Only the id, type and timestamps come from the source here; title, subtitle and the
        // other display fields stay unset until a composer fills them.
        this.id = sourceEvent.getId();
        this.sourceEvent = sourceEvent;
        this.eventType = sourceEvent.getEventType();
        this.startTimeMillis = sourceEvent.getStartTimeMillis();
        this.endTimeMillis = sourceEvent.getEndTimeMillis();
        this.createTimeMillis = sourceEvent.getCreateTimeMillis();
    }

    /**
     * event to generate print title
     */
    private String title;

    /**
     * event to generate subtitle display in the last
     */
    private String subTitle;

    /**
     * origin title
     */
    private String originTitle;

    /**
     * whether all-day
     */
    private Boolean isAllDay;

    /**
     * origin event (calendar)
     */
    private BaseEvent sourceEvent;

    /**
     * sort level
     */
    private float sortLevel;

    /**
     * main time, be used for sort all events
     */
    private long timeMillis;

    /**
     * start time across days
     */
    private int acrossDay;

    /**
     * count days，for anniversary and countdown type
     */
    private int countDays;

    /**
     * construct a CommonEvent object
     * @param event origin event
     * @return a CommonEvent object for app use
     */
    public static CommonEvent create(BaseEvent event) {
        // A type with no registered composer yields null instead of an event, so callers must skip
        // null results.
        EventComposer eventComposer = EventComposer.get(event.getEventType());
        if (null == eventComposer) {
            return null;
        }
        CommonEvent commonEvent = new CommonEvent(event);
        // Without this step, title, subtitle and sort level stay null or zero.
        eventComposer.compose(commonEvent);
        return commonEvent;
    }

    /**
     * avoid direct construction due to mis-use
     */
    private CommonEvent() {
    }

    /**
     * get title
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * whether all-day or not
     * @return whether all-day or not
     */
    public boolean isAllDay() {
        // isAllDay is a Boolean, so a flag the composer never set (null) counts as not all-day.
        return null != isAllDay && isAllDay;
    }

    /**
     * get origin calendar event
     * @return the object of BaseEvent
     */
    public BaseEvent getSourceEvent() {
        return sourceEvent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAllDay(Boolean allDay) {
        this.isAllDay = allDay;
    }

    public float getSortLevel() {
        return sortLevel;
    }

    public void setSortLevel(float sortLevel) {
        this.sortLevel = sortLevel;
    }

    /**
     * get if it crosses days
     * @return 0，same day，else across days
     */
    public int getAcrossDay() {
        return acrossDay;
    }

    public void setAcrossDay(int acrossDay) {
        this.acrossDay = acrossDay;
    }

    @Override
    public String toString() {
        return "CommonEvent{"
                + "EventType = " + eventType
                + ", title = " + title
                + ", subTitle = " + subTitle
                + ", isAllDay = " + isAllDay
                + ", createTimeMillis = " + TimeUtils.getFormatTimeString(createTimeMillis)
                + ", startTimeMillis = " + TimeUtils.getFormatTimeString(startTimeMillis)
                + ", endTimeMillis = " + TimeUtils.getFormatTimeString(endTimeMillis)
                + "}";
    }

    /**
     * compare two CommonEvent
     * @param obj a CommonEvent
     * @return euqal or not
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality uses only the type, the three timestamps and the composed title. The id,
        // subtitle, sort level and counts are ignored, so events differing only in those are
        // equal.
        if (obj == null || !(obj instanceof CommonEvent)) {
            return false;
        }
        CommonEvent commonEvent = (CommonEvent) obj;
        if (eventType != commonEvent.eventType) {
            return false;
        }
        if (createTimeMillis != commonEvent.createTimeMillis) {
            return false;
        }
        if (startTimeMillis != commonEvent.startTimeMillis) {
            return false;
        }
        if (endTimeMillis != commonEvent.endTimeMillis) {
            return false;
        }
        // The title may be null if no composer set one; two null titles match.
        if (title == null) {
            if (commonEvent.title != null) {
                return false;
            }
        } else if (!title.equals(commonEvent.title)) {
            return false;
        }
        return true;
    }

    /**
     * get count days
     * @return count days
     */
    public int getCountDays() {
        return countDays;
    }

    public void setCountDays(int countDays) {
        this.countDays = countDays;
    }

    /**
     * get sub title
     * @return sub title
     */
    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * get origin title
     * @return origin title
     */
    public String getOriginTitle() {
        return originTitle;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    /**
     * get timestamp，for countdown and anniverasry
     * @return timestamp
     */
    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * get id.
     * @return id
     */
    @Override
    public long getId() {
        return id;
    }

    /**
     * set id
     * @param id id
     */
    public void setId(long id) {
        this.id = id;
    }

}
