/*
 * Copies a card's name and description into the fragment's title and description views, and loads
 * a preview image that suits the current day or night theme into ivPreview.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.content.res.Configuration
import app.image.ImageUtil
import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo

/**
 * 卡片信息回调：刷新标题与描述，按主题选择预览图并用 app.image.ImageUtil 加载。
 */
internal class CardInfoBinder(
    private val fragment: BackScreenDetailFragment,
) : (BackScreenCardInfo) -> Unit {

    override fun invoke(cardInfo: BackScreenCardInfo) {
        fragment.tvTitle.text = cardInfo.appName
        fragment.tvDescription.text = cardInfo.desc
        // 深色模式优先使用深色预览图，缺失时回退到浅色预览图
        val isNightMode = (fragment.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        // In day mode only the light path is used, so a card that has only a dark preview shows no
        // image by day.
        val previewPath = if (isNightMode) {
            cardInfo.previewDarkPath ?: cardInfo.previewLightPath
        } else {
            cardInfo.previewLightPath
        }
        // A null or empty path skips loading, which leaves whatever image ivPreview already holds.
        if (!previewPath.isNullOrEmpty()) {
            ImageUtil.loadImageDefaults(previewPath, fragment.ivPreview)
        }
    }
}
