/*
 * Resolves the Xiaomi account OpenID in three ways: the account name read directly, a value cached
 * in MMKV under that name as key, and that cached value with a blocking network fallback. Each
 * returns an empty string instead of null when there is no application callback, no account or no
 * value.
 */
@file:JvmName("TravelCpInfoHolderKt")

package com.miui.personalassistant.travelservice.datacenter.authority

import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.travel.network.TravelRequestManager
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import miui.accounts.ExtraAccountManager
import kotlinx.coroutines.runBlocking

/**
 * 返回XiaomiAccountOpenID 同步返回 保证不为null
 */
fun getXiaomiAccountOpenId(): String {
    return TravelCenter.applicationCallback?.run {
        ExtraAccountManager.getXiaomiAccount(PAApplication.instance)?.name
    } ?: ""
}

/**
 * Reads the MMKV string keyed by the account name; no account or no stored value gives "".
 */
fun getCachedXiaomiAccountOpenId(): String {
    return getXiaomiAccountOpenId().run {
        if (isNotEmpty()) {
            TravelMMKVHelper.getInstance().getString(this)
        } else {
            ""
        }
    } ?: ""
}

/**
 * 返回XiaomiAccountOpenID 缓存为空时阻塞请求 保证不为null
 */
fun getXiaomiAccountOpenIdBg(): String {
    Log.d("travelService_TravelCpInfoHolder", "getXiaomiAccountOpenIdBg")
    return getXiaomiAccountOpenId().run {
        if (isNotEmpty()) {
            TravelMMKVHelper.getInstance().getString(this)
                ?.takeIf { it.isNotEmpty() }?.run {
                    this
                } ?: try {
                    // When the cached value is missing or empty, runBlocking holds the calling
                    // thread until the request returns; a missing callback or any exception yields
                    // "".
                    runBlocking {
                        TravelCenter.applicationCallback?.let {
                            TravelRequestManager.getOpenIdOrEmpty()
                        } ?: ""
                    }
                } catch (e: Exception) {
                    Log.w("travelService_TravelCpInfoHolder", "getXiaomiAccountOpenIdBg error " + e.message)
                    ""
                }
        } else {
            ""
        }
    }
}
