/*
 * A FrameLayout that hosts the view of one ItemViewHolder and routes card events between the host
 * list and externally supplied behaviours. attach must run before the dark-mode or size callbacks,
 * because those pass the lateinit holder to UmeItemManager's resource provider. Selection and edit
 * mode go to the external edit implementation, deletion goes to the delete implementation, and
 * size changes also go to the config implementation; each call is skipped when its target is
 * unset. Events from the child reach the operation listener with this container as the view.
 */
package com.norsabex.flightsdk.item

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout

/**
 * 通用化的Item容器，承载ItemViewHolder的视图
 */
class UmeItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet),
    UmeSizeChanged,
    UmeDarkModeChanged,
    UmeExternalTransit,
    UmeDeleteOperation,
    UmeItemCheckOperation,
    UmeItemOperationListener {
    private val TAG = "Travel.UmeItemView"
    private var mSelected = false
    /**
     * Reading this before attach throws UninitializedPropertyAccessException, but only when a
     * provider is set, since the null check comes first.
     */
    private lateinit var mHolder: ItemViewHolder
    private var mOperationListener: UmeItemOperationListener? = null

    /**
     * 外部交互实现
     */
    private var mExternalEditAchieve: UmeEditAchieve? = null
    private var mExternalDeleteAchieve: UmeDeleteAchieve? = null
    private var mExternalConfigAchieve: UmeConfigAchieve? = null

    /**
     * 外部位置的缓存
     */
    var layoutPosition: Int = -1

    fun attach(holder: ItemViewHolder) {
        mHolder = holder
        // Calling attach again adds another child view; adding a view that already has a parent
        // throws IllegalStateException.
        addView(holder.itemView)
    }

    override fun onUmeDarkModeChanged() {
        val pvd = UmeItemManager.resourceProvider ?: run {
            Log.e(TAG, "onUmeDarkModeChanged failed: provider = null")
            return
        }
        pvd.onItemViewDarkModeChanged(mHolder)
    }

    override fun onUmeSizeChanged() {
        val pvd = UmeItemManager.resourceProvider ?: run {
            Log.e(TAG, "onUmeSizeChanged failed: provider = null")
            return
        }
        pvd.onItemViewSizeChanged(mHolder)
        // Runs only after the provider step, so with no provider the config implementation is not
        // told either.
        mExternalConfigAchieve?.onScreenSizeChanged()
    }

    /**
     * 设置选中
     */
    override fun selectUmeItem(value: Boolean) {
        // The flag is stored before the call is forwarded, so isItemSelected stays accurate even
        // with no edit implementation.
        mSelected = value
        mExternalEditAchieve?.select(value)
    }

    override fun isItemSelected(): Boolean = mSelected

    /**
     * 设置编辑模式
     */
    override fun setEditMode(value: Boolean) {
        mExternalEditAchieve?.setEditMode(value)
    }

    /**
     * 设置选中监听器
     */
    override fun setOperationListener(listener: UmeItemOperationListener?) {
        mOperationListener = listener
    }

    /**
     * Returns false when no delete implementation is set.
     */
    override fun deleteUmeItem() = mExternalDeleteAchieve?.delete() ?: false

    override fun onUmeEditModeChanged(value: Boolean) {
        mOperationListener?.onUmeEditModeChanged(value)
    }

    override fun onUmeSelectChanged(child: View, value: Boolean) {
        // The child argument is dropped, and this container is reported as the view instead.
        mOperationListener?.onUmeSelectChanged(this, value)
    }

    override fun setExternalConfigAchieve(externalConfigAchieve: UmeConfigAchieve) {
        this.mExternalConfigAchieve = externalConfigAchieve
    }

    override fun setExternalDeleteAchieve(externalDeleteAchieve: UmeDeleteAchieve) {
        this.mExternalDeleteAchieve = externalDeleteAchieve
    }

    override fun setExternalEditAchieve(externalEditAchieve: UmeEditAchieve) {
        this.mExternalEditAchieve = externalEditAchieve
    }
}
