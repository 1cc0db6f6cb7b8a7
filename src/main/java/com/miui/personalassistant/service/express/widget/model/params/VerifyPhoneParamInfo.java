/*
 * Carries a phone number, the verification code entered for it, and the device's phone number list
 * for one verification request.
 */
package com.miui.personalassistant.service.express.widget.model.params;

import java.util.List;

public class VerifyPhoneParamInfo {

    public String phone;

    public String verifyCode;

    public List<String> devicePhoneList;

    public VerifyPhoneParamInfo(String phone, String verifyCode, List<String> devicePhoneList) {
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.devicePhoneList = devicePhoneList;
    }

    /**
     * The phone number and the verification code appear in the text as they are.
     */
    @Override
    public String toString() {
        return "VerifyPhoneParamInfo{" +
                "phone='" + phone + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", devicePhoneList=" + devicePhoneList +
                '}';
    }
}
