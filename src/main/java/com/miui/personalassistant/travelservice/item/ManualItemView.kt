/*
 * A FrameLayout list item that holds an ItemViewHolder and optional delete, config and edit
 * handlers, and relays item events to an outer TravelItemOperationListener. Edit-mode requests go
 * only to externalEditAchieve. If a handler or listener is not set, the matching call does nothing
 * and gives no error.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder

class ManualItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), TravelItemOperationListener {
    /**
     * Must be assigned before it is read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var holder: ItemViewHolder
    var operationListener: TravelItemOperationListener? = null
    /**
     * The handlers are plain Java fields, so Java code can read or assign them directly, including
     * to null.
     */
    @JvmField
    var externalDeleteAchieve: ExternalDeleteAchieve? = null
    @JvmField
    var externalConfigAchieve: ExternalConfigAchieve? = null
    @JvmField
    var externalEditAchieve: ExternalEditAchieve? = null

    /**
     * 记录布局位置
     */
    var layoutPosition = -1

    override fun onEditStarted() {
        operationListener?.onEditStarted()
    }

    /**
     * Reports this item view instead of the child it was given, so the outer listener sees the
     * whole item as the element that changed.
     */
    override fun onChildStateChanged(child: View, checked: Boolean) {
        operationListener?.onChildStateChanged(this, checked)
    }

    fun setEditMode(activate: Boolean) {
        externalEditAchieve?.setEditMode(activate)
    }

    /**
     * These setters accept only non-null values; to clear a handler, assign null to the field
     * directly.
     */
    fun setExternalConfigAchieve(externalConfigAchieve: ExternalConfigAchieve) {
        this.externalConfigAchieve = externalConfigAchieve
    }

    fun setExternalDeleteAchieve(externalDeleteAchieve: ExternalDeleteAchieve) {
        this.externalDeleteAchieve = externalDeleteAchieve
    }

    fun setExternalEditAchieve(externalEditAchieve: ExternalEditAchieve) {
        this.externalEditAchieve = externalEditAchieve
    }
}
