/*
 * Caches the bind info of two travel providers, crgt and ume, in atomic references and tells
 * registered listeners when a bind status changes. getTravelCpInfoList serves the cached pair
 * unless a reload is requested or a persisted force-refresh flag is set. Otherwise it loads the
 * list over the network, picks entries by cpCode, may start the ume SDK and passes both entries to
 * setCpBindInfo. setCpBindInfo and clearTravelCpBindInfoCache both notify listeners and update the
 * authority flags in TravelNotificationConstantUtil, so those flags follow what is cached.
 */
package com.miui.personalassistant.travelservice.datacenter.authority

import android.util.Log
import com.miui.launcher.overlay.server.pane.StringLogUtils
import com.miui.miuiwidget.servicedelivery.view.LogUtil
import com.miui.personalassistant.service.travel.network.TravelRequestManager
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.norsabex.flightsdk.external.util.TravelNotificationConstantUtil
import java.util.concurrent.atomic.AtomicReference
import travel.UmeSdkInitializer

/**
 * 旅行第三方cp绑定信息缓存
 */
class TravelCpInfoHolder {

    /**
     * Cached entry whose cpCode was "12306"; it stays null until a load sets it or after a clear,
     * and isCrgtAuthority reads null as not authorised.
     */
    val crgtBindInfo = AtomicReference<TravelCpBindInfo>()

    val umeBindInfo = AtomicReference<TravelCpBindInfo>()

    /**
     * Callers add to this list directly; listeners are called on the calling thread, in insertion
     * order, from both setCpBindInfo and clearTravelCpBindInfoCache.
     */
    val listeners = ArrayList<OnTravelCpBindStatusChangeListener>()

    /**
     * 清理旅行第三方cp绑定Info缓存
     * @param isTrip 清理crgt旅行第三方绑定Info缓存
     * @param isUme 清理ume旅行第三方绑定Info缓存
     */
    fun clearTravelCpBindInfoCache(isTrip: Boolean = true, isUme: Boolean = true) {
        Log.i(TAG, "clearTravelCpBindInfoCache isTrip $isTrip isUme $isUme")
        // Only a non-null entry is cleared, so a second clear in a row notifies nobody; listeners
        // receive status 0.
        if (isTrip && crgtBindInfo.get() != null) {
            crgtBindInfo.set(null)

            TravelNotificationConstantUtil.updateIsCrgtAuthority(false)
            listeners.forEach { listener ->
                listener.onCrgtBindStatusChanged(0)
            }
        }
        if (isUme && umeBindInfo.get() != null) {
            umeBindInfo.set(null)

            TravelNotificationConstantUtil.updateNorsaBexAuthority(false)
            listeners.forEach { listener ->
                listener.onUmeBindStatusChanged(0)
            }
        }
    }

    /**
     * 获取旅行第三方cp绑定信息
     * @param isForeReload 是否强制重新获取
     * @return 旅行第三方cp绑定信息列表
     */
    suspend fun getTravelCpInfoList(isForeReload: Boolean): List<TravelCpBindInfo?> {
        Log.i(TAG, "getTravelCpInfoList isForeReload $isForeReload")
        // One-shot persisted flag that forces a reload even when both entries are cached; it is
        // reset to false before the request, so it affects a single call.
        val isForceRefresh = TravelMMKVHelper.getInstance()
            .getBoolean("travel_cp_info_force_refresh", false)
        LogUtil.logBoolean("getTravelCpInfoList isForceRefresh ", TAG, isForceRefresh)
        // The cache is used only when both entries are present; if either is null, a network load
        // happens.
        if (!isForceRefresh && !isForeReload && crgtBindInfo.get() != null && umeBindInfo.get() != null) {
            Log.i(TAG, "getTravelCpInfoList return cache cpBindInfo")
            return listOf(crgtBindInfo.get(), umeBindInfo.get())
        }
        if (isForceRefresh) {
            TravelMMKVHelper.getInstance()
                .put(false, "travel_cp_info_force_refresh", false)
        }
        // With no applicationCallback the result is null, so both entries are cleared below with
        // status 0 and an empty list is returned.
        val cpInfoBean = try {
            TravelCenter.applicationCallback?.let {
                TravelRequestManager.loadTravelCpInfoList()
            }
        } catch (e: Exception) {
            // On failure the current cached pair is returned as is, possibly with nulls, and
            // listeners are not notified.
            Log.w(TAG, "getTravelCpInfoList failure err msg " + e.message)
            return listOf(crgtBindInfo.get(), umeBindInfo.get())
        }
        StringLogUtils.logInt(cpInfoBean?.size ?: -1, "getTravelCpInfoList cp info list load result ", TAG)
        var mCrgtBindInfo: TravelCpBindInfo? = null
        var mUmeBindInfo: TravelCpBindInfo? = null
        // If several entries share a cpCode the last one wins; entries with other codes are not
        // cached.
        cpInfoBean?.takeIf { it.isNotEmpty() }?.forEach { cpBindInfo ->
            if (cpBindInfo.cpCode == "12306") {
                mCrgtBindInfo = cpBindInfo
            } else if (cpBindInfo.cpCode == "norsabex") {
                mUmeBindInfo = cpBindInfo
            }
        }
        (mUmeBindInfo as? TravelCpBindInfo)?.clientKey?.let { clientKey ->
            if (clientKey.isNotEmpty()) {
                Log.i(TAG, "getTravelCpInfoList try init ume sdk")
                TravelCenter.application?.let { application ->
                    UmeSdkInitializer.init(application, clientKey)
                }
            }
        }
        setCpBindInfo(mCrgtBindInfo, mUmeBindInfo)
        // Unlike the cache path, this returns the whole loaded list, including entries with other
        // cpCodes.
        return cpInfoBean ?: emptyList()
    }

    /**
     * A null argument clears that entry and reports status 0. Example: stored crgt bindStatus 1,
     * new value null gives 1 != null, so listeners get 0, the entry is set to null and the crgt
     * authority flag becomes false.
     */
    fun setCpBindInfo(crgtBindInfo: TravelCpBindInfo?, umeBindInfo: TravelCpBindInfo?) {
        Log.i(
            TAG,
            "setCpBindInfo crgtBindInfo is null ${crgtBindInfo == null} umeBindInfo is null ${umeBindInfo == null}"
        )
        var isNotify = false
        // An empty slot always notifies, even when the new value is also null, so the first call
        // reports both statuses.
        if (this.crgtBindInfo.get() == null || this.crgtBindInfo.get()
                ?.bindStatus != crgtBindInfo?.bindStatus
        ) {
            isNotify = true
        }
        val crgtBindStatus = crgtBindInfo?.bindStatus ?: 0
        Log.i(TAG, "setCpBindInfo crgt bind status $crgtBindStatus isNotify $isNotify")
        if (isNotify) {
            listeners.forEach {
                it.onCrgtBindStatusChanged(crgtBindStatus)
            }
        }
        // Storing and the authority-flag update depend on equals, not on the status check above,
        // so an entry with the same status but other changed fields is stored without notifying.
        if (this.crgtBindInfo.get() != crgtBindInfo) {
            Log.i(TAG, "setCpBindInfo reset crgtBindInfo")
            this.crgtBindInfo.set(crgtBindInfo)

            TravelNotificationConstantUtil.updateIsCrgtAuthority(crgtBindStatus == 1)
        }

        // Same steps for the ume entry, with its own notify decision and the norsabex authority
        // flag.
        isNotify = false
        if (this.umeBindInfo.get() == null || this.umeBindInfo.get()
                ?.bindStatus != umeBindInfo?.bindStatus
        ) {
            isNotify = true
        }
        val umeBindStatus = umeBindInfo?.bindStatus ?: 0
        Log.i(TAG, "setCpBindInfo ume bind status $umeBindStatus isNotify $isNotify")
        if (isNotify) {
            listeners.forEach {
                it.onUmeBindStatusChanged(umeBindStatus)
            }
        }
        if (this.umeBindInfo.get() != umeBindInfo) {
            Log.i(TAG, "setCpBindInfo reset crgtBindInfo")
            this.umeBindInfo.set(umeBindInfo)

            TravelNotificationConstantUtil.updateNorsaBexAuthority(umeBindStatus == 1)
        }
    }

    /**
     * 是否是12306授权用户
     */
    fun isCrgtAuthority(): Boolean {
        // Only status 1 counts as authorised; a null entry or any other status gives false.
        val ret = crgtBindInfo.get()?.bindStatus == 1
        LogUtil.logBoolean("isCrgtAuthority ", TAG, ret)
        return ret
    }

    /**
     * 是否是航旅纵横App授权用户
     */
    fun isUmeAuthority(): Boolean {
        val ret = umeBindInfo.get()?.bindStatus == 1
        LogUtil.logBoolean("isUmeAuthority ", TAG, ret)
        return ret
    }

    companion object {
        private const val TAG = "travelService_TravelCpInfoHolder"
    }
}
