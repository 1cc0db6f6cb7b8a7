package com.miui.personalassistant.picker.business.search.contract

/**
 * The action is one of the ACTION_ constants, and item may be null.
 */
interface ViewHolderActionListener<T> {

    /**
     * @param [action] 由ViewHolder发出的动作
     * @param [code] 配套[action]的参数，一般为int的参数
     * @param [item] 与[action]绑定的item
     */
    fun onPostViewHolderAction(action: Int, code: Int, item: T?)

}
