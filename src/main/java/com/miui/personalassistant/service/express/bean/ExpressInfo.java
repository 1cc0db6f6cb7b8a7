/*
 * The parcel-tracking result as Gson parses it, plus three nested holders. Detail holds one
 * tracking step, JumpList a typed link, and PriorityUri an app link ranked by priority. The
 * details list is treated as newest first, since getLatestContext and getLatestTime both read
 * element 0. ExpressEntry's constructor copies these fields and turns details into DetailEntry
 * rows.
 */
package com.miui.personalassistant.service.express.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpressInfo {
    private boolean clickDisappear;
    @SerializedName("cpCode")
    public String companyCode;
    /**
     * The JSON key "name" fills companyName, while "cpCode" fills companyCode, the same key
     * CompanyInfo uses for its code.
     */
    @SerializedName("name")
    public String companyName;
    private List<ThirdPartyUri> cpJumpUrl;
    public List<Detail> details;
    /**
     * The JSON key "show" fills displayOnCard, which ExpressEntry copies unchanged.
     */
    @SerializedName("show")
    private boolean displayOnCard;
    private int errorCode;
    private String iconUrl;
    private List<JumpList> jumpList;
    /**
     * The JSON key "mailNo" fills orderNumber. ExpressEntry keeps it as orderNumber and bases its
     * equality on it.
     */
    @SerializedName("mailNo")
    public String orderNumber;
    public String phone;
    private String provider;
    private String providerCopyWriting;
    private String providerName;
    private String secretKey;
    public String sendPhone;
    /**
     * The JSON "state" key carries text and lands in stateMessage, while the numeric code is read
     * separately from "stateNum".
     */
    @SerializedName("state")
    public String stateMessage;
    /**
     * Gson builds this class through its no-argument constructor, so this initializer runs. A
     * response without stateNum therefore keeps -1, which ExpressState.valueOf maps to UNKNOWN.
     */
    public int stateNum = -1;
    /**
     * A single uri stored beside the uris list. ExpressEntry's constructor copies only uris.
     */
    private String uri;
    private List<PriorityUri> uris;

    public static class Detail {
        private String desc;
        private String time;

        /**
         * Static accessors that read the private fields of a given Detail directly. The outer
         * class's latest-step getters go through them.
         */
        public static String getDescOf(Detail detail) {
            return detail.desc;
        }

        public static String getTimeOf(Detail detail) {
            return detail.time;
        }

        public Detail() {
        }

        public String getDesc() {
            return this.desc;
        }

        public String getTime() {
            return this.time;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public static class JumpList {
        private String link;
        private String type;

        public JumpList() {
        }

        public String getLink() {
            return this.link;
        }

        public String getType() {
            return this.type;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Natural ordering is by ascending priority, so sorting puts the smallest priority value
     * first.
     */
    public static class PriorityUri implements Comparable<PriorityUri> {
        private String app;
        private String link;
        private int priority;
        private String usage;

        public PriorityUri() {
        }

        public String getApp() {
            return this.app;
        }

        public String getLink() {
            return this.link;
        }

        public int getPriority() {
            return this.priority;
        }

        public String getUsage() {
            return this.usage;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        @Override // java.lang.Comparable
        public int compareTo(@NonNull PriorityUri priorityUri) {
            // Returns the difference of the two priorities. Priority 1 against 3 gives -2, which
            // places 1 ahead, and equal priorities give 0.
            return this.priority - priorityUri.priority;
        }
    }

    public ExpressInfo() {
    }

    public String getCompanyCode() {
        return this.companyCode;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public List<ThirdPartyUri> getCpJumpUrl() {
        return this.cpJumpUrl;
    }

    public List<Detail> getDetails() {
        return this.details;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public List<JumpList> getJumpList() {
        return this.jumpList;
    }

    /**
     * Returns the description of the first detail, taken as the most recent step. Returns null
     * when details is null or empty.
     */
    public String getLatestContext() {
        List<Detail> list = this.details;
        if (list != null && list.size() != 0) {
            return Detail.getDescOf(this.details.get(0));
        }
        return null;
    }

    /**
     * Same lookup as getLatestContext but for the time string. ExpressEntry calls it before
     * converting, and a null result means no conversion is done.
     */
    public String getLatestTime() {
        List<Detail> list = this.details;
        if (list != null && list.size() != 0) {
            return Detail.getTimeOf(this.details.get(0));
        }
        return null;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getProvider() {
        return this.provider;
    }

    public String getProviderCopyWriting() {
        return this.providerCopyWriting;
    }

    public String getProviderName() {
        return this.providerName;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getSendPhone() {
        return this.sendPhone;
    }

    public String getStateMessage() {
        return this.stateMessage;
    }

    public int getStateNum() {
        return this.stateNum;
    }

    public String getUri() {
        return this.uri;
    }

    public List<PriorityUri> getUris() {
        return this.uris;
    }

    public boolean isClickDisappear() {
        return this.clickDisappear;
    }

    public boolean isDisplayOnCard() {
        return this.displayOnCard;
    }

    public void setClickDisappear(boolean clickDisappear) {
        this.clickDisappear = clickDisappear;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCpJumpUrl(List<ThirdPartyUri> cpJumpUrl) {
        this.cpJumpUrl = cpJumpUrl;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public void setDisplayOnCard(boolean displayOnCard) {
        this.displayOnCard = displayOnCard;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setJumpList(List<JumpList> jumpList) {
        this.jumpList = jumpList;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderCopyWriting(String providerCopyWriting) {
        this.providerCopyWriting = providerCopyWriting;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    public void setStateNum(int stateNum) {
        this.stateNum = stateNum;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUris(List<PriorityUri> uris) {
        this.uris = uris;
    }

    @Override // java.lang.Object
    public String toString() {
        // stateNum is printed under the label stateFlag. uri, uris, iconUrl, cpJumpUrl,
        // providerName and providerCopyWriting are not printed. Detail defines no toString, so
        // each step in details prints as default Object text.
        return new StringBuilder("Info{orderNumber='").append(this.orderNumber).append("', companyCode='")
                .append(this.companyCode).append("', companyName='").append(this.companyName).append("', stateMessage='")
                .append(this.stateMessage).append("', stateFlag=").append(this.stateNum).append(", phone='")
                .append(this.phone).append("', sendPhone='").append(this.sendPhone).append("', details=")
                .append(this.details).append(", provider=").append(this.provider).append(", secretKey=")
                .append(this.secretKey).append(", clickDisappear=").append(this.clickDisappear).append(", jumpList=")
                .append(this.jumpList).append(", errorCode=").append(this.errorCode).append(", displayOnCard=")
                .append(this.displayOnCard).append('}').toString();
    }
}
