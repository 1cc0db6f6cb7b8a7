/*
 * Lazily creates one shared helper through double-checked locking, and building it registers the
 * helper as the callback on the voice SDK manager's delegate whenever a delegate exists. Three
 * fixed arrays of numeric code strings are exposed as static fields.
 */
package com.miui.personalassistant.service.shortcut.utils

import com.miui.voicesdk.VoiceSdkManager

class ShortcutWidgetHelper {

    init {
        // Attach this helper to the voice SDK's callback holder, when one is present
        val manager = VoiceSdkManager.getInstance()
        // Locks on the manager object, so this callback assignment is serialized with any other
        // code holding the same monitor.
        synchronized(manager) {
            val holder = (manager as VoiceSdkManager).delegate
            if (holder != null) {
                holder.callback = this
            }
        }
    }

    companion object {

        /**
         * Volatile makes the unsynchronized null check in getInstance see a fully constructed
         * helper once another thread has published it.
         */
        @JvmField
        @Volatile
        var instance: ShortcutWidgetHelper? = null

        @JvmField
        val codeGroupA = arrayOf("60", "61", "62", "65", "68")

        @JvmField
        val codeGroupB = arrayOf("230", "232")

        @JvmField
        val codeGroupC = arrayOf("170")

        fun getInstance(): ShortcutWidgetHelper {
            // The outer check skips locking after creation; the inner check stops two threads that
            // both saw null from each constructing a helper.
            if (instance == null) {
                synchronized(ShortcutWidgetHelper::class.java) {
                    if (instance == null) {
                        instance =
                            ShortcutWidgetHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
