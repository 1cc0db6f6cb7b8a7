/*
 * Holds static lookup tables for migrated shortcuts: a lazily built map from old IDs to MAML
 * archive URLs, a set of the same old IDs, and a map from productId to drawable resources. The URL
 * lookup method does not read any of these tables. It reads the current ShortcutMigrationConfig
 * snapshot instead, so it returns non-empty results only after ShortcutMigrationConfig.load has
 * succeeded.
 */
package app.shortcut2

import android.util.Log
import com.miui.personalassistant.R

/**
 * 维护迁移快捷方式的 MAML 下载地址及内置资源图标。
 */
object MamlDownloadRegistry {

    /**
     * The map is built on the first read of mamlDownloadUrls through the by-delegation below, not
     * when the object is initialized. Kotlin's default lazy mode synchronizes that first build
     * across threads.
     */
    private val urlLazy = lazy {
        // The keys are the same seven old IDs listed in specialIds. The two collections are kept
        // separately, so adding an ID to one does not add it to the other.
        mapOf(
            "66" to "https://downloads.example/maml/66.zip",
            "67" to "https://downloads.example/maml/67.zip",
            "170" to "https://downloads.example/maml/170.zip",
            "230" to "https://downloads.example/maml/230.zip",
            "232" to "https://downloads.example/maml/232.zip",
            "270" to "https://downloads.example/maml/270.zip",
            "271" to "https://downloads.example/maml/271.zip"
        )
    }

    /**
     * 基础下载地址注册表（oldId -> url）。
     */
    val mamlDownloadUrls: Map<String, String> by urlLazy

    /**
     * 特殊 oldId 集合。
     */
    val specialIds: Set<String> = setOf(
        "66", "67", "170", "230", "232", "270", "271"
    )

    /**
     * productId -> 内置资源 drawable。
     */
    val drawableByProductId: Map<String, Int> = mapOf(
        "9fc2e7e5-48fe-4a28-827e-edc801af01e7" to R.drawable.pa_alipay_city_service,
        "f18d8443-1bc1-4ab7-af72-1967ff7cec7c" to R.drawable.pa_alipay_life_pay,
        "cc3c4ab7-3f2a-4516-9ecc-f714217d5918" to R.drawable.pa_alipay_collect,
        "aa467eae-e517-4e2a-a304-8762b95e00d5" to R.drawable.pa_alipay_bus,
        "c167a8a8-8ed3-40e6-b827-26729f79b4bb" to R.drawable.pa_wechat_group_collect,
        "844435a8-e3b7-43de-8907-9954a0c701a7" to R.drawable.pa_system_memory_clean,
        "f53c1ea7-5eb3-45cc-bc86-93b2647ae550" to R.drawable.pa_system_trash_clean,
        "dc9122ab-4d7d-4896-936f-bc45a61f8aa8" to R.drawable.pa_system_note,
        "fb6f92f7-b5cc-4cd4-ab7a-f94ad2ae7291" to R.drawable.pa_system_currency,
        "e3e2a259-1951-482a-a644-f2edbed32d16" to R.drawable.pa_system_recording,
        "62f9d83a-9ca5-4d22-8cd4-16a9951eb21d" to R.drawable.pa_calendar_event,
        "bbc12fce-bafb-476f-b159-f24d2b02aaa1" to R.drawable.pa_system_calculator,
        "11164709-6ca4-4aca-8f3a-c369c0f3b6e0" to R.drawable.pa_wallet_door,
        "41440283-5047-4a98-a751-0d56c8d78619" to R.drawable.pa_wallet_traffic,
        "d64565d5-5805-4fe8-8137-ae8e868edf8c" to R.drawable.pa_baidu_violations,
        "0fbcd65a-aaf5-487f-9736-9958d97f25ed" to R.drawable.pa_baidu_parking,
        "396e7c60-6e2c-4e92-b124-3c14a6871ee8" to R.drawable.pa_alipay_movies,
        "a037a41f-1682-4220-946e-73af7d4caded" to R.drawable.pa_xiaomi_charity,
        "f0fef248-74a5-45f7-a262-119a04d9f721" to R.drawable.pa_alipay_hospital,
        "00625f06-e8a4-4d66-9015-e7d605679740" to R.drawable.pa_alipay_12123,
        "529ccd9e-0857-4864-bec4-8a8f2f10e1ee" to R.drawable.pa_alipay_express,
        "c983d619-ffdc-4ed3-8e19-0e94d15a9d27" to R.drawable.pa_taobao_scan,
        "56bf9fc6-06bc-44d5-a118-498b5d984c16" to R.drawable.pa_autohome_fuel,
        "41c40951-1fb5-4fe0-9ffd-4c37f4e58ad2" to R.drawable.pa_alipay_pay,
        "03236368-7409-4ec8-9a07-e60c721e9f03" to R.drawable.pa_mi_pay,
        "8b042fc3-6801-4c22-b359-a1327455ce89" to R.drawable.pa_wechat_collect,
        "38773147-0247-46bb-84fe-a0a6bc58cee2" to R.drawable.pa_wechat_pay,
        "e7f8391d-3599-4045-8c3c-d182c0199fee" to R.drawable.pa_wechat_card,
        "acc42926-12bc-47c2-83ad-690355311fe1" to R.drawable.pa_system_translate,
        "11d23d26-5ffd-4094-a0e4-304eccfb4bb1" to R.drawable.pa_system_document,
        "d8cb36d6-52d4-46ba-89fc-85cd31793619" to R.drawable.pa_system_scanner,
        "aeba8e94-af97-4590-bdcc-a9a147516846" to R.drawable.pa_alipay_scan,
        "07cc23d5-f735-4f74-b9b6-92bb4439093b" to R.drawable.pa_wechat_scan,
        "e06eb7d3-316f-4076-80e1-1c3110338927" to R.drawable.pa_recognize_music,
        "431eb3da-8d87-4b24-a6a2-e60ad83e3825" to R.drawable.pa_tencent_video,
        "1e156018-4b2d-43a0-8d29-e846e0005f05" to R.drawable.pa_weibo,
        "5ba62274-4a28-4407-8659-f2939c0427b3" to R.drawable.pa_kuaishou_featured,
        "75ce1f99-957a-4cd6-a355-c1f90aa44543" to R.drawable.pa_kuaishou_trending,
        "effb2d14-3105-44db-b33a-c31fc9447b0f" to R.drawable.pa_wechat_moments,
        "a3ea6ed0-bcd4-465b-8252-beada7f9b2f3" to R.drawable.pa_youku_history,
        "9e44c321-3cff-4b58-acd5-8fafb2070ad5" to R.drawable.pa_wechat_boarding,
    )

    /**
     * 根据 productId 返回迁移配置中的 MAML 下载地址；未找到时返回空字符串。
     */
    fun getMamlDownloadUrl(productId: String): String {
        // Logging happens on every call, including lookups that find nothing.
        Log.d("MigrationDebug", "getMamlDownloadUrl: $productId")
        // Reads the volatile config field once. Until load succeeds, that field holds empty maps,
        // so every productId misses and the method falls through to the empty string.
        val item = ShortcutMigrationConfig.config.productIdToItemMap[productId]
        // An empty string comes back both when productId is unknown and when its JSON entry had no
        // mamlDownloadUrl, because load defaults that field to empty. An unknown id and a known id
        // without a URL therefore give the same result.
        return item?.mamlDownloadUrl ?: ""
    }
}
