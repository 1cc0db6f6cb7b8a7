/*
 * Holds an MMKV store with ID travel_ume_sdk_mmkv; instanceLazy creates one shared instance on
 * first access, synchronized across threads.
 */
package com.miui.personalassistant.travelservice.util

import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

class UmeMMKVHelperFaker {

    @JvmField
    val mmkv: MMKV = MMKV.mmkvWithID("travel_ume_sdk_mmkv")

    companion object {

        val instanceLazy: Lazy<UmeMMKVHelperFaker> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                UmeMMKVHelperFaker()
            }
    }
}
