/*
 * Destination codes: MESSENGER_TO_UNKNOWN is -1, and the PA and HOME targets use 1 and 2.
 */
package com.miui.personalassistant.utils.messenger;

public final class MessengerTo {

    public static final int MESSENGER_TO_UNKNOWN = -1;
    public static final int MESSENGER_TO_PA = 1;
    public static final int MESSENGER_TO_HOME = 2;
}
