/*
 * Holds one switchable channel entry for a settings list, built by Gson, with the JSON "name"
 * field read into title. A checked-change listener is attached after construction and read back
 * through the getter below.
 */
package com.miui.personalassistant.service.shopping.model.bean

import android.util.Log
import android.widget.CompoundButton
import com.google.gson.annotations.SerializedName

/**
 * 购物车-设置列表-控制选项中的数据类
 */
data class ShoppingAppItem(
    val id: Int,
    @SerializedName("name") val title: String,
    var enable: Boolean,
    val key: String,
    override var groupId: Int = 1,
) : ShoppingBaseItem(groupId) {

    /**
     * This is declared in the class body, so equals, hashCode, toString and copy ignore it, and a
     * copied item starts with no listener.
     */
    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null
    private val TAG = "ShoppingAppItem"

    /**
     * Logs an error and returns null when no listener has been set, so callers must handle null.
     */
    fun getOnCheckedChangeListener(): OnCheckedChangeListener? {
        val listener = mOnCheckedChangeListener
        if (listener == null) {
            Log.e(TAG, "ShoppingAppItem $title getOnCheckedChangeListener is null")
            return null
        }
        return listener
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        mOnCheckedChangeListener = listener
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean, position: Int)
    }
}
