/*
 * Holds one courier company's details as Gson reads them from JSON, with the JSON keys cpCode and
 * pic mapped onto code and iconUrl. Identity rests on code alone. equals and hashCode both go
 * through getCode(), so two instances with the same code but different names or phones count as
 * the same company in a set or as a map key.
 */
package com.miui.personalassistant.service.express.bean;

import com.google.gson.annotations.SerializedName;

public class CompanyInfo {
    public String bizCode;
    @SerializedName("cpCode")
    public String code;
    @SerializedName("pic")
    public String iconUrl;
    public String name;
    public int order;
    public String phone;

    public CompanyInfo() {
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        // Only the code is compared, and name, phone, order and bizCode are ignored. Because the
        // check uses instanceof, a subclass instance with the same code also matches.
        return (obj instanceof CompanyInfo) && getCode().equals(((CompanyInfo) obj).getCode());
    }

    public String getBizCode() {
        return this.bizCode;
    }

    public String getCode() {
        return this.code;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    public String getPhone() {
        return this.phone;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Hashes the same code string that equals compares, so equal objects always land in the
        // same hash bucket.
        return getCode().hashCode();
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override // java.lang.Object
    public String toString() {
        // bizCode is not included in the text.
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("CompanyInfo{phone='");
        stringBuilder1.append(this.phone);
        stringBuilder1.append('\'');
        stringBuilder1.append(", iconUrl='");
        stringBuilder1.append(this.iconUrl);
        stringBuilder1.append('\'');
        stringBuilder1.append(", name='");
        stringBuilder1.append(this.name);
        stringBuilder1.append('\'');
        stringBuilder1.append(", code='");
        stringBuilder1.append(this.code);
        stringBuilder1.append('\'');
        stringBuilder1.append(", order=");
        stringBuilder1.append(this.order);
        stringBuilder1.append('}');
        return stringBuilder1.toString();
    }
}
