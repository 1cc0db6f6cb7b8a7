/*
 * Holds the string constants used as event categories, map keys and value vocabularies for
 * analytics events, with no behavior of its own. Analysis sends every custom event under
 * CATEGORY_CARDS and uses the CARD_ and CLICK_ keys as JSON field names.
 */
package com.miui.home.launcher.assistant.transition.core.analysis;

public class AnalysisConfig {

    /**
     * Not instantiable; the constants are used statically.
     */
    private AnalysisConfig() {
    }

    /**
     * Category
     */
    public static final String CATEGORY_CARDS = "Cards";
    public static final String CATEGORY_BOOKING = "Book";
    public static final String CATEGORY_UPGRADE = "Upgrade";
    public static final String CATEGORY_EXPRESS = "Express";
    public static final String CATEGORY_PUSH = "Push";
    public static final String CATEGORY_SHOPPING = "Shopping";
    public static final String CATEGORY_PAYMENT = "Payment";
    public static final String CATEGORY_FOOTBALL = "Football";
    public static final String CATEGORY_SETTINGS = "Settings";
    public static final String CATEGORY_AUDIENCE = "Audience";
    public static final String CATEGORY_FAVORITE = "Favorite";


    /**
     * CARDS
     */
    public static final String CARDS_PREFIX_CARD_VIEW = "card_view_";

    /**
     * Key
     */
    public static final String SERVICE_KEY = "service_key";

    /**
     * These strings are the JSON field names the analytics service receives, so changing a value
     * changes the reported data.
     */
    public static final String CARD_ID = "CARD_ID";
    public static final String CARD_NAME = "CARD_NAME";
    public static final String CARD_TYPE = "CARD_TYPE";
    public static final String CARD_SORT = "CARD_SORT";//卡片排序维度
    public static final String CARD_SORT_URGENCY_SCORE = "CARD_SORT_URGENCY_SCORE";//分数
    public static final String CARD_ITEM_CONTENT = "CARD_ITEM_CONTENT";
    public static final String CARD_ITEM_QUANTITY = "CARD_ITEM_QUANTITY";//卡片数量
    public static final String CARD_LOCATION_ID = "CARD_LOCATION_ID";//卡片位置
    public static final String CARD_ID_SEQUENCE = "CARD_ID_SEQUENCE";//卡片 ID 展示顺序
    public static final String CARD_CTRACK = "CARD_C_TRACK";
    public static final String CARD_ITEM_SEQUENCE = "CARD_ITEM_SEQUENCE";
    public static final String CARD_ITEM_SEQUENCE_P = "CARD_ITEM_SEQUENCE_P";
    public static final String CARD_ITEM_IS_SHRINK = "CARD_ITEM_IS_SHRINK";//卡片是否展开或收起

    /**
     * CLICK_ID is not among the keys trackClickEvent fills in; it can only be sent through a map
     * passed to trackCustomEvent directly.
     */
    public static final String CLICK_ID = "CLICK_ID";
    public static final String CLICK_ACTION = "CLICK_ACTION";
    public static final String CLICK_NAME = "CLICK_NAME";
    public static final String CLICK_SOURCE = "CLICK_SOURCE";
    public static final String CLICK_ELEMENT = "CLICK_ELEMENT";//点击类型
    public static final String CLICK_LOCATION_ID = "CLICK_LOCATION_ID";//点击位置

    /**
     * Click action values
     */
    public static final String VALUE_CLICK_ACTION_APP = "APP";
    /**
     * trackClickEvent forwards clickAction as given without checking it against these values, so
     * the exact casing here, mixed upper, lower and camel case, is what the service sees.
     */
    public static final String VALUE_CLICK_ACTION_H5 = "H5";
    public static final String VALUE_CLICK_ACTION_DEEPLINK = "deeplink";
    public static final String VALUE_CLICK_ACTION_TOAST = "toast";
    public static final String VALUE_CLICK_ACTION_APP_STORE = "appStore";


    /**
     * Likewise passed through unchanged as CLICK_ELEMENT when non-empty.
     */
    public static final String VALUE_CLICK_ELEMENT_ICON = "icon";
    public static final String VALUE_CLICK_ELEMENT_TITLE = "title";
    public static final String VALUE_CLICK_ELEMENT_BUTTON = "button";
    public static final String VALUE_CLICK_ELEMENT_ITEM = "item";
}
