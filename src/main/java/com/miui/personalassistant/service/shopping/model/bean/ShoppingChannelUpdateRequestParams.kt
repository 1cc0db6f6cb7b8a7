/*
 * Request body that gives, for each channel id, the enable state to apply, nested under info.
 */
package com.miui.personalassistant.service.shopping.model.bean

data class ShoppingChannelUpdateRequestParams(
        val info: Info,
) {
    data class Info(
            val channels: List<ChannelPatch>,
    )

    data class ChannelPatch(
            val id: Int,
            val enable: Boolean,
    )
}
