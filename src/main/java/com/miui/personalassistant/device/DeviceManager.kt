package com.miui.personalassistant.device

import androidx.lifecycle.b0_2

abstract class DeviceManager {

    /**
     * Seeded from the abstract initScreenMode during construction, so subclasses must not rely on
     * their own fields there.
     */
    private val mScreenMode = b0_2<DeviceScreenMode>().apply {
        // 初始值由子类决定
        k(initScreenMode())
    }

    @get:JvmName("getFoldStatus")
    val foldStatus: b0_2<DeviceScreenMode>
        get() {
            return mScreenMode
        }

    abstract fun initScreenMode(): DeviceScreenMode

    fun onFoldStatusChange(isNormalScreen: Boolean) {
        mScreenMode.k(
            if (isNormalScreen) {
                DeviceScreenMode.NormalScreen
            } else {
                DeviceScreenMode.LargeScreen
            }
        )
    }

}
