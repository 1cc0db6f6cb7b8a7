/*
 * Describes one tracked shipment, exchanged as JSON through fastjson. Alternate key names let
 * payloads that use other field names fill the same fields. An entry can be built from a bare
 * order number or from an ExpressInfo. In the latter case the newest detail time is converted with
 * TimeUtils.getMillsFromTime and stored as a numeric string. Equality and hashing use the order
 * number alone, so collections of entries treat two entries with the same order number as
 * duplicates.
 */
package com.miui.personalassistant.express.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.miui.personalassistant.express.util.ExpressUtils;
import com.miui.personalassistant.util.TimeUtils;

import java.util.List;

public class ExpressEntry {


    /**
     * alternateNames lets fastjson also read this value from the listed key when parsing. The
     * field name remains the primary key.
     */
    @JSONField(alternateNames = "cpCode")
    public String companyCode;
    @JSONField(alternateNames = "logistics_name")
    public String companyName;
    @JSONField(alternateNames = "order")
    public String orderNumber;
    public String key;
    public String remark;
    @Deprecated
    public String bizCode;
    @JSONField(alternateNames = "stateNum")
    public int state;
    @JSONField(alternateNames = "detail")
    public String latestDetail;
    @JSONField(alternateNames = "detailTime")
    public String latestTime;
    @JSONField(alternateNames = "pkgName")
    public String source;
    public boolean selfSend;
    public String phone;
    /**
     * Excluded when writing JSON, so serialized entries carry no history list.
     */
    @JSONField(serialize = false)
    public List<DetailEntry> details;
    private String secretKey;
    private String iconUrl;
    private String provider;
    private List<ExpressInfo.Uri> uris;
    private boolean clickDisappear;

    public ExpressEntry() {
    }

    public ExpressEntry(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Copies the identifiers, state, phones, provider, key, links and click flag from info.
     * details, key, remark, source and iconUrl are not filled. latestTime stays null when info has
     * no details. selfSend is computed from the sender phone by ExpressUtils.isSelfSend.
     */
    public ExpressEntry(@NonNull ExpressInfo info) {
        this.orderNumber = info.getOrderNumber();
        this.companyCode = info.getCompanyCode();
        this.companyName = info.getCompanyName();
        this.state = info.getStateNum();
        this.phone = info.getPhone();
        this.latestDetail = info.getLatestContext();
        this.selfSend = ExpressUtils.isSelfSend(info.getSendPhone());
        if (info.getLatestTime() != null) {
            this.latestTime = String.valueOf(TimeUtils.getMillsFromTime(info.getLatestTime()));;
        }
        this.provider = info.getProvider();
        this.secretKey = info.getSecretKey();
        this.uris = info.getUris();
        this.clickDisappear = info.isClickDisappear();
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

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @JSONField(serialize = false)
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<DetailEntry> getDetails() {
        return details;
    }

    public void setDetails(List<DetailEntry> details) {
        this.details = details;
    }

    public String getLatestDetail() {
        return latestDetail;
    }

    public void setLatestDetail(String latestDetail) {
        this.latestDetail = latestDetail;
    }

    public String getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isSelfSend() {
        return selfSend;
    }

    public void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }

    /**
     * True for states 101 through 106 inclusive: state 106 counts, state 107 does not. This flag
     * is derived, so it is kept out of the written JSON.
     */
    @JSONField(serialize = false)
    public boolean isOnTheWay() {
        return this.state >= 101 &&
                this.state < 107;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    @Override
    public String toString() {
        return "ExpressEntry{" +
                "companyCode='" + companyCode + '\'' +
                ", companyName='" + companyName + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", latestDetail='" + latestDetail + '\'' +
                ", latestTime='" + latestTime + '\'' +
                ", selfSend=" + selfSend +
                ", source='" + source + '\'' +
                ", remark='" + remark + '\'' +
                ", phone='" + phone + '\'' +
                ", key='" + key + '\'' +
                ", state=" + state +
                ", details=" + details +
                ", secretKey=" + secretKey +
                ", iconUrl=" + iconUrl +
                '}';
    }

    /**
     * Only order numbers are compared, and TextUtils.equals treats two null order numbers as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExpressEntry)) {
            return false;
        }
        return TextUtils.equals(this.orderNumber, ((ExpressEntry) obj).getOrderNumber());
    }

    /**
     * Consistent with equals: a null order number hashes to 0, and any other value hashes as its
     * string.
     */
    @Override
    public int hashCode() {
        return orderNumber == null ? 0 : orderNumber.hashCode();
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<ExpressInfo.Uri> getUris() {
        return uris;
    }

    public void setUris(List<ExpressInfo.Uri> uris) {
        this.uris = uris;
    }

    public boolean isClickDisappear() {
        return clickDisappear;
    }

    public void setClickDisappear(boolean clickDisappear) {
        this.clickDisappear = clickDisappear;
    }
}
