/*
 * Sets a LiveData value on the main thread: directly when already there, otherwise through a
 * posted task, so no value is dropped the way postValue coalesces pending posts. A null LiveData
 * is ignored.
 */
package com.miui.personalassistant.utils

import android.os.Looper
import androidx.lifecycle.MutableLiveData

object LiveDataHelper {

    fun <T> postValueWithoutValueLost(liveData: MutableLiveData<T>?, value: T) {
        if (liveData == null) {
            return
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = value
        } else {
            ThreadDispatcher.postToMainThread {
                liveData.value = value
            }
        }
    }

}
