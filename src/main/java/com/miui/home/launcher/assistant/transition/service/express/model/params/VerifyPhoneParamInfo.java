/*
 * Body info for a phone verification request: the phone, the entered code and the phones already
 * bound on the device.
 */
package com.miui.home.launcher.assistant.transition.service.express.model.params;

import java.util.List;

/**
 * @see ExpressCardParam
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class VerifyPhoneParamInfo {
    public String phone;
    public String verifyCode;
    public List<String> devicePhoneList;

    public VerifyPhoneParamInfo(String phone, String verifyCode, List<String> devicePhoneList) {
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.devicePhoneList = devicePhoneList;
    }

    @Override
    public String toString() {
        // Unlike the bind info, the list is printed as it is, so an empty list shows as [] and a
        // null list as null.
        return "VerifyPhoneParamInfo{" +
                "phone='" + phone + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", devicePhoneList=" + devicePhoneList +
                '}';
    }
}
