/*
 * Loads the shortcut migration table once from a JSON asset and keeps it in memory as lookup maps.
 * init reads the asset's apps array, builds a ShortcutMigrationItem per entry, and indexes it by
 * old id, product id, content code and local resource. It then publishes everything at once as one
 * ConfigData. Until init succeeds, config holds only empty collections, so lookups find nothing
 * rather than fail.
 */
package app.shortcut.migration

import android.content.Context
import android.util.Log
import org.json.JSONObject

object ShortcutMigrationConfig {

    private const val TAG = "ShortcutMigrationConfig"

    private const val CONFIG_FILE = "shortcut/shortcut_migration.json"

    /**
     * init replaces this as a whole; it is volatile so other threads read the new ConfigData once
     * it is assigned.
     */
    @Volatile
    var config: ConfigData = ConfigData(
        emptyMap(), emptyMap(), emptyList(), emptySet(), emptyMap(), emptyMap()
    )
        private set

    data class ConfigData(
        val oldToProductIdMap: Map<String, String>,
        val productIdToItemMap: Map<String, ShortcutMigrationItem>,
        val items: List<ShortcutMigrationItem>,
        val localResourceProductIds: Set<String>,
        val localResourceFileMap: Map<String, String>,
        val contentCodeToItemMap: Map<String, ShortcutMigrationItem>,
    )

    /**
     * Set only after a successful parse, so a failed init leaves it false and a later call tries
     * again.
     */
    var loaded = false
        private set

    @Synchronized
    fun init(context: Context) {
        if (loaded) return
        try {
            val jsonStr = context.assets.open(CONFIG_FILE).bufferedReader().use { it.readText() }
            // Malformed JSON or a missing apps array throws here and is caught below.
            val apps = JSONObject(jsonStr).getJSONArray("apps")
            val items = mutableListOf<ShortcutMigrationItem>()
            val oldToProduct = mutableMapOf<String, String>()
            val productToItem = mutableMapOf<String, ShortcutMigrationItem>()
            val localProductIds = mutableSetOf<String>()
            val localFileMap = mutableMapOf<String, String>()
            val contentCodeToItem = mutableMapOf<String, ShortcutMigrationItem>()
            for (i in 0 until apps.length()) {
                val obj = apps.getJSONObject(i)
                val localResource = obj.optString("localResource", "").ifEmpty { null }
                val contentCode = obj.optString("contentCode", "").ifEmpty { null }
                // A missing index, oldId, productId or name throws, and one bad entry aborts the
                // whole load, leaving config unchanged.
                val item = ShortcutMigrationItem(
                    index = obj.getInt("index"),
                    oldId = obj.getString("oldId"),
                    productId = obj.getString("productId"),
                    name = obj.getString("name"),
                    appPackage = obj.optString("appPackage", ""),
                    implUniqueCode = obj.optString("implUniqueCode", ""),
                    mamlDownloadUrl = obj.optString("mamlDownloadUrl", ""),
                    localResource = localResource,
                    appDownloadUrl = obj.optString("appDownloadUrl", "").ifEmpty { null },
                    contentCode = contentCode
                )
                items.add(item)
                // On a duplicate oldId, productId or contentCode, the later entry wins in the
                // maps, while items keeps both entries.
                oldToProduct[item.oldId] = item.productId
                productToItem[item.productId] = item
                if (localResource != null) {
                    localProductIds.add(item.productId)
                    localFileMap[item.productId] = localResource
                }
                if (contentCode != null) {
                    contentCodeToItem[contentCode] = item
                }
            }
            // The maps are built in locals first and assigned once, so readers never see
            // half-filled maps.
            config = ConfigData(
                items = items,
                oldToProductIdMap = oldToProduct,
                productIdToItemMap = productToItem,
                localResourceProductIds = localProductIds,
                localResourceFileMap = localFileMap,
                contentCodeToItemMap = contentCodeToItem
            )
            loaded = true
            Log.i(TAG, "init: loaded ${config.items.size} items from $CONFIG_FILE")
        } catch (e: Exception) {
            Log.e(TAG, "init: failed to load $CONFIG_FILE", e)
        }
    }
}
