/*
 * Builds a soulmate API Intent from the app's IntentionData in one pass: each nested API object
 * (property, periods, source, extra info, ranking) is created fresh and filled field by field,
 * while plain values such as instanceId, createTime, factTime and uniqueId are assigned directly.
 * Enum-like values are chosen by comparing identifiers with the API constants, so the two sides
 * only need to agree on ids or names.
 */
package com.miui.personalassistant.service.zalneza.common

import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.xiaomi.ai.soulmate.api.intent.EventType
import com.xiaomi.ai.soulmate.api.intent.Intent
import com.xiaomi.ai.soulmate.api.intent.IntentExtraInfo
import com.xiaomi.ai.soulmate.api.intent.IntentProperty
import com.xiaomi.ai.soulmate.api.intent.IntentRanking
import com.xiaomi.ai.soulmate.api.intent.IntentSource
import com.xiaomi.ai.soulmate.api.intent.IntentType
import com.xiaomi.ai.soulmate.api.intent.Period
import com.xiaomi.ai.soulmate.api.intent.Source
import com.xiaomi.ai.soulmate.api.intent.SourceType

/**
 * 将 IntentionData 转换为 dorvovex 的 Intent
 */
object IntentConverter {

    /**
     * Copies each field into a new dorvovex Intent. Unknown enum ids fall back to defaults instead
     * of failing.
     */
    fun convertToIntent(intentionData: IntentionData): Intent {
        return Intent().apply {
            intentProperty = IntentProperty().apply {
                intentId = intentionData.property.intentId
                name = intentionData.property.name
                category = intentionData.property.category
                subCategory = intentionData.property.subCategory
            }
            // Compares the intention type's id with the API constants, so an id other than USER's
            // or COMMON's ends up the same as an explicit USER.
            intentType = when (intentionData.intentionType.id) {
                IntentType.USER.id -> IntentType.USER
                IntentType.COMMON.id -> IntentType.COMMON
                else -> IntentType.USER
            }
            // The source comes from intentionData.sourceType, and an id that is neither CLIENT's
            // nor SERVER's maps to CLIENT.
            intentSource = when (intentionData.sourceType.id) {
                IntentSource.CLIENT.id -> IntentSource.CLIENT
                IntentSource.SERVER.id -> IntentSource.SERVER
                else -> IntentSource.CLIENT
            }
            instanceId = intentionData.instanceId
            createTime = intentionData.createTime
            // For example, an id equal to PREDICTION's id yields PREDICTION, and any other id
            // yields FACT; factTime on the next line is copied either way.
            eventType = when(intentionData.eventType.id) {
                EventType.FACT.id -> EventType.FACT
                EventType.PREDICTION.id -> EventType.PREDICTION
                else -> EventType.FACT
            }
            factTime = intentionData.factTime
            // Each period becomes a new Period, so an empty periodList gives an empty validPeriod
            // list, not null.
            validPeriod = intentionData.periodList.map {
                Period().apply {
                    this.startTime = it.startTime
                    this.endTime = it.endTime
                }
            }
            slots = intentionData.slots
            source = Source().apply {
                packageName = intentionData.source.packageName
                // Here the raw sourceTypeValue is compared with the API ids, and a value that is
                // neither INTERNAL's nor THIRD_PARTY's becomes INTERNAL.
                sourceType = when(intentionData.source.sourceTypeValue) {
                    SourceType.INTERNAL.id -> SourceType.INTERNAL
                    SourceType.THIRD_PARTY.id -> SourceType.THIRD_PARTY
                    else -> SourceType.INTERNAL
                }
            }
            // Target is always cleared, because no field of intentionData feeds it.
            target = null
            extraInfo = IntentExtraInfo().apply {
                traceId = intentionData.extraInfo.traceId
                domain = intentionData.extraInfo.domain
                expId = intentionData.extraInfo.expId
                topicName = intentionData.extraInfo.topicName
            }
            ranking = IntentRanking().apply {
                ranking = intentionData.ranking.ranking
                // Unlike the other mappings, this one matches by constant name rather than id, so
                // both ranking enums must use identical names, and an unmatched name falls back to
                // NORMAL.
                rankingType = when(intentionData.ranking.rankingType.name) {
                    IntentRanking.RankingType.NORMAL.name -> IntentRanking.RankingType.NORMAL
                    IntentRanking.RankingType.PROMOTIONAL.name -> IntentRanking.RankingType.PROMOTIONAL
                    else -> IntentRanking.RankingType.NORMAL
                }
                score = intentionData.ranking.score
                confidence = intentionData.ranking.confidence
            }
            uniqueId = intentionData.uniqueId
        }
    }
}
