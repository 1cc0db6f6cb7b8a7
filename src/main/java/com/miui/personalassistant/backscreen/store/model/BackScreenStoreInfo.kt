package com.miui.personalassistant.backscreen.store.model

/** 卡包应用卡片的配置信息 */
data class BackScreenStoreInfo(
    val pageUuid: String = "back_screen_app_list_page",
    val pageType: Int = 18,
    val pageNum: Int = 0,
    val refreshNum: Int = 0,
    val isCompressed: Boolean = true,
    val isPersonalizedAdEnabled: Boolean = true,
    val openPersonalized: Boolean = true,
    val supportCardtypes: List<Int> = listOf(18),
    val supportCardStyles: List<Int> = listOf(1, 2, 3, 4, 5, 6, 7, 8, 100, 101, 102, 103, 104),
    val appInfosCompressedStr: String? = null,
    val componentCompressedStr: String? = null
)
