/*
 * A single-method callback that can be written as a lambda because it is a fun interface.
 */
package com.norsabex.flightsdk.internal

//当大小变化的时候需要重新设置的部分
fun interface UmeSizeChanged {
    fun onUmeSizeChanged()
}
