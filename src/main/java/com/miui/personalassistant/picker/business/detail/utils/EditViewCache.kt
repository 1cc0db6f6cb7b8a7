/*
 * Caches edit views by ViewPager2 adapter position and passes screen-size and dark-mode changes on
 * to them. Each change is first sent to entries implementing OnConfigurationChanged, then entries
 * of the two edit container types are flagged dirty. releaseCache calls onRelease on those
 * containers and empties the map, so views must be put back before getEditViewForPosition finds
 * them again.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.util.SparseArray
import android.view.View
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer

class EditViewCache {

    /**
     * Created on first access. Keys are adapter positions, and each position holds at most one
     * view.
     */
    private val mEditViewCache: SparseArray<View> by lazy {
        SparseArray<View>()
    }

    fun onSizeChanged( ) {
        for (index in 0..<mEditViewCache.size()) {
            mEditViewCache.keyAt(index)
            val editTarget = mEditViewCache.valueAt(index)
            if (editTarget is OnConfigurationChanged) {
                editTarget.onScreenConfigurationChanged( )
            }
        }
        // Flagging runs as a second pass, so every entry has been told of the change before any
        // container is marked dirty.
        invalidateEditContainerInternal()
    }

    fun onDarkModeChanged(darkMode: Boolean) {
        for (index in 0..<mEditViewCache.size()) {
            mEditViewCache.keyAt(index)
            val editTarget = mEditViewCache.valueAt(index)
            if (editTarget is OnConfigurationChanged) {
                editTarget.onUIModeChanged(darkMode)
            }
        }
        invalidateEditContainerInternal()
    }

    /**
     * Only the widget and MAML edit containers carry isDirty. Other cached views are left as they
     * are.
     */
    private fun invalidateEditContainerInternal() {
        for (index in 0..<mEditViewCache.size()) {
            mEditViewCache.keyAt(index)
            val editTarget = mEditViewCache.valueAt(index)
            if (editTarget is PickerDetailEditWidgetContainer) {
                editTarget.isDirty = true
            } else if (editTarget is PickerDetailEditMamlContainer) {
                editTarget.isDirty = true
            }
        }
    }

    /**
     * 根据此时的VP2 adapter position去获取对应的编辑视图
     *
     * @param position position
     * @return 获取到的编辑视图
     */
    fun getEditViewForPosition(position: Int): View? {
        // Returns null when nothing was cached for the position or after releaseCache has cleared
        // the map.
        return mEditViewCache[position]
    }

    /**
     * 根据此时的VP2 adapter position去缓存当下的编辑视图
     *
     * @param position position
     * @param editView 待缓存的试图
     */
    fun putEditViewForPosition(position: Int, editView: View) {
        // put overwrites any view already stored at this position, and the old view is dropped
        // without onRelease being called.
        mEditViewCache.put(position, editView)
    }

    /**
     * 释放缓存中的编辑容器，并清空 SparseArray 中的内容
     */
    fun releaseCache() {
        // Only the two container types get onRelease. Any other cached view is simply dropped by
        // clear.
        for (index in 0..<mEditViewCache.size()) {
            mEditViewCache.keyAt(index)
            val editTarget = mEditViewCache.valueAt(index)
            if (editTarget is PickerDetailEditWidgetContainer) {
                editTarget.onRelease()
            } else if (editTarget is PickerDetailEditMamlContainer) {
                editTarget.onRelease()
            }
        }
        mEditViewCache.clear()
    }
}
