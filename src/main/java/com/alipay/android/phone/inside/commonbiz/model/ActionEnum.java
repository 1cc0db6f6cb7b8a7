/*
 * Gives each supported action a fixed string name, returned by getActionName. There are fifteen
 * constants, including ADD_NEWCARD.
 */
package com.alipay.android.phone.inside.commonbiz.model;

public enum ActionEnum {

    AUTH("auth"),

    LOGIN_OUT("loginOut"),

    SWITCH_USER("switchUser"),

    ONLINE_PAY("onlinePay"),

    PRE_CHECK("preCheck"),

    PUSH("push"),

    SCAN_CODE("scanCode"),

    SCAN_CODE_V2("scanCodeV2"),

    QUERY_PAY_RESULT("queryPayResult"),

    ADD_NEWCARD("addNewCard"),

    GENERATE_CODE("generateCode"),

    CHECK_ALIPAY_WALLET_STATUS("checkAlipayWalletStatus"),

    PAY("pay"),

    USER_IDENTIFY("userIdentify"),

    SWITCH_CHANNEL("switchChannel");

    /**
     * Set only by the constructor, so each constant's name never changes.
     */
    private String actionName;

    ActionEnum(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
