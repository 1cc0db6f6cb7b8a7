/*
 * Builds the card view for one NorsaBexInfo item. createUmeItemView wraps a new UmeItemView around
 * the holder that the injected resource provider returns. onBindUmeItemView then creates a
 * UmeItemViewBinder with its own UmeLauncher. It routes the view's delete, edit, select and
 * screen-size callbacks to that binder before calling bind. When no provider has been set, no view
 * is built and null is returned.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import android.view.View
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder
import com.norsabex.flightsdk.external.travelitem.UmeItemManager
import com.norsabex.flightsdk.external.travelitem.UmeItemView
import com.norsabex.flightsdk.external.travelitem.UmeItemViewBinder

object UmeItemViewFactory {

    /**
     * Each call creates a new binder and a new UmeLauncher, so every card keeps its own
     * pending-launch state. The external callbacks only forward to the binder, and delete returns
     * whatever the binder's delete reports.
     */
    private fun onBindUmeItemView(umeItemView: UmeItemView, itemViewHolder: ItemViewHolder, data: NorsaBexInfo) {
        val umeItemViewBinder = UmeItemViewBinder()
        umeItemViewBinder.attach(umeItemView, itemViewHolder, data, UmeLauncher())

        umeItemView.setExternalDeleteAchieve(object :UmeDeleteAchieve {
            override fun delete(): Boolean {
                return umeItemViewBinder.delete()
            }
        })

        umeItemView.setExternalEditAchieve(object :UmeEditAchieve {
            override fun setEditMode(editMode: Boolean) {
                umeItemViewBinder.setEditMode(editMode)
            }

            override fun select(needSelected: Boolean) {
                umeItemViewBinder.select(needSelected)
            }
        })

        umeItemView.setExternalConfigAchieve(object : UmeConfigAchieve {
            override fun onScreenSizeChanged() {
                umeItemViewBinder.onScreenSizeChanged()
            }
        })

        umeItemViewBinder.bind()
    }

    /**
     * 卡片工厂，负责生成和绑定卡片 view
     *
     * @param context
     */
    fun createUmeItemView(context: Context, data: NorsaBexInfo): View? {
        // 2. 读取用户注入的Provider
        val umeItemViewResourceProvider =
            UmeItemManager.resourceProvider ?: return null
        // 3. 创建UmeItemView，并加载卡片UI
        val umeItemView = UmeItemView(context)
        // The same holder is attached to the view and then handed to the binder, so both work on
        // one set of inflated views.
        val itemViewHolder = umeItemViewResourceProvider.provideItemView(umeItemView)
        umeItemView.attach(itemViewHolder)
        onBindUmeItemView(umeItemView, itemViewHolder, data)
        return umeItemView
    }
}
