/*
 * Holder for a phone-binding request: an integer type, one phone number and a list of numbers, all
 * public and set together by the constructor.
 */
package com.miui.personalassistant.service.express.widget.model.params;

import java.util.List;

/**
 * 绑定手机号参数类
 */
public class BindPhoneParamInfo {

    public int type;

    public String phone;


    public List<String> phoneList;

    public BindPhoneParamInfo(int type, String phone, List<String> phoneList) {
        this.type = type;
        this.phone = phone;
        this.phoneList = phoneList;
    }

    /**
     * Prints the phone number and the list as they are.
     */
    @Override
    public String toString() {
        return "BindPhoneParamInfo{" +
                "type=" + type +
                ", phone='" + phone + '\'' +
                ", phoneList=" + phoneList +
                '}';
    }
}
