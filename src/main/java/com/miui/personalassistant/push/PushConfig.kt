/*
 * Keeps the Mi Push app ID and app key as constants.
 */
package com.miui.personalassistant.push

object PushConfig {
    const val MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID"

    const val MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY"
}
