/*
 * Lazily creates one shared instance that, when constructed, stores itself on the voice SDK
 * manager's callback holder, and exposes three fixed arrays of numeric code strings. Registration
 * happens under the manager's lock and is skipped when the holder is null.
 */
package com.miui.personalassistant.service.shortcut.utils

import com.miui.voicesdk.VoiceSdkManager

class ShortcutConstants {

    init {
        // Register this instance with the voice SDK's callback holder
        val manager = VoiceSdkManager.getInstance() as VoiceSdkManager
        synchronized(manager) {
            val holder = manager.callbackHolder
            if (holder != null) {
                holder.shortcutConstants = this
            }
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: ShortcutConstants? = null
        @JvmField
        val codesFirst = arrayOf("60", "61", "62", "65", "68")
        @JvmField
        val codesSecond = arrayOf("230", "232")
        @JvmField
        val codesThird = arrayOf("170")

        fun getInstance(): ShortcutConstants {
            if (instance == null) {
                synchronized(ShortcutConstants::class.java) {
                    if (instance == null) {
                        instance = ShortcutConstants()
                    }
                }
            }
            return instance!!
        }
    }
}
