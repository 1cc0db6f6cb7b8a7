/*
 * A plain data holder for a card configuration. It holds a list of Display entries, a list of Card
 * entries, two raw JSON objects and a nextTrigger value, and the nested Display and Card classes
 * hold the fields of each entry. There is no logic or validation. Every field keeps its Java
 * default (null for objects, 0 for numbers) until a setter runs, so callers must handle null lists
 * and JSON objects.
 */
package com.miui.personalassistant.transition.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class CardConfig {
    /**
     * Display entries; Display and Card share the serviceKey/groupKey pair, which is the only
     * field set the two types have in common.
     */
    private List<Display> displayList;
    private List<Card> cardList;
    /**
     * Kept as an untyped fastjson JSONObject, so its keys are not checked here and are read by
     * whoever consumes it.
     */
    private JSONObject gtrack;
    /**
     * Also an untyped JSONObject; the shown code reads no keys from it.
     */
    private JSONObject experiments;
    /**
     * No unit or meaning is applied here; it stays 0 if never set.
     */
    private long nextTrigger;

    public long getNextTrigger() {
        return nextTrigger;
    }

    public void setNextTrigger(long nextTrigger) {
        this.nextTrigger = nextTrigger;
    }

    public List<Display> getDisplayList() {
        return displayList;
    }

    public void setDisplayList(List<Display> displayList) {
        this.displayList = displayList;
    }

    public List<Card> getCardList() {
        return cardList;
    }

    public void setCardList(List<Card> cardList) {
        this.cardList = cardList;
    }

    public JSONObject getGtrack() {
        return gtrack;
    }

    public void setGtrack(JSONObject gtrack) {
        this.gtrack = gtrack;
    }

    public JSONObject getExperiments() {
        return experiments;
    }

    public void setExperiments(JSONObject experiments) {
        this.experiments = experiments;
    }

    /**
     * One display entry: text, style, priority, event name, a show window given by start and end
     * times, and a source. Nothing here checks that showStartTime is before showEndTime or that
     * the times are non-zero.
     */
    public static class Display {
        /**
         * 大分类
         */
        private String serviceKey;
        /**
         * 小分类
         */
        private String groupKey;
        /**
         * 展示的文字
         */
        private String disContent;
        /**
         * 展示样式
         */
        private int disType;
        /**
         * 优先级
         */
        private int sPriority;
        /**
         * 事件名
         */
        private String eventName;
        /**
         * Unlike its neighbours, this field has no description, and the shown code gives it no
         * meaning beyond being an int.
         */
        private int showType;
        /**
         * 展现开始时间
         */
        private long showStartTime;
        /**
         * 展现结束时间
         */
        private long showEndTime;
        /**
         * 来源
         */
        private int source;
        /**
         * Like every other long field here, it defaults to 0 when not set.
         */
        private long cTime;

        public String getServiceKey() {
            return serviceKey;
        }

        public void setServiceKey(String serviceKey) {
            this.serviceKey = serviceKey;
        }

        public String getGroupKey() {
            return groupKey;
        }

        public void setGroupKey(String groupKey) {
            this.groupKey = groupKey;
        }

        public String getDisContent() {
            return disContent;
        }

        public void setDisContent(String disContent) {
            this.disContent = disContent;
        }

        public int getDisType() {
            return disType;
        }

        public void setDisType(int disType) {
            this.disType = disType;
        }

        /**
         * The getter and setter are named getsPriority/setsPriority, with a lowercase "s" after
         * get/set. Renaming them changes the property name that JavaBeans-style introspection
         * derives.
         */
        public int getsPriority() {
            return sPriority;
        }

        public void setsPriority(int sPriority) {
            this.sPriority = sPriority;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public long getShowStartTime() {
            return showStartTime;
        }

        public void setShowStartTime(long showStartTime) {
            this.showStartTime = showStartTime;
        }

        public long getShowEndTime() {
            return showEndTime;
        }

        public void setShowEndTime(long showEndTime) {
            this.showEndTime = showEndTime;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        /**
         * Uses the same lowercase naming pattern as getsPriority, so the derived bean property
         * name depends on this exact spelling.
         */
        public long getcTime() {
            return cTime;
        }

        public void setcTime(long cTime) {
            this.cTime = cTime;
        }
    }

    /**
     * One card entry, tied to a Display through its serviceKey and groupKey, with an id, a title,
     * a version number and a JSON payload.
     */
    public static class Card {
        private long cardId;
        private String cardTitle;
        private String serviceKey;
        private String groupKey;
        /**
         * An untyped JSONObject with no schema enforced here, just like the top-level gtrack.
         */
        private JSONObject ctrack;
        /**
         * A plain long defaulting to 0; no comparison or ordering of versions happens in this
         * class.
         */
        private long cardVersion;

        public long getCardId() {
            return cardId;
        }

        public void setCardId(long cardId) {
            this.cardId = cardId;
        }

        public String getServiceKey() {
            return serviceKey;
        }

        public void setServiceKey(String serviceKey) {
            this.serviceKey = serviceKey;
        }

        public long getCardVersion() {
            return cardVersion;
        }

        public void setCardVersion(long cardVersion) {
            this.cardVersion = cardVersion;
        }

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public String getGroupKey() {
            return groupKey;
        }

        public void setGroupKey(String groupKey) {
            this.groupKey = groupKey;
        }

        public JSONObject getCtrack() {
            return ctrack;
        }

        public void setCtrack(JSONObject ctrack) {
            this.ctrack = ctrack;
        }
    }

}
