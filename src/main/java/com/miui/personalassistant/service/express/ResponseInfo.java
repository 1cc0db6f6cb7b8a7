/*
 * Holds one parcel-tracking response for Gson mapping: the SerializedName annotations bind the
 * JSON keys name, mailNo, cpCode, stateNum and state to differently named fields, while the other
 * fields bind by their own names. Detail holds a single tracking step as a description and time.
 * Getters and setters read and store the fields directly, with no validation, and setDetails keeps
 * the list reference it is given.
 */
package com.miui.personalassistant.service.express;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseInfo {
    @SerializedName("name")
    public String companyName;          // 快递名称
    @SerializedName("mailNo")
    public String orderNumber;         // 运单号
    @SerializedName("cpCode")
    public String companyCode;          // 快递公司简码
    /**
     * Stays -1 when the parsed JSON has no stateNum, because Gson creates the object through the
     * default constructor, which runs this initializer, and leaves absent fields untouched.
     */
    @SerializedName("stateNum")
    public int stateFlag = -1;           // 状态码，默认 -1
    @SerializedName("state")
    public String stateMessage;            // 状态信息
    /**
     * Has no annotation, so it binds to a JSON array under the key details, each element becoming
     * a Detail.
     */
    public List<Detail> details;            // 物流信息
    public String phone;                    // 收件人手机号
    public String sendPhone;                // 寄件人手机号
    /**
     * Gson fills private fields by reflection as well, so secretKey and provider bind to JSON keys
     * of the same names even though no annotation names them.
     */
    private String secretKey;
    private String provider;

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvider() {
        return provider;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public int getStateFlag() {
        return stateFlag;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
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

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public void setStateFlag(int stateFlag) {
        this.stateFlag = stateFlag;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    /**
     * One tracking step; desc and time bind by field name, and an absent key leaves the field
     * null.
     */
    public static class Detail {
        private String desc;
        private String time;

        public String getDesc() {
            return desc;
        }

        public String getTime() {
            return time;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
