/*
 * Checks a cloud shortcut config before use, returning false at the first problem found and
 * logging it. All four default lists must be non-null and non-empty, data must be present, every
 * group needs a title, and every shortcut item needs an id, type, icon and title.
 */
package app.shortcut2

import android.util.Log
import com.miui.personalassistant.service.shortcut.bean.CloudJsonConfig

object ShortcutConfigUpdater {
    private const val TAG = "ShortcutConfigUpdater"

    fun validate(config: CloudJsonConfig?): Boolean {
        if (config == null) return false
        // takeIf yields null for an empty list, so the elvis branch catches both null and empty;
        // return inside run exits validate itself.
        config.default2x2?.takeIf { it.isNotEmpty() } ?: run {
            Log.w(TAG, "invalid default config")
            return false
        }
        config.default4x2?.takeIf { it.isNotEmpty() } ?: run {
            Log.w(TAG, "invalid default config")
            return false
        }
        config.defaultCm2x2?.takeIf { it.isNotEmpty() } ?: run {
            Log.w(TAG, "invalid default config")
            return false
        }
        config.defaultCm4x2?.takeIf { it.isNotEmpty() } ?: run {
            Log.w(TAG, "invalid default config")
            return false
        }
        val data = config.data ?: run {
            Log.w(TAG, "data is null")
            return false
        }
        // An empty data list passes, so the method returns true.
        for (group in data) {
            // Both a null and an empty title fail here.
            group.title.takeIf { it.isNullOrEmpty().not() } ?: run {
                Log.w(TAG, "group title is null")
                return false
            }
            val shortcuts = group.shortcuts
            for (item in shortcuts) {
                if (item.id.isNullOrEmpty()
                    || item.type.isNullOrEmpty()
                    || item.icon.isNullOrEmpty()
                    || item.title.isNullOrEmpty()
                ) {
                    Log.w(TAG, "invalid item")
                    return false
                }
            }
        }
        return true
    }
}
