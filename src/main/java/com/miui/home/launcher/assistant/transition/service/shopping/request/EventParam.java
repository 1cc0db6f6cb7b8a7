/*
 * Request body for one shopping-card event: a fixed card id, service key and version, plus an
 * event type set by the caller and an Info holding a status integer. Callers normally build it
 * through of rather than through the setters.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.request;

public class EventParam {
    /**
     * These three final fields are the same for every instance; only eventType and info change
     * between requests.
     */
    final long cardId = Long.valueOf("9");
    final String serviceKey = "shopping";
    final int version = 1;
    String eventType;
    Info info;

    /**
     * Without of or the setters, eventType and info stay null, and toString prints them as null.
     */
    public static EventParam of(String type, int status) {
        EventParam param = new EventParam();
        param.setEventType(type);
        Info info = new Info();
        info.setStatus(status);
        param.setInfo(info);
        return param;
    }

    public long getCardId() {
        return cardId;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public int getVersion() {
        return version;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "EventParam{" +
                "cardId=" + cardId +
                ", serviceKey='" + serviceKey + '\'' +
                ", version=" + version +
                ", eventType='" + eventType + '\'' +
                ", info=" + info +
                '}';
    }

    public static class Info {
        /**
         * Defaults to 0 until setStatus runs.
         */
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "status=" + status +
                    '}';
        }
    }
}
