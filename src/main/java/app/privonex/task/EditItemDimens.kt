/*
 * Picks dimension resource ids for the edit list from three process-wide flags. The flags are
 * plain mutable fields with no synchronisation, and each getter reads them at call time. Each
 * getter returns an R.dimen id for the caller to resolve, not a pixel size.
 */
package app.privonex.task

import com.miui.personalassistant.R

/**
 * 编辑项尺寸资源的集中管理。
 */
object EditItemDimens {

    /**
     * Shared by every caller in the process, so a change here affects all later lookups.
     */
    @JvmField
    var isLargeScreen: Boolean = false
    @JvmField
    var isTablet: Boolean = false
    @JvmField
    var isPreviewEnabled: Boolean = false

    /** 是否为预览布局模式 */
    @JvmStatic
    fun isPreviewLayout(): Boolean {
        // Example: isLargeScreen false, isTablet true and isPreviewEnabled true gives preview
        // layout. Any true isLargeScreen gives false.
        return !isLargeScreen && isTablet && isPreviewEnabled
    }

    /** 编辑列表项边距 */
    @JvmStatic
    fun getListItemMargin(): Int {
        return when {
            // Preview is checked before large screen, but the two never both hold, because preview
            // requires isLargeScreen to be false.
            isPreviewLayout() -> R.dimen.pa_edit_maml_horizontal_list_item_margin_preview
            isLargeScreen -> R.dimen.pa_edit_maml_horizontal_list_item_margin_large
            else -> R.dimen.pa_edit_maml_horizontal_list_item_margin
        }
    }

    /** 标题边距 */
    @JvmStatic
    fun getTitleMarginHorizontal(): Int {
        return when {
            // Same order as getListItemMargin: preview first, then large screen, then the default
            // id.
            isPreviewLayout() -> R.dimen.pa_edit_item_title_margin_horizontal_preview
            isLargeScreen -> R.dimen.pa_edit_item_title_margin_horizontal_large
            else -> R.dimen.pa_edit_item_title_margin_horizontal
        }
    }
}
