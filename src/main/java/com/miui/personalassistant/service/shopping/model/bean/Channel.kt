/*
 * A channel entry whose mutable enable flag holds its on/off state; itemType defaults to 1.
 */
package com.miui.personalassistant.service.shopping.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Channel(
    var enable: Boolean,
    val id: Int,
    val key: String,
    val name: String,
    override var itemType: Int = 1,
) : MultiItemEntity
