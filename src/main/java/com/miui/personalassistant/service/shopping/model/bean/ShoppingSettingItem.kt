/*
 * Holds one action entry for a settings list, in group 2 by default. Its click listener is set
 * after construction, and the getter logs an error and returns null if none was set.
 */
package com.miui.personalassistant.service.shopping.model.bean

import android.util.Log
import android.view.View

/**
 * 购物车-设置列表-操作中的数据类
 */
data class ShoppingSettingItem(
        val settingName: String,
        override val groupId: Int = 2,
) : ShoppingBaseItem(groupId) {

    /**
     * This is kept out of the constructor, so equality and copy ignore it, and copies lose the
     * listener.
     */
    private var mOnClickListener: View.OnClickListener? = null
    private val TAG = "ShoppingSettingItem"

    fun getOnClickListener(): View.OnClickListener? {
        val listener = mOnClickListener
        if (listener == null) {
            Log.e(TAG, "ShoppingSettingItem $settingName getOnClickListener is null")
            return null
        }
        return listener
    }

    fun setClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }
}
