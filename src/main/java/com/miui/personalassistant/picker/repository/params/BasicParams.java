/*
 * Holds request fields shared by the picker params classes that extend it, with apiversion
 * defaulting to 1.
 */
package com.miui.personalassistant.picker.repository.params;

public class BasicParams {
    public int apiversion = 1;
    public Boolean supportPay = null;//是否含有钱包组件
    public Boolean supportIntentService = false;//是否支持INTENT类型服务卡片
}
