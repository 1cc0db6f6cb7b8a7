/*
 * Room entity keyed by instanceId that bundles a nullable list of flag items with optional guide
 * data.
 */
package com.miui.personalassistant.service.zalneza.flag.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.guide.GuideData

@Keep
@Entity
data class FlagData constructor(
    @PrimaryKey
    val instanceId: String?,
    val flagList: List<FlagItemData>?,
    val guideData: GuideData?
)
