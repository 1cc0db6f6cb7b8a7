package com.miui.personalassistant.picker.business.list.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * An entry of a picker list (app list, suits, MaMl list, search center): its itemType picks the view
 * type the list's adapter shows it with.
 */
interface PickerListItem : MultiItemEntity {
    override val itemType: Int
}
