/*
 * Defines the string keys and values used in push payloads. KEY_CMD names the command, which is
 * one of the CMD_ literals, and KEY_DATA is a second top-level key. Each nested class groups the
 * keys and values for one kind of payload. Every class has a private constructor, so the constants
 * are reached only statically and nothing is instantiated.
 */
package com.miui.personalassistant.push;

public class AssistPushContract {
    private AssistPushContract() {

    }

    /**
     * Command literals. Each is distinct, so a payload's command can be matched with a plain
     * string equals.
     */
    public static final String CMD_UPDATES = "updates";
    public static final String CMD_DIDI = "didi";
    public static final String CMD_SERVICE_CHANGED = "service";
    public static final String CMD_DESKTOP_NOTIFICATION = "desktopNotify";

    public static final String KEY_CMD = "cmd";
    public static final String KEY_DATA = "data";

    /**
     * Defines the status key together with the two literal values declared for it.
     */
    public static class Didi {
        public static final String KEY_STATUS = "status";
        public static final String STATUS_UNBIND_SUCCESS = "UnbindSuccess";
        public static final String STATUS_BIND_SUCCESS = "BindSuccess";

        private Didi() {
        }
    }

    /**
     * Keys for the fields used to build an Intent; KEY_INTENT_TYPE carries one of the two integer
     * codes below.
     */
    public static class Notification {
        // package name using for explicit intent.
        public static final String KEY_PACKAGE = "package";
        // action using for implicit intent
        public static final String KEY_ACTION = "action";
        // category using for implicit intent
        public static final String KEY_CATEGORY = "category";
        // flags to set in intent
        public static final String KEY_FLAGS = "flags";
        // data uri to set in intent
        public static final String KEY_DATA_URI = "uri";
        // type of intent
        public static final String KEY_INTENT_TYPE = "intentType";
        // extra information
        public static final String KEY_EXTRAS = "extras";

        // intent used to start activity
        public static final int INTENT_TYPE_START_ACTIVITY = 0;
        // intent used to send broadcast
        public static final int INTENT_TYPE_SEND_BROADCAST = 1;

        private Notification() {
        }
    }

    /**
     * Keys for a desktop notification entry. The names ending in Millis label time fields.
     * KEY_INTENT_TYPE reuses the literal "intentType" that Notification also uses.
     */
    public static class DesktopNotify {
        public static final String KEY_MSG_ID = "msgId";
        public static final String KEY_SERVICE = "service";
        public static final String KEY_POSITION = "servicePosition";
        public static final String KEY_START_TIME = "startTimeMillis";
        public static final String KEY_END_TIME = "endTimeMillis";
        public static final String KEY_SHOW_TIME = "showTimeMillis";
        public static final String KEY_TEXT_SHOW_TIME = "textShowTimeMillis";
        public static final String KEY_ICON_URL = "icon";
        public static final String KEY_TITLE = "title";
        public static final String KEY_ACTION_TYPE = "actionType";
        public static final String KEY_INTENT_TYPE = "intentType";
        public static final String KEY_INTENT = "intent";
        public static final String KEY_SOURCE = "source";
        /**
         * Integer codes 0 and 1, named for online and offline action types.
         */
        public static int ACTION_TYPE_ONLINE = 0;
        public static int ACTION_TYPE_OFFLINE = 1;

        private DesktopNotify() {
        }
    }
}
