/*
 * Converts an IntentionData into the soulmate API's Intent by copying each field into newly built
 * API objects. Enum-like fields are matched by id, or by name for the ranking type. Any unmatched
 * value falls back to a fixed default instead of failing.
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

fun IntentionData.toIntent(): Intent {
    val data = this
    val soulEntityIntent = Intent().apply {
        intentProperty = IntentProperty().apply {
            intentId = data.property.intentId
            name = data.property.name
            category = data.property.category
            subCategory = data.property.subCategory
        }
        // The intent type is resolved from the data's intent type id
        intentType = when (data.intentionType.id) {
            // Any id other than USER's or COMMON's falls back to USER.
            IntentType.USER.id -> IntentType.USER
            IntentType.COMMON.id -> IntentType.COMMON
            else -> IntentType.USER
        }
        // Source ids that match neither constant fall back to CLIENT.
        intentSource = when (data.sourceType.id) {
            IntentSource.CLIENT.id -> IntentSource.CLIENT
            IntentSource.SERVER.id -> IntentSource.SERVER
            else -> IntentSource.CLIENT
        }
        instanceId = data.instanceId
        createTime = data.createTime
        // Event ids that match neither constant fall back to FACT.
        eventType = when (data.eventType.id) {
            EventType.FACT.id -> EventType.FACT
            EventType.PREDICTION.id -> EventType.PREDICTION
            else -> EventType.FACT
        }
        factTime = data.factTime
        // Each entry becomes a new Period with the same start and end, so an empty periodList
        // gives an empty validPeriod.
        validPeriod = data.periodList.map {
            Period().apply {
                startTime = it.startTime
                endTime = it.endTime
            }
        }
        slots = data.slots
        source = Source().apply {
            packageName = data.source.packageName
            // The match uses the raw sourceTypeValue, and unmatched values fall back to INTERNAL.
            sourceType = when (data.source.sourceTypeValue) {
                SourceType.INTERNAL.id -> SourceType.INTERNAL
                SourceType.THIRD_PARTY.id -> SourceType.THIRD_PARTY
                else -> SourceType.INTERNAL
            }
        }
        // target is always left null, because nothing in IntentionData is mapped into it.
        target = null
        extraInfo = IntentExtraInfo().apply {
            traceId = data.extraInfo.traceId
            domain = data.extraInfo.domain
            expId = data.extraInfo.expId
            topicName = data.extraInfo.topicName
        }
        ranking = IntentRanking().apply {
            ranking = data.ranking.ranking
            // The match uses the enum constant's name string, so only NORMAL and PROMOTIONAL carry
            // over and every other name becomes NORMAL.
            rankingType =
                when (data.ranking.rankingType.name) {
                    "NORMAL" ->
                        IntentRanking.RankingType.NORMAL
                    "PROMOTIONAL" ->
                        IntentRanking.RankingType.PROMOTIONAL
                    else ->
                        IntentRanking.RankingType.NORMAL
                }
            score = data.ranking.score
            confidence = data.ranking.confidence
        }
        uniqueId = data.uniqueId
    }
    return soulEntityIntent
}
