/*
 * Carries the fields of one quick search box entry, which QuickSearchBoxMessageHandler validates
 * and writes to the provider column by column. It is created only through Builder, whose values
 * are copied into the message by build(). It has only getters, so a message's values stay fixed
 * once built. Unset strings stay null and unset numbers stay 0, except type, which starts as
 * "MinusScreen". No checks happen here; the handler's messageValid decides whether a message is
 * usable.
 */
package com.miui.personalassistant.notification;

/**
 * 现有既有统计埋点：
 * quick_search_box_online ，key: quickSearchBoxMessage.extra3（for msg_id） quickSearchBoxMessage.extra2（for service）
 * quick_search_box_offline,
 * 1. 线上消息处理类QuickSearchBoxMessageHandler.onlineMessage方法
 * 2. 线下消息处理类QuickSearchBoxMessageHandler.offlineMessageByService方法 传入参数service
 * 3. 线下消息处理类QuickSearchBoxMessageHandler.offlineMessageByMsgId方法 ，传入参数msgId
 */
public class QuickSearchBoxMessage {
    private String title;
    private String icon;
    private String intent;
    private String type;    //default: MinusScreen
    /**
     * 0 means unset: the handler leaves text_show_time and show_time out of the insert when the
     * value is 0.
     */
    private int textShowTime;
    private int showTime;
    /**
     * As with the show times, a value of 0 keeps start_time and end_time out of the insert.
     */
    private long startTime;        //默认服务开始时间
    private long endTime;        //默认服务结束时间
    /**
     * Plain int with no range check; the handler writes it even when it is 0, which is the value
     * when the builder never sets it.
     */
    private int action;      //START_ACTIVITY or SEND_BROADCAST

    /**
     * Written only to the extra_1 column; nothing else reads it.
     */
    private String extra1;
    /**
     * Besides the extra_2 column, the handler sends this as the "service" stat value, and
     * offlineMessageByService deletes rows by it.
     */
    private String extra2;        //service -- 默认统计的event key
    /**
     * Also sent as the "msg_id" stat value; offlineMessageByMsgId deletes rows whose extra_3
     * matches it.
     */
    private String extra3;        //默认uuid -- msg_id,

    /**
     * Private, so Builder.build() is the only way to make a message.
     */
    private QuickSearchBoxMessage(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.intent = builder.intent;
        this.type = builder.type;
        this.textShowTime = builder.textShowTime;
        this.showTime = builder.showTime;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.action = builder.action;
        this.extra1 = builder.extra1;
        this.extra2 = builder.extra2;
        this.extra3 = builder.extra3;
    }

    public String getTitle() {
        return title;
    }
    public String getIcon() {
        return icon;
    }
    public String getIntent() {
        return intent;
    }
    public String getType() {
        return type;
    }
    public int getAction() {
        return action;
    }
    public int getTextShowTime() {
        return textShowTime;
    }
    public int getShowTime() {
        return showTime;
    }
    public long getStartTime() {
        return startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public String getExtra1() {
        return extra1;
    }
    public String getExtra2() {
        return extra2;
    }
    public String getExtra3() {
        return extra3;
    }

    public static final class Builder {
        private String title;
        private String icon;
        private String intent;
        /**
         * Default kept unless type(...) gets a non-null value.
         */
        private String type = "MinusScreen";
        private int textShowTime;
        private int showTime;
        private long startTime;
        private long endTime;
        private int action;
        private String extra1;
        private String extra2;
        private String extra3;

        public Builder title(String title){
            this.title = title;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder intent(String intent) {
            this.intent = intent;
            return this;
        }

        /**
         * Null is ignored and the current value stays. An empty string is not null: type("")
         * replaces "MinusScreen", and messageValid then rejects the message for an empty type.
         */
        public Builder type(String type) {
            if (type != null) {
                this.type = type;
            }
            return this;
        }

        public Builder textShowTime(int textShowTime) {
            this.textShowTime = textShowTime;
            return this;
        }

        public Builder showTime(int showTime) {
            this.showTime = showTime;
            return this;
        }

        public Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder action(int action) {
            this.action = action;
            return this;
        }

        public Builder extra1(String extra1) {
            this.extra1 = extra1;
            return this;
        }

        public Builder extra2(String extra2) {
            this.extra2 = extra2;
            return this;
        }

        public Builder extra3(String extra3) {
            this.extra3 = extra3;
            return this;
        }

        /**
         * Each call makes a new message from the builder's current values, so a builder can be
         * reused, and later setter calls do not change messages already built.
         */
        public QuickSearchBoxMessage build() {
            return new QuickSearchBoxMessage(this);
        }

    }

    public enum Action {
        START_ACTIVITY,
        SEND_BROADCAST
    }

}
