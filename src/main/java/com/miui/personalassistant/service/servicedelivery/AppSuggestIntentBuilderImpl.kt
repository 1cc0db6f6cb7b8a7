/*
 * Builds the single app-suggestion intent that the delivery rules can insert, and answers whether
 * and where it may be inserted. Insertion is gated by a feature flag, and the first-position
 * choice is read from the rules preference store, defaulting to false. build fills a new
 * IntentServiceInfo from fixed values plus the snapshot's title, version, download URL and topic
 * name. So the snapshot given at construction decides which card every call produces.
 */
package com.miui.personalassistant.service.servicedelivery

import com.google.gson.JsonObject
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo
import com.miui.miuiwidget.servicedelivery.bean.MamlImplInfo
import com.miui.miuiwidget.servicedelivery.rule.AppSuggestIntentBuilder
import com.miui.personalassistant.utils.FeatureFlags
import java.util.UUID

/**
 * APP 推荐意图构建器实现。
 * 构建带 MaML 卡片的 IntentServiceInfo。
 */
class AppSuggestIntentBuilderImpl(
    private val snapshot: AppSuggestSnapshotStore.Snapshot,
) : AppSuggestIntentBuilder {

    override fun isInsertAllowed(): Boolean = FeatureFlags.appSuggestEnabled

    override fun insertAtFirst(): Boolean =
        ServiceDeliveryRules.prefs.getBoolean("app_suggest_first", false)

    override fun build(): IntentServiceInfo {
        // One timestamp is taken so the validity period's start and end are measured from the same
        // instant.
        val now = System.currentTimeMillis()
        return IntentServiceInfo().apply {
            instanceId = "app_suggestion"
            intentId = "9e8df5a3f364484683629db8fa422319"
            isFeedbackEnabled = false

            intentionProperty = JsonObject().apply {
                addProperty("intentId", "9e8df5a3f364484683629db8fa422319")
                addProperty("category", "home_life")
                addProperty("subCategory", "app_suggestion")
                addProperty("name", "app_suggestion")
            }

            intentSource = 0
            intentionType = 1

            source = JsonObject().apply {
                addProperty("packageName", "com.xiaomi.zalneza")
                addProperty("sourceTypeValue", 0)
            }

            periodList = listOf(
                IntentServiceInfo.IntentionPeriod().apply {
                    startTime = now
                    // The validity window is two hours: 2 * 60 * 60 * 1000 = 7,200,000 ms after
                    // now.
                    endTime = now + 2 * 60 * 60 * 1000L
                }
            )

            ranking = JsonObject().apply {
                addProperty("score", 1.0)
                addProperty("ranking", 21)
                addProperty("confidence", 1.0)
                addProperty("rankingType", "NORMAL")
            }

            slots = JsonObject().apply {
                addProperty("isLocalDirect", "1")
            }

            extraInfo = JsonObject().apply {
                // A random UUID gives each build its own trace id, even when the snapshot is
                // unchanged.
                addProperty("traceId", "local_${UUID.randomUUID()}")
                // A null topic name becomes an empty string rather than leaving the property out.
                addProperty("topicName", snapshot.topicName ?: "")
                addProperty("domain", "personalInfo")
            }

            intentCardList = listOf(
                IntentServiceInfo.IntentCard().apply {
                    implType = 2
                    implUniqueCode = "ma_0217833206385060113011"
                    targetExposeType = 0
                    mamlImplInfo = MamlImplInfo().apply {
                        // Fully qualified so the top-level productId is used, not the same-named
                        // MamlImplInfo property that the apply receiver would otherwise supply.
                        productId = com.miui.personalassistant.service.servicedelivery.productId
                        mamlSize = "2x2"
                        // A missing title falls back to a fixed default, while a missing download
                        // URL becomes an empty string.
                        mamlTitle = snapshot.title ?: "应用建议"
                        mamlVersion = snapshot.version
                        mamlDownloadUrl = snapshot.downloadUrl ?: ""
                    }
                }
            )
        }
    }
}
