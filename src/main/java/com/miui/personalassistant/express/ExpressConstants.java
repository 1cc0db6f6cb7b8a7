/*
 * Declares intent actions, extra keys, source ids and result codes for the express screens.
 * ExpressIntentUtils builds its main, search, detail, send and company-select intents from these
 * actions. Several actions repeat strings also found in Constants, so a constant from either class
 * gives an identical action string.
 */
package com.miui.personalassistant.express;

public final class ExpressConstants {
    public static final String INTENT_KEY_FROM = "from";
    public static final String INTENT_KEY_PHONE_NUMBER = "phone";
    public static final String INTENT_KEY_ORDER_NUMBER = "order_number";
    /**
     * Boolean extra that ExpressIntentUtils.gotoExpressMainPage sets.
     */
    public static final String INTENT_KEY_INVOKE_INPUT = "invoke_input";

    public static final String FILE_COMPANY_LIST = "express_company_list.json";

    public static final String INTENT_EXPRESS_MAIN = "com.miui.personalassistant.action.EXPRESS_MAIN";
    public static final String INTENT_EXPRESS_QUERY = "com.miui.personalassistant.action.EXPRESS_QUERY";
    public static final String INTENT_EXPRESS_COMPANY_SELECT = "com.miui.personalassistant.action.COMPANY_SELECT";

    public static final String INTENT_EXPRESS_SEND = "com.miui.personalassistant.EXPRESS_SEND_DIALOG";

    public static final String INTENT_EXPRESS_CARD_UPDATE = "com.miui.personalassistant.action.EXPRESS_UPDATE";
    public static final String INTENT_EXPRESS_SEARCH = "com.miui.personalassistant.action.EXPRESS_SEARCH";
    public static final String INTENT_EXPRESS_DETAIL = "com.miui.personalassistant.action.EXPRESS_DETAIL";

    /**
     * Extra name for the ExpressEntry that gotoLocalDetailPage serializes to a JSON string.
     */
    public static final String INTENT_KEY_EXPRESS_ENTRY = "express";

    /**
     * Three distinct ids, 1 to 3, one for each way a query can start.
     */
    public static final int SOURCE_FROM_CONTENT_CATCHER = 3;
    public static final int SOURCE_FROM_MANUAL_QUERY = 2;
    public static final int SOURCE_FROM_ITEM_CLICK = 1;

    /**
     * 0 means success; 1 and 2 are the two input errors named below.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_PHONE_ERROR = 1;
    public static final int CODE_ORDER_NUMBER_ERROR = 2;

    private ExpressConstants() {
    }
}
