/*
 * Carries one shipment query result as parsed from JSON: identifiers, a text and a numeric state,
 * two phone numbers, a list of timestamped details and a list of prioritized links. The first
 * detail in the list is treated as the newest. getLatestContext and getLatestTime both read index
 * 0, and ExpressEntry copies those values. Uri orders itself by priority, so a list of links can
 * be sorted ascending.
 */
package com.miui.personalassistant.express.bean;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExpressInfo {

    /**
     * Each alternateNames value is an extra JSON key that fastjson also accepts for this field
     * when parsing.
     */
    @JSONField(alternateNames = "mailNo")
    public String orderNumber;
    @JSONField(alternateNames = "cpCode")
    public String companyCode;
    @JSONField(alternateNames = "name")
    public String companyName;
    @JSONField(alternateNames = "state")
    public String stateMessage;
    /**
     * Stays -1 when the payload gives no value, which keeps a missing state apart from a real
     * state 0.
     */
    public int stateNum = -1;
    public String phone;
    public String sendPhone;
    private String uri;
    public List<Detail> details;
    private String provider;
    private String secretKey;
    private boolean clickDisappear;
    private List<Uri> uris;
    private int errorCode;
    private String providerCopyWriting;

    /**
     * One point in the history, holding a description and a time, both as plain strings.
     */
    public static class Detail {
        private String desc;
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    public int getStateNum() {
        return stateNum;
    }

    public void setStateNum(int stateNum) {
        this.stateNum = stateNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the first detail's desc, which
     * may itself be null.
     */
    public String getLatestContext() {
        if (details == null || details.size() == 0) {
            return null;
        }
        return details.get(0).desc;
    }

    /**
     * Uses the same rule as getLatestContext, but returns the first detail's time.
     */
    public String getLatestTime() {
        if (details == null || details.size() == 0) {
            return null;
        }
        return details.get(0).time;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public boolean isClickDisappear() {
        return clickDisappear;
    }

    public void setClickDisappear(boolean clickDisappear) {
        this.clickDisappear = clickDisappear;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getProviderCopyWriting() {
        return providerCopyWriting;
    }

    public void setProviderCopyWriting(String providerCopyWriting) {
        this.providerCopyWriting = providerCopyWriting;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "Info{" +
                "orderNumber='" + orderNumber + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", companyName='" + companyName + '\'' +
                ", stateMessage='" + stateMessage + '\'' +
                ", stateFlag=" + stateNum +
                ", phone='" + phone + '\'' +
                ", sendPhone='" + sendPhone + '\'' +
                ", details=" + details +
                ", provider=" + provider +
                ", secretKey=" + secretKey +
                ", clickDisappear=" + clickDisappear +
                ", uris=" + uris +
                ", errorCode=" + errorCode +
                '}';
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public void setUris(List<Uri> uris) {
        this.uris = uris;
    }

    /**
     * compareTo subtracts the priorities, so sorting puts smaller values first: links with
     * priorities 3 and 1 are ordered 1, 3.
     */
    public static class Uri implements Comparable<Uri> {
        private String link;
        private String app;
        private int priority;
        private String usage;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        @Override
        public int compareTo(@NonNull ExpressInfo.Uri o) {
            return this.priority - o.priority;
        }
    }
}
