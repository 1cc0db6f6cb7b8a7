/*
 * Maps user-edited shortcuts to product ids by looking up each shortcut's identity in
 * ShortcutMigrationConfig's oldToProductIdMap. convertShortcuts keeps the matches in input order
 * and logs why each miss was skipped. getUnmappedShortcutIds returns the identities that have no
 * key in that same map. Both functions read the shared config map on each call.
 */
package prinorix.migration

import android.util.Log
import app.shortcut2.ShortcutMigrationConfig
import app.shortcut.migration.ShortcutMigrationUtils
import com.miui.personalassistant.service.prinorix.bean.UserEditShortcut
import com.miui.personalassistant.utils.DebugLog

/**
 * UserEditShortcut -> productId 的转换器
 */
object ShortcutToMamlConverter {


    /**
     * 将 UserEditShortcut 列表转换为 productId 列表
     *
     * @param shortcuts 快捷方式列表
     * @return 对应的 productId 列表（仅包含能成功转换的）
     */
    fun convertShortcuts(shortcuts: List<UserEditShortcut>): ArrayList<String> {
        // Everything goes to two log channels: plain Log under one tag, and DebugLog or Log.w
        // under another.
        Log.i("MigrationDebug", "ShortcutToMamlConverter.convert: start, input size=${shortcuts.size}")
        DebugLog.d("PrinoRixMigration", "ShortcutToMamlConverter: converting ${shortcuts.size} shortcuts")

        // Empty input returns an empty list. Two shortcuts with the same identity add the same
        // productId twice.
        val productIds = ArrayList<String>()
        shortcuts.forEach { shortcut ->
            val shortcutId = shortcut.identity
            // The also block adds the product while the lookup happens. The null check after it
            // only decides which log line is written.
            val matchProduct =
                ShortcutMigrationConfig.config.oldToProductIdMap[shortcutId].also { product ->
                    if (product != null) {
                        productIds.add(product)
                    }
                }
            if (matchProduct != null) {
                val msg = "ShortcutToMamlConverter: shortcutId=$shortcutId -> productId=$matchProduct"
                Log.i("MigrationDebug", msg)
                DebugLog.d("PrinoRixMigration", "Shortcut $shortcutId -> productId $matchProduct")
            } else {
                // Both branches skip the shortcut. Membership in excludedIds only changes the
                // warning text.
                if (shortcutId in ShortcutMigrationUtils.excludedIds) {
                    Log.w("MigrationDebug", "ShortcutToMamlConverter: shortcutId=$shortcutId is known non-convertible, skip")
                    Log.w("PrinoRixMigration", "Shortcut $shortcutId is known non-convertible, skip")
                } else {
                    Log.w("MigrationDebug", "ShortcutToMamlConverter: shortcutId=$shortcutId not in mapping table, skip")
                    Log.w("PrinoRixMigration", "Shortcut $shortcutId not in mapping table, skip")
                }
            }
        }

        Log.i("MigrationDebug", "ShortcutToMamlConverter.convert: result size=${productIds.size}, productIds=${productIds}")
        DebugLog.d("PrinoRixMigration", "ShortcutToMamlConverter: converted to ${productIds.size} productIds: $productIds")

        return productIds
    }

    /**
     * 获取未能成功转换的快捷方式 ID 列表
     *
     * @param shortcuts 原始快捷方式列表
     * @return 未能转换的 shortcutId 列表
     */
    fun getUnmappedShortcutIds(shortcuts: List<UserEditShortcut>): ArrayList<String> {
        // Keeps input order and duplicates. Only the map is checked, so a shortcut listed in
        // excludedIds still counts as unmapped here.
        return shortcuts
            .filter { shortcut ->
                !ShortcutMigrationConfig.config.oldToProductIdMap.containsKey(shortcut.identity) // 仅当映射表中不存在时才记为未转换
            }
            .map { it.identity } as ArrayList<String>
    }
}
