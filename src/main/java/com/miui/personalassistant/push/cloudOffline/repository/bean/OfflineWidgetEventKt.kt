/*
 * Declares only a file-private log tag named after OfflineWidgetEvent.
 */
package com.miui.personalassistant.push.cloudOffline.repository.bean

private const val TAG = "OfflineWidgetEvent"
