/*
 * Hosts an ItemViewHolder's view inside a FrameLayout and relays SDK events to it. Size and
 * dark-mode changes go to UmeItemManager.resourceProvider with the holder. Select, edit-mode and
 * delete calls go to components injected through the setters, and edit-mode and selection events
 * reach an optional operation listener. Every injected component is nullable, so calls that use
 * one do nothing until it is set.
 */
package com.norsabex.flightsdk.external.travelitem

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.norsabex.flightsdk.internal.UmeConfigAchieve
import com.norsabex.flightsdk.internal.UmeDarkModeChanged
import com.norsabex.flightsdk.internal.UmeDeleteAchieve
import com.norsabex.flightsdk.internal.UmeDeleteOperation
import com.norsabex.flightsdk.internal.UmeEditAchieve
import com.norsabex.flightsdk.internal.UmeExternalTransit
import com.norsabex.flightsdk.internal.UmeItemCheckOperation
import com.norsabex.flightsdk.internal.UmeItemOperationListener
import com.norsabex.flightsdk.internal.UmeSizeChanged

class UmeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), UmeSizeChanged, UmeDarkModeChanged,
    UmeExternalTransit, UmeDeleteOperation, UmeItemCheckOperation, UmeItemOperationListener {
    private val TAG = "UmeSDK_UmeItemView"

    /** 该视图的位置  */
    var layoutPosition = -1

    /** 记录绑定holder的引用  */
    private lateinit var mHolder: ItemViewHolder

    /** 是否被勾选  */
    private var mSelected = false

    /** 外界配置辅助组件  */
    private var mExternalConfigAchieve: UmeConfigAchieve? = null

    /** 外界删除辅助组件  */
    private var mExternalDeleteAchieve: UmeDeleteAchieve? = null

    /** 外界编辑辅助组件  */
    private var mExternalEditAchieve: UmeEditAchieve? = null

    /** 操作回调监听  */
    private var mOperationListener: UmeItemOperationListener? = null

    /** 绑定 ItemViewHolder  */
    fun attach(holder: ItemViewHolder) {
        // attach must run before onUmeDarkModeChanged or onUmeSizeChanged, because both read the
        // lateinit mHolder and would throw if it is unset.
        mHolder = holder
        // The holder's itemView must have no parent yet, or addView throws.
        addView(mHolder.itemView)
    }

    override fun deleteUmeItem(): Boolean {
        // Returns the delete component's result, or false when none is set.
        mExternalDeleteAchieve?.let {
            return it.delete()
        }
        return false
    }

    override fun isItemSelected(): Boolean {
        return mSelected
    }

    override fun onUmeDarkModeChanged() {
        // A missing provider is logged and the change is skipped.
        val provider = UmeItemManager.resourceProvider ?: run {
            Log.e(TAG, "onUmeDarkModeChanged failed: provider = null")
            return
        }
        provider.onItemViewDarkModeChanged(mHolder)
    }

    override fun onUmeEditModeChanged(editMode: Boolean) {
        mOperationListener?.onUmeEditModeChanged(editMode)
    }

    override fun onUmeSelectChanged(child: View, selected: Boolean) {
        // The incoming child is ignored; the listener always receives this wrapper view.
        mOperationListener?.onUmeSelectChanged(this, selected)
    }

    override fun onUmeSizeChanged() {
        val provider = UmeItemManager.resourceProvider ?: run {
            Log.e(TAG, "onUmeSizeChanged failed: provider = null")
            return
        }
        provider.onItemViewSizeChanged(mHolder)
        // The config component is notified only after the provider call, so a null provider skips
        // it too.
        mExternalConfigAchieve?.onScreenSizeChanged()
    }

    override fun selectUmeItem(select: Boolean) {
        // mSelected changes even without an edit component, so isItemSelected reports the last
        // value passed here.
        mSelected = select
        mExternalEditAchieve?.select(select)
    }

    override fun setEditMode(isEdit: Boolean) {
        mExternalEditAchieve?.setEditMode(isEdit)
    }

    override fun setExternalConfigAchieve(externalConfigAchieve: UmeConfigAchieve) {
        mExternalConfigAchieve = externalConfigAchieve
    }

    override fun setExternalDeleteAchieve(externalDeleteAchieve: UmeDeleteAchieve) {
        mExternalDeleteAchieve = externalDeleteAchieve
    }

    override fun setExternalEditAchieve(externalEditAchieve: UmeEditAchieve) {
        mExternalEditAchieve = externalEditAchieve
    }

    override fun setOperationListener(listener: UmeItemOperationListener?) {
        mOperationListener = listener
    }

}
