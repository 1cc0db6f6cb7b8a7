/*
 * Contract for a request that ends in either a CallbackError or a Data value; because Data is
 * declared in (contravariant), a callback typed for a supertype can be passed where a subtype's
 * callback is expected.
 */
package com.miui.personalassistant.service.zalneza.common.util.callback

interface DataCallback<in Data> {
    fun onError(err: CallbackError)
    fun onSuccess(data: Data)
}
