/*
 * Defines a message ID constant for the assistant list scroll event.
 */
package com.miui.home.launcher.assistant.ui.view;

public class AssistMessageID {

	private String TAG = "AssistMessageID";
    public static final int MESSAGE_ASSISTLIST_SCROLL = 1001;
}
