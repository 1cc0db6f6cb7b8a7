/*
 * Reads the fixed preset JSON file, deserialises it with Gson and turns it into the back-screen
 * category list. parsePresetJson checks the file, builds the locale key and orders the categories.
 * It hands each category to buildCategory, which sorts, localises and converts that category's
 * items. An exception while building any single item reaches the outer catch, so the result is
 * then null, not a partial list.
 */
package app.backscreen.preset

import android.util.Log
import com.google.gson.Gson
import com.miui.personalassistant.backscreen.detail.model.CardSource
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import com.miui.personalassistant.backscreen.store.model.BackScreenCategory
import com.miui.personalassistant.backscreen.store.model.PresetCategory
import com.miui.personalassistant.backscreen.store.model.PresetJson
import org.json.JSONObject

/**
 * 预设配置解析器
 *
 * 负责解析 /system/media/rearscreen/appcard/default/rearScreen.json，
 * 并将其转换为 [BackScreenCategory] 列表，供 UI 层统一消费。
 */
object PresetParser {

    private const val TAG = "BSStorePresetParser"

    private const val PRESET_JSON_PATH = "/system/media/rearscreen/appcard/default/rearScreen.json"

    /**
     * 解析预设配置文件
     *
     * 步骤：
     * 1. Gson 反序列化为 [PresetJson]
     * 2. 匹配当前语言的国际化文本
     * 3. 转换为 [BackScreenCategory]，移除空分类
     * 4. 按 product 的 priority 从小到大排序
     *
     * @return 解析完成的分类列表，解析失败返回 null
     */
    fun parsePresetJson(): ArrayList<BackScreenCategory>? {
        return try {
            val file = java.io.File(PRESET_JSON_PATH)
            if (!file.exists() || !file.isFile) {
                Log.e(TAG, "parsePresetJson: file not found: $PRESET_JSON_PATH")
                return null
            }
            // readText decodes as UTF-8 by default.
            val content = file.readText()
            if (content.isBlank()) {
                Log.e(TAG, "parsePresetJson: file is empty")
                return null
            }
            // Gson returns null for a JSON literal null, hence the safe call below.
            val presetJson = Gson().fromJson(content, PresetJson::class.java)

            val products = presetJson?.products
            if (products.isNullOrEmpty()) {
                Log.w(TAG, "parsePresetJson: products is null or empty")
                return null
            }

            // 获取当前语言，格式如 zh_CN
            val localeStr = run {
                // With an empty country the key looks like en_, which matches no name key, so
                // buildCategory falls back to en_US.
                val locale = java.util.Locale.getDefault()
                "${locale.language}_${locale.country}"
            }

            // sortedWith is stable, so categories of equal priority keep their file order; an
            // empty list after filtering becomes null.
            products.sortedWith(PresetCategoryComparator())
                .mapNotNull { buildCategory(it, localeStr) }
                .filterTo(ArrayList()) { it.items.isNotEmpty() }
                .takeIf { it.isNotEmpty() }
                ?.also { Log.i(TAG, "parsePresetJson: parsed ${it.size} categories") }
                ?: run {
                    Log.w(TAG, "parsePresetJson: no valid categories after conversion")
                    null
                }
        } catch (e: Exception) {
            Log.e(TAG, "parsePresetJson: error", e)
            null
        }
    }

    /**
     * 将 [PresetCategory] 转换为 [BackScreenCategory]
     *
     * - categoryName 为空则跳过（返回 null）
     * - 按 priority 从小到大排序
     * - 对多语言字段进行本地化处理
     */
    private fun buildCategory(category: PresetCategory, localeStr: String): BackScreenCategory? {
        val categoryName = category.categoryName
        if (categoryName.isNullOrBlank()) {
            return null
        }

        // The sort is stable, so items with equal priority keep their file order; a missing or
        // non-numeric priority counts as 0.
        val sortedItems = category.items.sortedWith(
            compareBy { it.priority?.toIntOrNull() ?: 0 }
        )

        // Example: with localeStr fr_FR and names only for zh_CN and en_US, the en_US name is
        // chosen.
        val items: List<BackScreenCardItem> = sortedItems.mapNotNull { item ->
            if (item.appName.isNullOrEmpty()) return@mapNotNull null

            // 选择当前语言对应的 appName，fallback 到 en_US，再 fallback 到第一个
            val selectedAppName = item.appName[localeStr]
                ?: item.appName["en_US"]
                ?: item.appName.values.firstOrNull() ?: run {
                return@mapNotNull null
            }

            // 描述字段可能为空或无当前语言，不作为过滤条件
            val selectedDescription = item.description?.takeIf { it.isNotEmpty() }
                ?.let { desc -> JSONObject(desc).toString() }

            // appName holds only the chosen text, while appNameMapJson keeps every language. A
            // JSONObject failure here aborts the whole parse. A missing or non-numeric
            // bindAppVersion becomes 0.
            BackScreenCardItem(
                resourceId = item.resourceId,
                appName = selectedAppName,
                appNameMapJson = JSONObject(item.appName).toString(),
                descriptionMapJson = selectedDescription,
                previewLightPath = item.previewLightPath,
                previewDarkPath = item.previewDarkPath,
                appIcon = item.appIconPath,
                packageName = item.bindApp,
                bindAppVersion = item.bindAppVersion?.toIntOrNull() ?: 0,
                source = CardSource.PRESET,
                rearscreenPath = item.mtzPath,
                isPreset = true
            )
        }

        // A category whose items were all skipped is still returned here; parsePresetJson drops
        // it.
        return BackScreenCategory(
            categoryTitle = categoryName,
            categoryType = category.type,
            items = items
        )
    }
}
