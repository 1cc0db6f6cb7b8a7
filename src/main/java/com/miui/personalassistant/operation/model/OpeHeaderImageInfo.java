package com.miui.personalassistant.operation.model;

/**
 * One operation header image the server hands out (parsed from JSON by field name): its id, the
 * partner it comes from, the window it may show in (epoch ms, start inclusive, end exclusive) and
 * the image itself with the text colour to use over it.
 */
public class OpeHeaderImageInfo {
    private String id;
    private String partnerCode;
    private long startTime;
    private long endTime;
    private Extra extra;

    public static class Extra {
        private String icon;
        private String color;
        private String title;

        public String getIcon() { return icon; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }

        @Override
        public String toString() {
            return "Extra{icon='" + icon + "', color='" + color + "'}";
        }
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPartnerCode() { return partnerCode; }
    public void setPartnerCode(String partnerCode) { this.partnerCode = partnerCode; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public Extra getExtra() { return extra; }
    public void setExtra(Extra extra) { this.extra = extra; }

    @Override
    public String toString() {
        return "OpeHeaderImageInfo{id='" + id + "', partnerCode='" + partnerCode + "', startTime="
                + startTime + ", endTime=" + endTime + ", extra=" + extra + '}';
    }
}
