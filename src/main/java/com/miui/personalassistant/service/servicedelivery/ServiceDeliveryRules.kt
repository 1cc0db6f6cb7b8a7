/*
 * Holds the service delivery rule inputs and assembles a RuleConfig from the preset product ids,
 * the weather card types, the fixed intent ids and, when available, an app-suggestion builder. Its
 * prefs store also holds the app-suggestion first-position flag.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import android.content.SharedPreferences
import com.miui.miuiwidget.servicedelivery.rule.RuleConfig
import com.miui.personalassistant.PAApplication

/**
 * 服务投递自定义规则配置。
 *
 * [buildRuleConfig] 构建 RuleConfig。
 */
object ServiceDeliveryRules {

    var ruleConfig: RuleConfig? = null

    /**
     * Holds the same value the app-suggestion builder uses as its instanceId.
     */
    val intentIds: List<String> = listOf("app_suggestion")

    val prefs: SharedPreferences by lazy {
        PAApplication.instance.getSharedPreferences("service_delivery_rules", Context.MODE_PRIVATE)
    }

    fun buildRuleConfig(): RuleConfig {
        val excludeProductIds = presetProductIds.toList()

        return RuleConfig(
            excludeProductIds,
            "com.miui.personalassistant.service.zalneza.weather.widget.SmallWeatherWidgetProvider",
            weatherCardTypes,
            TodayWeatherIntentBuilder(),
            productId,
            intentIds,
            AppSuggestSnapshotStore.getSnapshot(productId)
                ?.takeIf { it.version > 0 && !it.downloadUrl.isNullOrEmpty() }
                ?.let { AppSuggestIntentBuilderImpl(it) },
        )
    }
}
