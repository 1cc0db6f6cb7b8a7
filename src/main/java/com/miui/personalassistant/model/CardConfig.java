/*
 * Mutable beans for a configuration payload: a version number with update and refresh flags, an
 * experiments string, a trigger setting, a list of cards and a list of display entries. All state
 * sits in private fields reached only through accessors. The nested Cfg, Card and Display classes
 * are static, so they can be created and filled without an outer CardConfig.
 */
package com.miui.personalassistant.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class CardConfig {
    private long configVersion;
    private boolean needUpdate;
    private Cfg cfg;
    private List<Display> display;
    private List<Card> cardList;
    private boolean refreshCard;
    private boolean refreshDisplay;
    private String experiments;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public long getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(long configVersion) {
        this.configVersion = configVersion;
    }

    public Cfg getCfg() {
        return cfg;
    }

    public void setCfg(Cfg cfg) {
        this.cfg = cfg;
    }

    /**
     * Returns the stored list itself, not a copy, and null until setDisplay is called; getCardList
     * behaves the same way for cards.
     */
    public List<Display> getDisplay() {
        return display;
    }

    public void setDisplay(List<Display> display) {
        this.display = display;
    }

    public List<Card> getCardList() {
        return cardList;
    }

    public void setCardList(List<Card> cardList) {
        this.cardList = cardList;
    }

    public boolean getRefreshCard() {
        return refreshCard;
    }

    public void setRefreshCard(boolean refreshCard) {
        this.refreshCard = refreshCard;
    }

    public boolean getRefreshDisplay() {
        return refreshDisplay;
    }

    /**
     * This overload takes a value and assigns refreshDisplay; no other member of the class writes
     * that field, so it acts as the setter.
     */
    public void getRefreshDisplay(boolean refreshDisplay) {
        this.refreshDisplay = refreshDisplay;
    }

    public String getExperiments() {
        return experiments;
    }

    public void setExperiments(String experiments) {
        this.experiments = experiments;
    }

    public static class Cfg {
        private long nextTrigger;

        public long getNextTrigger() {
            return nextTrigger;
        }

        public void setNextTrigger(long nextTrigger) {
            this.nextTrigger = nextTrigger;
        }
    }

    /**
     * One card entry: identity and category, layout data such as template, URL and height, urgency
     * values, a nativeApp string, a sort flag, free-form string extras and a version code.
     */
    public static class Card {
        /**
         * 通过权重排序标记
         */
        public static final int SORT_FLAG_ALGO = 0x1;
        /**
         * 通过人工策略排序标记
         */
        public static final int SORT_FLAG_POLICY = 0x2;
        /**
         * 通过运营手工排序标记
         */
        public static final int SORT_FLAG_OPERATION = 0x4;
        private int cardId;
        private int categoryId;
        private String categoryKey;
        private int minVersion;
        private String template;
        private String cardUrl;
        private int cardHeight;
        private int urgencyStatus;
        private int urgencyScore;
        private String nativeApp;
        private String cardName;
        /**
         * Holds SORT_FLAG_* bits. Since they are distinct powers of two they can be combined, e.g.
         * ALGO | OPERATION = 0x1 | 0x4 = 0x5, and each can be tested with a bitwise AND.
         */
        private int sortFlag;
        /**
         * Null until set; getExtra hands back this same map, so changes made through it change the
         * card.
         */
        private Map<String, String> extra;
        private long versionCode;

        public int getCardId() {
            return cardId;
        }

        public void setCardId(int cardId) {
            this.cardId = cardId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryKey() {
            return categoryKey;
        }

        public void setCategoryKey(String categoryKey) {
            this.categoryKey = categoryKey;
        }

        public int getMinVersion() {
            return minVersion;
        }

        public void setMinVersion(int minVersion) {
            this.minVersion = minVersion;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getCardUrl() {
            return cardUrl;
        }

        public void setCardUrl(String cardUrl) {
            this.cardUrl = cardUrl;
        }

        public int getCardHeight() {
            return cardHeight;
        }

        public void setCardHeight(int cardHeight) {
            this.cardHeight = cardHeight;
        }

        public int getUrgencyStatus() {
            return urgencyStatus;
        }

        public void setUrgencyStatus(int urgencyStatus) {
            this.urgencyStatus = urgencyStatus;
        }

        public int getUrgencyScore() {
            return urgencyScore;
        }

        public void setUrgencyScore(int urgencyScore) {
            this.urgencyScore = urgencyScore;
        }

        public String getNativeApp() {
            return nativeApp;
        }

        public void setNativeApp(String nativeApp) {
            this.nativeApp = nativeApp;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public int getSortFlag() {
            return sortFlag;
        }

        public void setSortFlag(int sortFlag) {
            this.sortFlag = sortFlag;
        }

        public Map<String, String> getExtra() {
            return extra;
        }

        public void setExtra(Map<String, String> extra) {
            this.extra = extra;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }
    }

    /**
     * One display entry with a category key, content, a show count and a show duration.
     */
    public static class Display {
        public static final String CATEGORY_BASE = "display_base";
        public static final String CATEGORY_BASE_WEATHER = "weather_base";
        private int showCount;
        private long showDuration;
        private String categoryKey;
        private String content;

        public int getShowCount() {
            return showCount;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }

        public long getShowDuration() {
            return showDuration;
        }

        public void setShowDuration(long showDuration) {
            this.showDuration = showDuration;
        }

        public String getCategoryKey() {
            return categoryKey;
        }

        public void setCategoryKey(String categoryKey) {
            this.categoryKey = categoryKey;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Equality looks only at categoryKey and content, with TextUtils.equals treating two nulls
         * as equal; entries that differ only in showCount or showDuration are equal, so a HashSet
         * keeps just the first.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            return (obj instanceof Display) && TextUtils.equals(categoryKey, ((Display) obj).getCategoryKey()) &&
                    TextUtils.equals(content, ((Display) obj).getContent());
        }

        /**
         * Built from the same two fields as equals, with null counting as 0, so equal entries hash
         * alike. For example, categoryKey "a" (hash 97) with null content gives 31 * 97 + 0 =
         * 3007.
         */
        @Override
        public int hashCode() {
            return 31 * (categoryKey == null ? 0 : categoryKey.hashCode()) + (content == null ? 0 : content.hashCode());
        }
    }
}
