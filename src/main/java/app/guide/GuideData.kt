package app.guide

/**
 * 引导数据
 */
data class GuideData(
    val title: String?,
    val sub_title: String?,
    val bg_img: String?,
    val bg_img_dark: String?,
    val insert_img: String?,
    val insert_img_dark: String?,
    val button_icon: String?,
    val button_icon_dark: String?,
)
