/*
 * Gives each of fourteen actions a fixed string name, returned by getActionName. The same-named
 * enum in commonbiz.model is a separate type with an extra ADD_NEWCARD, so the import decides
 * which one a caller gets.
 */
package com.alipay.android.phone.inside.model;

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

    GENERATE_CODE("generateCode"),

    CHECK_ALIPAY_WALLET_STATUS("checkAlipayWalletStatus"),

    PAY("pay"),

    USER_IDENTIFY("userIdentify"),

    SWITCH_CHANNEL("switchChannel");

    /**
     * Set only by the constructor, so each name is fixed per constant.
     */
    private String actionName;

    ActionEnum(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
