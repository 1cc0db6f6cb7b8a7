/*
 * Abstract base for picker list adapters over BaseMultiItemQuickAdapter with load-more support,
 * holding PickerListItem subtypes. Its holder reads the icon corner size once when created and
 * picks a preview placeholder by size type.
 */
package com.miui.personalassistant.picker.business.list.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miui.personalassistant.R
import com.chad.library.adapter.base.module.LoadMoreModule
import com.miui.personalassistant.picker.business.list.bean.PickerListItem

abstract class PickerListAdapter<T : PickerListItem> :
    BaseMultiItemQuickAdapter<T, PickerListAdapter.PickerListViewHolder>(), LoadMoreModule {

    open class PickerListViewHolder(view: View) : BaseViewHolder(view) {
        val cornerSize: Int

        init {
            cornerSize =
                view.context.resources
                    .getDimensionPixelSize(R.dimen.pa_picker_home_list_item_group_apps_icon_corner_radius)
        }

        /**
         * 1 gives the 2x2 placeholder, 2 the 4x2, and any other value, including 0, the 4x4.
         */
        fun getErrorHolderRes(type: Int): Int =
            when (type) {
                1 -> R.drawable.pa_picker_ic_preview_placeholder_2x2
                2 -> R.drawable.pa_picker_ic_preview_placeholder_4x2
                else -> R.drawable.pa_picker_ic_preview_placeholder_4x4
            }
    }
}
