/*
 * Holds string constants: six event type names and two parameter keys. AdvertAnalyticsHelper's
 * download methods use the same literal values ("CLICK", "VIEW", "ex", "uniqueId") directly
 * instead of these fields.
 */
package com.miui.personalassistant.stat.advert;

public final class AdvertAnalyticsConstants {
    public static final String EVENT_TYPE_APP_LAUNCH_START_DEEPLINK = "APP_LAUNCH_START_DEEPLINK";
    public static final String EVENT_TYPE_APP_LAUNCH_START_PACKAGENAME = "APP_LAUNCH_START_PACKAGENAME";
    public static final String EVENT_TYPE_APP_LAUNCH_SUCCESS_DEEPLINK = "APP_LAUNCH_SUCCESS_DEEPLINK";
    public static final String EVENT_TYPE_APP_LAUNCH_SUCCESS_PACKAGENAME = "APP_LAUNCH_SUCCESS_PACKAGENAME";
    public static final String EVENT_TYPE_CLICK = "CLICK";
    public static final String EVENT_TYPE_VIEW = "VIEW";
    public static final String KEY_EX = "ex";
    public static final String KEY_UNIQUE_ID = "uniqueId";

    /**
     * The private constructor stops instantiation from outside the class, so only the static
     * fields are usable.
     */
    private AdvertAnalyticsConstants() {
    }
}
