/*
 * Fixed identifiers for the personal-management cards: numeric card ids, service keys and card
 * names. The sleep service key and card name hold the same value, as do the bluetooth service key
 * and card name.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage;

public class PersonalManageConstant {

    /**
     * Numeric card ids, kept as long values to match the long returned by card id getters.
     */
    public static final long CARD_ID_SPORTS = 19L;
    public static final long CARD_ID_BLUETOOTH = 16L;
    public static final long CARD_ID_MIOT_DEVICE = 14L;
    public static final long CARD_ID_SCREEN_TIME = 305L;
    public static final long CARD_ID_MEMORY = 302L;
    public static final long CARD_ID_SLEEP = 303L;

    //serviceKey
    public static final String HEALTH_CARD_SERVICE_KEY = "health";
    public static final String SCREEN_TIME_CARD_SERVICE_KEY = "screen_duration";
    public static final String BLUETOOTH_DEVICE_CARD_SERVICE_KEY = "bluetooth";
    public static final String MIOT_CARD_SERVICE_KEY = "miot";

    public static final String SERVICE_KEY_SLEEP = "sleep";

    /**
     * Card names, separate from the service keys above even where the values match.
     */
    public static final String CARD_NAME_SPORTS = "steps";
    public static final String CARD_NAME_BLUETOOTH = "bluetooth";
    public static final String CARD_NAME_MIOT_DEVICE = "miot_device";
    public static final String CARD_NAME_MEMORY = "memory";
    public static final String CARD_NAME_SCREEN_TIME = "screen_time";
    public static final String CARD_NAME_SLEEP = "sleep";
}
