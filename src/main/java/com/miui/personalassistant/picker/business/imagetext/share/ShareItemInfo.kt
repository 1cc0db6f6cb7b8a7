package com.miui.personalassistant.picker.business.imagetext.share

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The information to describe a share item.
 *
 * @param iconRes Icon resource id of the share channel
 * @param textRes Text resource id of the share channel
 * @param shareChannel Share implement instance of the share channel
 */
data class ShareItemInfo(
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int,
    val shareChannel: ShareChannel
)
