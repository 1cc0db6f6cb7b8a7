package com.miui.personalassistant.maml.update.entity

import com.miui.maml.widget.edit.MamlWidget

/**
 * des: result of update.
 */
data class UpdateResult(
    var productId: String? = null,
    var version: Int = 0,
    var newWidgetList: List<MamlWidget>? = null
)
