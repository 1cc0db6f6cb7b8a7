/*
 * Bundles AnniversaryInfo entries with an instanceId, a guide flag and an AnniversaryType. Each
 * new object gets its own ArrayList, but copy() shares the same list.
 */
package com.miui.personalassistant.service.aireco.anniversary.entity

import androidx.annotation.Keep
import com.miui.personalassistant.service.aireco.anniversary.comm.AnniversaryType

@Keep
data class AnniversaryWidgetData(
    var instanceId: String = "",
    var isGuide: Boolean = false,
    var anniversaryType: AnniversaryType = AnniversaryType.NOTHING,
    var anniversaryList: MutableList<AnniversaryInfo> = ArrayList()
)
