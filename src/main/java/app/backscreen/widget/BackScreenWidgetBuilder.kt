/*
 * Packs a back-screen card's metadata and its resolved file paths into a Bundle, then wraps that
 * Bundle with the rear-screen path in a Widget. The card's app-name and description maps are
 * stored as JSON strings.
 */
package app.backscreen.widget

import android.os.Bundle
import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo
import com.xiaomi.subscreencenter.service.Widget
import org.json.JSONObject

object BackScreenWidgetBuilder {

    /**
     * 构建 Widget 对象
     */
    @JvmStatic
    fun createWidget(
        cardInfo: BackScreenCardInfo,
        resourceId: String,
        rearscreenPath: String,
        appIconPath: String,
        previewLightPath: String,
        previewDarkPath: String
    ): Widget {
        val appNameMap = cardInfo.appNameMap
        // JSONObject(Map) turns each map entry into a JSON member, so the Bundle gets a single
        // string holding every language's name.
        val appNameMapJson = JSONObject(appNameMap).toString()

        val descMap = cardInfo.descMap
        val descMapJson = JSONObject(descMap).toString()

        val data = Bundle().apply {
            putBoolean("isPreset", cardInfo.isPreset)
            putString("description", descMapJson)
            putString("previewDarkPath", previewDarkPath)
            // A null package name is stored as an empty string rather than being left out.
            putString("bindApp", cardInfo.packageName.orEmpty())
            putString("resId", resourceId)
            putString("appName", appNameMapJson)
            putInt("appCardType", 1)
            putString("appIconPath", appIconPath)
            putString("previewLightPath", previewLightPath)
        }

        return Widget(data, rearscreenPath)
    }
}
