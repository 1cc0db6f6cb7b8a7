/*
 * Assembles the service delivery rule configuration from the preset product ids, the weather
 * reminder intent builder, the app id, fixed widget and suggestion keys, and an optional product
 * snapshot. The snapshot comes from the cache when that entry is usable. Otherwise it comes from
 * the highest numbered local MaML resource folder, and with neither it is absent.
 */
package com.miui.personalassistant.service.servicedelivery

import com.miui.miuiwidget.servicedelivery.rule.RuleConfig
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.business.list.PickerListItem
import com.miui.personalassistant.service.zalneza.setting.ui.WeatherReminderIntentBuilder
import java.io.File

object ServiceDeliveryRuleProvider {

    var ruleConfig: RuleConfig? = null

    val widgetKeys = listOf("weather", "today_usual_weather_reminder")
    val suggestionKeys = listOf("app_suggestion")

    fun buildRuleConfig(): RuleConfig {
        val presetIds = presetProductIds.toList()
        val intentHandler = WeatherReminderIntentBuilder()
        val appId = getAppId()
        // A cached snapshot is kept only when its version is above 0 and its download URL is
        // non-empty. The local fallback carries just the version, with the other fields null.
        val snapshot = ProductSnapshotCache.getSnapshot(getAppId())
            ?.takeIf { snap ->
                snap.version > 0 &&
                    !snap.downloadUrl.isNullOrEmpty()
            }
            ?: findLocalResVersion()
                .takeIf { it > 0 }
                ?.let { ProductSnapshotCache.Snapshot(it, null, null, null) }
        return RuleConfig(
            presetIds,
            "com.miui.personalassistant.service.zalneza.weather.widget.SmallWeatherWidgetProvider",
            widgetKeys,
            intentHandler,
            appId,
            suggestionKeys,
            snapshot?.let { PickerListItem(it) },
        )
    }

    /**
     * Highest numeric version directory under the local MaML resource folder, or 0 if none.
     */
    private fun findLocalResVersion(): Int {
        var version = 0
        try {
            // The folder is maml/res/0/ plus the getAppId() value under the files dir. For
            // example, subfolders 3, 12 and tmp give version 12.
            val resDir = File(PAApplication.instance.filesDir, "maml/res/0/" + getAppId())
            if (resDir.exists() && resDir.isDirectory) {
                val files = resDir.listFiles()
                if (files != null) {
                    // Only subfolders whose names parse to positive integers count. When no such
                    // subfolder exists, the result is 0.
                    version = files.asSequence()
                        .filter { it.isDirectory }
                        .mapNotNull(FileNameExtractor())
                        .filter { it > 0 }
                        .maxOrNull() ?: 0
                }
            }
        } catch (e: Exception) {
            // An unreadable resource folder counts as no local version.
        }
        return version
    }
}
