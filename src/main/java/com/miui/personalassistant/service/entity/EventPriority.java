/*
 * Pairs an event code with an update time behind getters and setters, and prints both for logging.
 */
package com.miui.personalassistant.service.entity;

public class EventPriority {
    private String eventCode;
    /**
     * A boxed Long, so it can be null, as it is after the no-argument constructor; unboxing it to
     * a long then throws NullPointerException.
     */
    private Long updateTime;

    public EventPriority(String eventCode, Long updateTime) {
        this.eventCode = eventCode;
        this.updateTime = updateTime;
    }

    public String getEventCode() {
        return this.eventCode;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        sb2.append("EventPriority{eventCode='");
        sb2.append(this.eventCode);
        sb2.append('\'');
        sb2.append(", updateTime=");
        sb2.append(this.updateTime);
        sb2.append('}');
        return sb2.toString();
    }

    public EventPriority() {
    }
}
