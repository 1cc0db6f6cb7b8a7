/*
 * Implements DataCallback by wrapping each outcome in its matching handler object: the error in
 * UIGetDataCallbackOnError, the data in UIGetDataCallbackOnSuccess.
 */
package com.miui.personalassistant.service.zalneza.common.util.callback

class UIGetDataCallback<Data> : DataCallback<Data> {
    override fun onError(err: CallbackError) {
        UIGetDataCallbackOnError(err)
    }

    override fun onSuccess(data: Data) {
        // The success handler takes Any?, so it needs no type parameter to accept any Data,
        // including null.
        UIGetDataCallbackOnSuccess(data)
    }
}
