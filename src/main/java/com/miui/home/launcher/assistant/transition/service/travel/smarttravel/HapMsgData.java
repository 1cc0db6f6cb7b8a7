/*
 * Holds a version code and an optional HapStatics record of one card event, which carries a card
 * type, trip id, event, click type and deep link. HapStatics is an inner class, so each instance
 * must be created from an existing HapMsgData, as in data.new HapStatics(). It can then be
 * attached with setStatics.
 */
package com.miui.home.launcher.assistant.transition.service.travel.smarttravel;

public class HapMsgData {
    private HapStatics statics;
    private int versionCode;

    public int getVersionCode() {
        return this.versionCode;
    }

    /**
     * This is the only constructor, so a version code must be given. statics stays null until
     * setStatics is called.
     */
    public HapMsgData(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public HapStatics getStatics() {
        return this.statics;
    }

    public void setStatics(HapStatics statics) {
        this.statics = statics;
    }

    /**
     * Not static, so each instance holds a hidden reference to the HapMsgData that created it. All
     * of its fields start as 0 or null.
     */
    public class HapStatics {
        private int cardType;
        private String clickType;
        private String deepLink;
        private String event;
        private String tripId;

        public HapStatics() {
        }

        public int getCardType() {
            return this.cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public String getTripId() {
            return this.tripId;
        }

        public void setTripId(String tripId) {
            this.tripId = tripId;
        }

        public String getEvent() {
            return this.event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getClickType() {
            return this.clickType;
        }

        public void setClickType(String clickType) {
            this.clickType = clickType;
        }

        public String getDeepLink() {
            return this.deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }
    }
}
