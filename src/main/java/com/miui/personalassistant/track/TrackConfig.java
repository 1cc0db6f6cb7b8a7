/*
 * Holds the string keys and values that TrackUtil puts into event parameter maps, and the event
 * names it passes to the tracker. Keys starting with s_ hold app and session attributes, a_ keys
 * describe the page, b_ keys describe a card, and c_ keys describe the clicked element inside a
 * card. Some constants are values rather than keys: PAGE_HOME and PAGE_PA fill A_NAME, and the
 * ELEMENT_TYPE_ values fill C_ELEMENT_TYPE.
 */
package com.miui.personalassistant.track;

public class TrackConfig {
    // appinfo
    public static final String APP_VERSION = "s_app_version";
    public static final String MIUI_TYPE = "s_miui_type";
    public static final String EXPINFO_ID = "s_expinfo";
    public static final String RECOM_ID = "s_recom_id";
    public static final String SESSION_ID = "s_session_id";

    // A
    public static final String A_NAME = "a_name";
    public static final String A_QUANTITY = "a_quantity";
    public static final String A_DURATION = "a_duration";
    public static final String A_SOURCE = "a_source";

    /**
     * Values for A_NAME: TrackUtil always writes PAGE_HOME in the home process and uses PAGE_PA
     * elsewhere only when the caller set no name.
     */
    public static final String PAGE_HOME = "home";
    public static final String PAGE_PA = "pa";

    // B
    public static final String B_ID = "b_id";
    public static final String B_NAME = "b_name";
    public static final String B_QUANTITY = "b_quantity";
    public static final String B_DURATION = "b_duration";
    public static final String B_CONTENT = "b_content";
    public static final String B_IS_FILL = "b_is_fill";


    // C
    public static final String C_NAME = "c_name";
    /**
     * The constant name and the sent key differ: the key on the wire is c_factor, which
     * TrackUtil.trackCustomC fills from its spmCFactor argument.
     */
    public static final String C_ELEMENT_TYPE = "c_factor";
    public static final String C_LOCATION = "c_location";

    public static final String ELEMENT_TYPE_TEXT = "text";
    public static final String ELEMENT_TYPE_ITEM = "item";
    public static final String ELEMENT_TYPE_ICON = "icon";
    public static final String ELEMENT_TYPE_BUTTON = "button";
    public static final String ELEMENT_TYPE_SETTING = "setting";

    /**
     * Filled, like the other b_ keys, from ICardSpmParams getters in
     * TrackUtil.parseCommonSpmBParams.
     */
    public static final String B_FOLDED = "b_folded";
    public static final String B_CLIENT_LOCATION = "b_client_location";

    /**
     * Default for session and recom ids missing from preferences, and the C_LOCATION value for
     * button clicks, which have no position.
     */
    public static final String NONE = "none";

    // event
    public static final String EVENT_NAME_APP_OPEN = "app_open";
    public static final String EVENT_NAME_APP_BACK_OPEN = "app_back_open";
    public static final String EVENT_NAME_APP_CLOSE = "app_close";
    public static final String EVENT_NAME_PAGE_OPEN = "page_open";
    public static final String EVENT_NAME_PAGE_CLOSE = "page_close";
    public static final String EVENT_NAME_VIEW = "view";
    public static final String EVENT_NAME_CLICK = "click";
    public static final String EVENT_NAME_EXPOSE = "expose";
    public static final String EVENT_NAME_STATUS_UPDATES = "status_updates";

    /**
     * The private constructor keeps the class to constants only.
     */
    private TrackConfig() {

    }
}
