/*
 * Integer message codes: -1 for unknown, 1 to 9 for widget picker and widget update events, 100 to
 * 112 for drag and overlay window events, and high bit patterns for finishing picker pages.
 */
package com.miui.personalassistant.utils.messenger;

public class MessengerFlag {

    public static final int MESSENGER_FLAG_UNKNOWN = -1;

    public static final int MESSENGER_PICKER_ADD_WIDGET = 1;
    public static final int MESSENGER_PICKER_FINISH_ADD_WIDGET = 2;

    public static final int MESSENGER_UPDATE_MAML_WIDGET = 3;
    public static final int MESSENGER_UPDATE_MAML_WIDGET_ON_HOME = 4;
    public static final int MESSENGER_ADD_WIDGET = 5;

    public static final int MESSENGER_UPDATE_WIDGET = 6;
    public static final int MESSENGER_RED_POINT_REMOVED = 7;
    public static final int MESSAGE_REPLACE_WIDGET = 8;
    public static final int MESSAGE_EDIT_APP_WIDGET = 9;

    public static final int MESSAGE_DRAG_START = 100;
    public static final int MESSAGE_DRAG = 101;
    public static final int MESSAGE_DRAG_END = 102;
    public static final int MESSAGE_DRAG_POINTER = 103;
    public static final int MESSAGE_MAML_DOWNLOAD_SUCCESS = 104;
    public static final int MESSENGER_DRAG_END_PREPARE = 105;
    public static final int MESSAGE_DELIVER_PICKER_MOTION_EVENT = 106;

    public static final int MESSAGE_CHANGE_OVERLY_WINDOW_CAN_SCROLL_TO_HOME = 107;
    public static final int MESSAGE_CHECK_HOME_SUPPORT_PICKER_CONTINUE_ADD = 108;
    public static final int MESSAGE_WIDGET_FORBID_TO_ADD = 109;
    public static final int MESSAGE_CHECK_OVERLAY_WINDOW_SHOWING = 110;
    public static final int MESSAGE_PICKER_DRAG_CANCEL = 111;
    public static final int MESSAGE_WIDGET_LIMIT_RESULT_CHANGED = 112;

    /**
     * finish widget picker page
     */
    public static final int MESSAGE_FINISH_FLAG = 0x10000000;
    /**
     * Each finish value keeps every set bit of the one before it and adds one more hex digit of 1,
     * so all of them contain the bit of MESSAGE_FINISH_FLAG. For example, 0x11100000 & 0x11000000
     * gives 0x11000000. None of them overlap the small codes above.
     */
    public static final int MESSAGE_FINISH_PICKER_HOME = 0x11000000;
    public static final int MESSAGE_FINISH_PICKER_LIST = 0x11100000;
    public static final int MESSAGE_FINISH_PICKER_DETAIL = 0x11110000;
    public static final int MESSAGE_FINISH_PICKER_MAML_EDIT = 0x11111000;
}
