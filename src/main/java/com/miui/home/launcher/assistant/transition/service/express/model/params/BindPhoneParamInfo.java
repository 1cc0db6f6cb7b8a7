/*
 * Holds the fields of a bind or unbind phone request, which ExpressRequestManager wraps in an
 * ExpressCardParam.
 */
package com.miui.home.launcher.assistant.transition.service.express.model.params;

import java.util.List;

/**
 * @see ExpressCardParam
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class BindPhoneParamInfo {
    public int subType;
    public String phone;
    public List<String> devicePhoneList;

    public BindPhoneParamInfo(int subType, String phone, List<String> devicePhoneList) {
        this.subType = subType;
        this.phone = phone;
        this.devicePhoneList = devicePhoneList;
    }

    @Override
    public String toString() {
        // A null list and an empty list both print as null, so the log cannot tell them apart.
        return "BindPhoneParamInfo{" +
                "subType=" + subType +
                ", phone='" + phone + '\'' +
                ", devicePhoneList=" + ((devicePhoneList == null || devicePhoneList.isEmpty()) ? "null" : devicePhoneList) +
                '}';
    }
}
