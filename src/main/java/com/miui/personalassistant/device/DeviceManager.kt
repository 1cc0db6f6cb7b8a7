/*
 * Holds the device's screen mode as LiveData, which observers read through foldStatus. The first
 * value comes from the subclass's initScreenMode during base construction, before subclass fields
 * are set. onFoldStatusChange then switches between normal and large screen, on the main thread as
 * LiveData.setValue requires.
 */
package com.miui.personalassistant.device

import androidx.lifecycle.MutableLiveData


abstract class DeviceManager {

    private val mScreenMode = MutableLiveData<DeviceScreenMode>().apply {
        // 初始值由子类决定
        setValue(initScreenMode())
    }

    @get:JvmName("getFoldStatus")
    val foldStatus: MutableLiveData<DeviceScreenMode>
        get() {
            return mScreenMode
        }

    abstract fun initScreenMode(): DeviceScreenMode

    fun onFoldStatusChange(isNormalScreen: Boolean) {
        mScreenMode.setValue(
            if (isNormalScreen) {
                DeviceScreenMode.NormalScreen
            } else {
                DeviceScreenMode.LargeScreen
            }
        )
    }

}
