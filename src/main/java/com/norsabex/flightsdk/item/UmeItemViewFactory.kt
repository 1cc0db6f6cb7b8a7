/*
 * Builds a ready card view for one NorsaBexInfo, or returns null when no resource provider is set.
 * createUmeItemView creates the UmeItemView, gets its holder from the provider with the new view
 * as parent, and attaches the holder. It then passes the view, holder and data to a new
 * UmeItemViewBinder, one per card.
 */
package com.norsabex.flightsdk.item

import android.content.Context
import android.view.View

import com.norsabex.flightsdk.NorsaBexInfo

object UmeItemViewFactory {
    private fun onBindUmeItemView(view: UmeItemView, holder: ItemViewHolder, data: NorsaBexInfo) {
        val viewBinder = UmeItemViewBinder()
        viewBinder.attach(
            container = view,
            holder = holder,
            data = data,
            launcher = UmeLauncher()
        )
        // Each external handler only forwards to the binder, so delete, edit, selection and resize
        // calls made on the view reach this card's binder. bind runs last, after attach.
        view.setExternalDeleteAchieve(object : UmeDeleteAchieve {
            override fun delete(): Boolean {
                return viewBinder.delete()
            }
        })
        view.setExternalEditAchieve(object : UmeEditAchieve {
            override fun select(checked: Boolean) {
                viewBinder.select(checked)
            }

            override fun setEditMode(isEditMode: Boolean) {
                viewBinder.setEditMode(isEditMode)
            }

        })
        view.setExternalConfigAchieve(object : UmeConfigAchieve {
            override fun onScreenSizeChanged() {
                viewBinder.onScreenSizeChanged()
            }

        })
        viewBinder.bind()
    }

    fun createUmeItemView(context: Context, data: NorsaBexInfo): View? {
        val provider = UmeItemManager.resourceProvider ?: return null
        val view = UmeItemView(context)
        val holder = provider.provideItemView(view)
        view.attach(holder)
        onBindUmeItemView(view, holder, data)
        return view
    }
}
