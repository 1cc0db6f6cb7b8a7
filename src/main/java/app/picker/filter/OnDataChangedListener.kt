/*
 * Callback that receives the selection array passed to FilterPopupBinder.notifyDataChange.
 */
package app.picker.filter

/**
 * 过滤条目排布改变监听器
 */
fun interface OnDataChangedListener {
    fun onDataChanged(selectPositions: IntArray?)
}
