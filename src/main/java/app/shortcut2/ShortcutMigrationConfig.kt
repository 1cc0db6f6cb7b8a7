/*
 * Parses shortcut/shortcut_migration.json from assets once and publishes the result as one
 * ConfigData snapshot of lookup tables keyed by old ID, productId and contentCode. load fills
 * local collections first and then swaps them into the volatile config field in a single
 * assignment, so readers see either the empty default or the complete set. Callers must run load
 * before reading config; until then, and after a failed load, every map is empty. A failed load
 * leaves loaded false, so a later call tries again.
 */
package app.shortcut2

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * 快捷方式迁移配置管理器。
 *
 * 从 shortcut/shortcut_migration.json 加载元数据，
 * 构建快捷方式 ID 映射（旧ID → productId）及元数据映射。
 */
object ShortcutMigrationConfig {

    /**
     * Groups every lookup table so they are all replaced together. localResourceProductIds always
     * equals the key set of localResourceFileMap, because load fills both in the same branch.
     */
    data class ConfigData(
        /** oldId → productId 映射表 */
        val oldToProductIdMap: Map<String, String>,
        /** productId → 快捷方式元数据 */
        val productIdToItemMap: Map<String, ShortcutMigrationItem>,
        /** 全部快捷方式元数据列表 */
        val items: List<ShortcutMigrationItem>,
        /** 有本地资源的 productId 集合 */
        val localResourceProductIds: Set<String>,
        /** productId → 本地资源 */
        val localResourceFileMap: Map<String, String>,
        /** contentCode → 快捷方式元数据 */
        val contentCodeToItemMap: Map<String, ShortcutMigrationItem>
    )

    @Volatile
    @JvmField
    var config: ConfigData = ConfigData(
        emptyMap(), emptyMap(), emptyList(),
        emptySet(), emptyMap(), emptyMap()
    )

    /**
     * Read and written inside the synchronized load, so concurrent calls run one at a time and the
     * second one returns early.
     */
    @JvmField
    var loaded = false

    /**
     * 从 assets 加载配置文件，解析 `shortcut/shortcut_migration.json` 中的 apps 数组。
     *
     * @param context 用于读取 assets。
     */
    @Synchronized
    fun load(context: Context) {
        if (loaded) return
        // Any exception while reading or parsing aborts the whole load, including a missing
        // required key such as index or name. config then keeps its previous value and nothing is
        // partly published.
        try {
            val json = context.assets.open("shortcut/shortcut_migration.json")
                .bufferedReader().use { it.readText() }

            val root = JSONObject(json)
            // getJSONArray throws if apps is absent or not an array, which sends control to the
            // catch below.
            val appsArray = root.getJSONArray("apps")

            val items = mutableListOf<ShortcutMigrationItem>()
            val oldToProductIdMap = mutableMapOf<String, String>()
            val productIdToItemMap = mutableMapOf<String, ShortcutMigrationItem>()
            val localResourceSet = mutableSetOf<String>()
            val localResourceMap = mutableMapOf<String, String>()
            val contentCodeMap = mutableMapOf<String, ShortcutMigrationItem>()

            for (i in 0 until appsArray.length()) {
                val obj = appsArray.getJSONObject(i)
                // A missing key or an empty value both become null, so optional fields with no
                // content are treated as absent.
                val localResource = obj.optString("localResource", "").ifEmpty { null }
                val contentCode = obj.optString("contentCode", "").ifEmpty { null }
                // 没有 productId 的条目跳过
                val productId = obj.optString("productId", "")
                // Entries without a productId are skipped before the required fields are read, so
                // such an entry cannot fail the load even if it also lacks index or name.
                if (productId.isEmpty()) {
                    Log.w("ShortcutMigrationConfig", "init: skip item without productId, oldId=${obj.optString("oldId")}")
                    continue
                }

                // index, oldId and name use getters that throw when the key is missing, which
                // fails the whole load. The other fields fall back to defaults.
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
                    contentCode = contentCode,
                    appCloneType = obj.optInt("appCloneType", 0)
                )

                items.add(item)
                // When appCloneType is 1 the key gets a #clone suffix, so an original and a clone
                // that both have oldId "66" are stored as "66" and "66#clone". Any other value
                // uses the bare oldId. If two entries share a key, the last one's productId wins.
                oldToProductIdMap[item.oldId.withCloneSuffix(item.appCloneType == 1)] = item.productId
                // A repeated productId overwrites the earlier item here, while items keeps both
                // entries.
                productIdToItemMap[item.productId] = item

                if (localResource != null) {
                    localResourceSet.add(item.productId)
                    localResourceMap[item.productId] = localResource
                }

                if (contentCode != null) {
                    // If two entries share a contentCode, the later entry replaces the earlier
                    // one.
                    contentCodeMap[contentCode] = item
                }
            }

            // Assigned only after the loop finishes, so other threads never see half-built maps.
            config = ConfigData(
                oldToProductIdMap = oldToProductIdMap,
                productIdToItemMap = productIdToItemMap,
                items = items,
                localResourceProductIds = localResourceSet,
                localResourceFileMap = localResourceMap,
                contentCodeToItemMap = contentCodeMap
            )
            // Set after config is assigned, so further calls are skipped only once the data has
            // been published.
            loaded = true
            Log.i("ShortcutMigrationConfig", "init: loaded ${config.items.size} items from shortcut/shortcut_migration.json")
        } catch (e: Exception) {
            Log.e("ShortcutMigrationConfig", "init: failed to load shortcut/shortcut_migration.json", e)
        }
    }

    /**
     * Lookups into oldToProductIdMap must build keys the same way; for example
     * "270".withCloneSuffix(true) gives "270#clone" and withCloneSuffix(false) returns "270"
     * unchanged.
     */
    fun String.withCloneSuffix(enabled: Boolean): String = if (enabled) "$this#clone" else this
}
