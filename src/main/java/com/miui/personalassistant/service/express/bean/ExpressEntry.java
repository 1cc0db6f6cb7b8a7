/*
 * A flattened record of one tracked parcel. Gson can fill it field by field using the serialized
 * names below, or the copying constructor can fill it from a fetched ExpressInfo. Identity is the
 * order number: equals and hashCode use only orderNumber, so entries for the same order collapse
 * in sets and list lookups whatever their state or details. isOnTheWay reads the numeric state,
 * whose codes line up with ExpressState.
 */
package com.miui.personalassistant.service.express.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.miui.personalassistant.service.express.util.ExpressUtils;
import com.miui.personalassistant.service.express.util.TimeUtils;

import java.util.List;

public class ExpressEntry {
    public String bizCode;
    @SerializedName("cpCode")
    public String companyCode;
    @SerializedName("logistics_name")
    public String companyName;
    /**
     * Expose only takes effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation. Under that setting this field is read but not written.
     */
    @Expose(serialize = false)
    public List<DetailEntry> details;
    @SerializedName("detail")
    public String latestDetail;
    @SerializedName("detailTime")
    public String latestTime;
    /**
     * Reading accepts either the "order" key or the "orderNumber" key, while writing always uses
     * "order".
     */
    @SerializedName(alternate = {"orderNumber"}, value = "order")
    public String orderNumber;
    public String phone;
    private String provider;
    private String providerName;
    public String remark;
    public boolean selfSend;
    @SerializedName("pkgName")
    public String source;
    @SerializedName("stateNum")
    public int state;
    private List<ExpressInfo.PriorityUri> uris;
    public String key;
    private String queryChannel;
    private List<ThirdPartyUri> cpJumpUrl;
    private String iconUrl;
    private List<ExpressInfo.JumpList> jumpList;
    private boolean clickDisappear;
    private boolean displayOnCard;
    private String secretKey;

    public ExpressEntry() {
    }

    public ExpressEntry(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Copies the fields of a fetched ExpressInfo and leaves bizCode, key, queryChannel, remark and
     * source unset. latestDetail and latestTime come from the first detail of the info. details is
     * rebuilt into DetailEntry rows that carry the same stateNum.
     */
    public ExpressEntry(@NonNull ExpressInfo expressInfo) {
        this.orderNumber = expressInfo.getOrderNumber();
        this.companyCode = expressInfo.getCompanyCode();
        this.companyName = expressInfo.getCompanyName();
        this.state = expressInfo.getStateNum();
        this.phone = expressInfo.getPhone();
        this.latestDetail = expressInfo.getLatestContext();
        // When the sender phone counts as self-sent, the phone field is overwritten with the
        // sender's number in place of the recipient phone set just above. This step must therefore
        // run after that assignment.
        boolean isSelfSend = ExpressUtils.isSelfSend(expressInfo.getSendPhone());
        this.selfSend = isSelfSend;
        if (isSelfSend) {
            this.phone = expressInfo.getSendPhone();
        }
        // latestTime is stored as the decimal string of the value TimeUtils.getMillsFromTime
        // returns. With no details the time is null, so latestTime stays null and no conversion is
        // attempted.
        if (expressInfo.getLatestTime() != null) {
            this.latestTime = String.valueOf(TimeUtils.getMillsFromTime(expressInfo.getLatestTime()));
        }
        this.provider = expressInfo.getProvider();
        this.providerName = expressInfo.getProviderName();
        this.secretKey = expressInfo.getSecretKey();
        // uris, jumpList and cpJumpUrl keep the very list objects of the source ExpressInfo, so
        // later changes to a list on either side show in both.
        this.uris = expressInfo.getUris();
        this.jumpList = expressInfo.getJumpList();
        this.clickDisappear = expressInfo.isClickDisappear();
        this.displayOnCard = expressInfo.isDisplayOnCard();
        this.cpJumpUrl = expressInfo.getCpJumpUrl();
        this.iconUrl = expressInfo.getIconUrl();
        // buildEntries returns an empty list for null details, so details is never null after this
        // constructor.
        this.details = DetailEntry.buildEntries(expressInfo.details, expressInfo.stateNum);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj instanceof ExpressEntry) {
            // TextUtils.equals treats two null order numbers as equal, which matches hashCode
            // returning 0 for null.
            return TextUtils.equals(this.orderNumber, ((ExpressEntry) obj).getOrderNumber());
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Null maps to 0 so that entries without an order number can still be hashed, consistent
        // with the null handling in equals.
        return this.orderNumber == null ? 0 : this.orderNumber.hashCode();
    }

    public String getBizCode() {
        return this.bizCode;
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

    public List<DetailEntry> getDetails() {
        return this.details;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public List<ExpressInfo.JumpList> getJumpList() {
        return this.jumpList;
    }

    public String getKey() {
        return this.key;
    }

    public String getLatestDetail() {
        return this.latestDetail;
    }

    public String getLatestTime() {
        return this.latestTime;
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

    public String getProviderName() {
        return this.providerName;
    }

    public String getQueryChannel() {
        return this.queryChannel;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getSource() {
        return this.source;
    }

    public int getState() {
        return this.state;
    }

    public List<ExpressInfo.PriorityUri> getUris() {
        return this.uris;
    }

    public boolean isClickDisappear() {
        return this.clickDisappear;
    }

    public boolean isDisplayOnCard() {
        return this.displayOnCard;
    }

    // States from CREATE up to AGENT_SIGN, i.e. not yet signed for
    public boolean isOnTheWay() {
        // The default state of 0 and the -1 of an unknown state both give false, as does any state
        // of 107 or above. For example, state 105 returns true and state 107 returns false.
        int state = this.state;
        return state >= 101 && state < 107;
    }

    public boolean isSelfSend() {
        return this.selfSend;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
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

    public void setDetails(List<DetailEntry> details) {
        this.details = details;
    }

    public void setDisplayOnCard(boolean displayOnCard) {
        this.displayOnCard = displayOnCard;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setJumpList(List<ExpressInfo.JumpList> jumpList) {
        this.jumpList = jumpList;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLatestDetail(String latestDetail) {
        this.latestDetail = latestDetail;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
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

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setQueryChannel(String queryChannel) {
        this.queryChannel = queryChannel;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUris(List<ExpressInfo.PriorityUri> uris) {
        this.uris = uris;
    }

    @Override // java.lang.Object
    public String toString() {
        // details is printed through each DetailEntry's own toString. provider, providerName,
        // uris, jumpList, cpJumpUrl, bizCode and clickDisappear are left out.
        return new StringBuilder("ExpressEntry{companyCode='").append(this.companyCode).append("', companyName='")
                .append(this.companyName).append("', orderNumber='").append(this.orderNumber).append("', latestDetail='")
                .append(this.latestDetail).append("', latestTime='").append(this.latestTime).append("', selfSend=")
                .append(this.selfSend).append(", source='").append(this.source).append("', queryChannel='")
                .append(this.queryChannel).append("', remark='").append(this.remark).append("', phone='")
                .append(this.phone).append("', key='").append(this.key).append("', state=").append(this.state)
                .append(", details=").append(this.details).append(", secretKey=").append(this.secretKey)
                .append(", iconUrl=").append(this.iconUrl).append(", displayOnCard=").append(this.displayOnCard)
                .append('}').toString();
    }
}
