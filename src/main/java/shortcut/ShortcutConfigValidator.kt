/*
 * Checks a cloud shortcut config for required fields, returning false at the first gap after
 * logging its reason. A null config, any empty default field, a null data list, an empty group
 * title or any shortcut missing its id, type, icon or title fails the check. An empty data list
 * passes.
 */
package shortcut

import android.util.Log
import com.miui.personalassistant.service.shortcut.bean.CloudJsonConfig

object ShortcutConfigValidator {

    @JvmStatic
    fun isValidConfig(config: CloudJsonConfig?): Boolean {
        if (config == null) {
            return false
        }
        val default2x2 = config.default2x2
        val default4x2 = config.default4x2
        val defaultCm2x2 = config.defaultCm2x2
        val defaultCm4x2 = config.defaultCm4x2

        // 校验默认值
        if (
            default2x2.isNullOrEmpty() ||
            default4x2.isNullOrEmpty() ||
            defaultCm2x2.isNullOrEmpty() ||
            defaultCm4x2.isNullOrEmpty()
        ) {
            Log.w("ShortcutConfigUpdater", "invalid default config")
            return false
        }

        val data = config.data
        if (data == null) {
            Log.w("ShortcutConfigUpdater", "data is null")
            return false
        }
        for (group in data) {
            // 校验基本信息
            val title = group.title
            if (title.isNullOrEmpty()) {
                Log.w("ShortcutConfigUpdater", "group title is null")
                return false
            }

            val shortcuts = group.shortcuts
            // Every shortcut in every group is checked, so a single bad item rejects the whole
            // config.
            for (shortcut in shortcuts) {
                val id = shortcut.id
                val type = shortcut.type
                val icon = shortcut.icon
                val title1 = shortcut.title
                if (id.isNullOrEmpty() ||
                    type.isNullOrEmpty() ||
                    icon.isNullOrEmpty() ||
                    title1.isNullOrEmpty()
                ) {
                    Log.w("ShortcutConfigUpdater", "invalid item")
                    return false
                }
            }
        }
        return true
    }
}
