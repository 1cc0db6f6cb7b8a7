/*
 * Wraps ShortcutHelper.createShortcutIcon as a Supplier, so the icon for a shortcut can be
 * produced on demand with fixed size and corner settings.
 */
package com.miui.personalassistant.service.shortcut.utils

import android.content.Context
import android.util.Log
import androidx.core.util.Supplier
import com.miui.personalassistant.database.entity.shortcut.Shortcut

class ShortcutIconLoadTask(
    private val context: Context,
    private val shortcut: Shortcut,
    private val iconWidth: Int,
    private val iconHeight: Int,
    private val roundCorners: Boolean
) : Supplier<Any?> {

    override fun get(): Any? {
        // Any exception is logged with the package and icon, then turned into null, so callers
        // must handle a missing icon instead of a throw.
        return try {
            ShortcutHelper.createShortcutIcon(context, shortcut, iconWidth, iconHeight, roundCorners)
        } catch (e: Exception) {
            Log.e(ShortcutHelper.TAG, "draw icon for ImageView error, package: ${shortcut.packageName} icon: ${shortcut.icon}")
            Log.e(ShortcutHelper.TAG, "draw icon for ImageView error", e)
            null
        }
    }
}
