/*
 * Lets callers open and close a deletion session by forwarding to UmeDataDeleter.
 */
package com.norsabex.flightsdk

object UmeDataDeleterExternal {

    /**
     * 开始记录用户删除的行程
     */
    fun startDelete() {
        UmeDataDeleter.startDelete()
    }

    /**
     * 结束记录并保存用户删除的行程, 与 startDelete 对应
     */
    fun endDelete() {
        UmeDataDeleter.endDelete()
    }
}
