/*
 * Holds the display, edit and download data for one back-screen card, with names and descriptions
 * kept as per-locale maps. The two companion factories build an instance either from load
 * parameters or from a store item. Each factory parses two JSON strings into maps, then picks the
 * current-locale value from each map for appName and desc. applyLocalized later swaps in new maps
 * and picks the names again with the same lookup order.
 */
package com.miui.personalassistant.backscreen.detail.model

import com.miui.maml.widget.edit.BaseConfig
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import org.json.JSONObject
import java.util.Locale

/**
 * BackScreen 卡片信息
 */
data class BackScreenCardInfo(
    var resourceId: String? = null,
    var appName: String,
    /** 多语言应用名称 map (key: 语言_国家, value: 名称) */
    var appNameMap: Map<String, String>,
    /** 卡片描述 */
    var desc: String,
    /** 多语言描述 Map */
    var descMap: Map<String, String> = emptyMap(),
    /** 浅色预览图路径 */
    val previewLightPath: String?,
    /** 深色预览图路径 */
    val previewDarkPath: String?,
    /** 应用图标路径 */
    val appIcon: String?,
    /** 是否可编辑 */
    val canEdit: Boolean,
    val customEditLink: Boolean,
    /** 绑定的应用包名 */
    val packageName: String?,
    /** 绑定的应用版本 */
    val bindAppVersion: Int,
    /** mtz 文件大小（KB） */
    val mtzSizeInKb: Long,
    /** mtz 下载地址 */
    val downloadUrl: String? = null,
    /** MAML 模板版本号 */
    val mamlVersion: Int = 0,
    /** 编辑配置列表（如有） */
    var editConfigs: List<BaseConfig>? = null,
    /** 背屏卡片包所在文件夹路径 */
    var rearscreenPath: String? = null,
    /** mtz 解压缩后的文件夹路径 */
    var mtzUnzipPath: String? = null,
    /** 卡片来源 */
    val source: CardSource,
    val isPreset: Boolean = false
) {
    /**
     * Both factories set mtzSizeInKb to 0 and customEditLink to false. canEdit is true only when
     * editConfigs is non-null and has at least one entry.
     */
    companion object {
        /**
         * 从加载参数创建卡片信息
         */
        fun from(params: BackScreenLoadParams, editConfigs: List<BaseConfig>?): BackScreenCardInfo {
            // The maps are parsed first because appName and desc are derived from them. An
            // unparseable or empty map yields an empty string.
            val localizedAppNameMap = parseJsonToMap(params.appNameMapJson)
            val localizedDescMap = parseJsonToMap(params.descriptionMapJson)
            // source follows params.isPreset: true gives PRESET, false gives CLOUD.
            return BackScreenCardInfo(
                resourceId = params.resourceId,
                appName = getLocalizedValue(localizedAppNameMap),
                appNameMap = localizedAppNameMap,
                desc = getLocalizedValue(localizedDescMap),
                descMap = localizedDescMap,
                previewLightPath = params.previewLight,
                previewDarkPath = params.previewDark,
                appIcon = params.appIcon,
                canEdit = editConfigs?.isNotEmpty() == true,
                packageName = params.appPackage,
                bindAppVersion = params.bindAppVersion,
                mtzSizeInKb = 0L,
                editConfigs = editConfigs,
                rearscreenPath = params.rearscreenPath,
                source = if (params.isPreset) CardSource.PRESET else CardSource.CLOUD,
                customEditLink = false,
                isPreset = params.isPreset
            )
        }

        /**
         * 从 BackScreenCardItem 创建卡片信息
         */
        fun from(
            resourceId: String,
            item: BackScreenCardItem,
            editConfigs: List<BaseConfig>?
        ): BackScreenCardInfo {
            // Unlike the params factory, this one always sets source to MY_CARD and isPreset to
            // true, whatever the item holds.
            val localizedAppNameMap = parseJsonToMap(item.appNameMapJson)

            val localizedDescriptionMap = parseJsonToMap(item.descriptionMapJson)

            return BackScreenCardInfo(
                resourceId = resourceId,
                appName = getLocalizedValue(localizedAppNameMap),
                appNameMap = localizedAppNameMap,
                desc = getLocalizedValue(localizedDescriptionMap),
                descMap = localizedDescriptionMap,
                previewLightPath = item.previewLightPath,
                previewDarkPath = item.previewDarkPath,
                appIcon = item.appIcon,
                canEdit = editConfigs?.isNotEmpty() == true,
                packageName = item.packageName,
                bindAppVersion = item.bindAppVersion,
                mtzSizeInKb = 0L,
                editConfigs = editConfigs,
                rearscreenPath = item.rearscreenPath,
                source = CardSource.MY_CARD,
                customEditLink = false,
                isPreset = true
            )
        }

        /**
         * Looks up the key "language_country" first, then "zh_CN", then the map's first value. For
         * example, with locale fr-FR and map {"zh_CN":"A","en_US":"B"}, "fr_FR" misses and "A" is
         * returned. A locale with no country builds a key like "en_", which matches only if the
         * map has that exact key.
         */
        private fun getLocalizedValue(localizedMap: Map<String, String>): String {
            // This guard is needed because values.first() throws on an empty map.
            if (localizedMap.isEmpty()) return ""
            val locale = Locale.getDefault()
            val currentLang = "${locale.language}_${locale.country}"
            return localizedMap[currentLang] ?: localizedMap["zh_CN"] ?: localizedMap.values.first()
        }

        /**
         * 将 JSON 对象解析为字符串 Map，解析失败或为空时返回空 Map
         */
        private fun parseJsonToMap(json: String?): Map<String, String> {
            // A null or empty input returns an empty map without trying to parse.
            if (json.isNullOrEmpty()) return emptyMap()
            return try {
                val jsonObject = JSONObject(json)
                // Entries go into the LinkedHashMap in the order keys() yields them, so the "first
                // value" fallback depends on that order.
                val map = LinkedHashMap<String, String>()
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = jsonObject.optString(key, "")
                }
                map
            } catch (e: Exception) {
                // Any parsing exception, such as malformed JSON or a non-object root, yields an
                // empty map rather than propagating.
                emptyMap()
            }
        }
    }

    /**
     * 增量合并本地化数据。仅在传入的 Map 非空时覆盖对应的名称/描述及其 Map。
     */
    fun applyLocalized(appNameMap: Map<String, String>, descMap: Map<String, String>) {
        // An empty argument leaves the existing name and its map untouched, so callers can update
        // only one of the two.
        if (appNameMap.isNotEmpty()) {
            this.appNameMap = appNameMap
            val locale = Locale.getDefault()
            this.appName = appNameMap["${locale.language}_${locale.country}"]
                ?: appNameMap["zh_CN"]
                ?: appNameMap.values.first()
        }

        // The description is handled independently of the name, with the same fallback chain. The
        // map is non-empty here, so first() cannot throw.
        if (descMap.isNotEmpty()) {
            this.descMap = descMap
            val locale = Locale.getDefault()
            this.desc = descMap["${locale.language}_${locale.country}"]
                ?: descMap["zh_CN"]
                ?: descMap.values.first()
        }
    }
}
