/*
 * Handles a tap on a travel card. In edit mode a tap only toggles the card's check state.
 * Otherwise the travel info type decides the action. A CrgtTravelInfo with a jump link opens a
 * travel page. A LocalTravelInfo goes by travelType: type 1 uses UME authority, type 2 uses CRGT
 * authority. Any further work is launched as a coroutine in TravelItemGlobals.viewModelScope, so
 * onClick returns before that work finishes.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log
import android.view.View
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.card.TravelCardLaunchUtil
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import kotlinx.coroutines.launch

private const val TAG = "Travel.TravelLauncher"

class TravelItemClickListener(
    val presenter: TravelItemViewBinder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // setChecked2 receives the opposite of the current checkbox state, and the method returns
        // without launching anything.
        if (presenter.editMode) {
            presenter.apply {
                setChecked2(!holder.checkView.isChecked)
            }
            return
        }
        val launcher = presenter.launcher
        val context = presenter.context
        val info = presenter.wrapper.travelInfo
        when (info) {
            is CrgtTravelInfo -> {
                val jumpLink = info.jumpLink
                // A CrgtTravelInfo without a jump link falls out of the when, and the tap does
                // nothing.
                if (jumpLink != null) {
                    TravelCardLaunchUtil.launchTravelPage(
                        context,
                        jumpLink.deepLink.url,
                        jumpLink.webUrl,
                    )
                    return
                }
            }
            is LocalTravelInfo -> {
                // 1: 航班（UME），2: 火车（CRGT）
                when (info.travelType) {
                    1 -> {
                        // When UME is authorized, all four of these must be present before
                        // anything launches: an actionUrl map, a non-empty "deeplink" entry, a
                        // view-model scope and a download delegate. A missing one is logged and
                        // ends the tap.
                        if (TravelCenter.authority.isUmeAuthority()) {
                            Log.i(TAG, "checkUmeAuthorize: ume has been authorized, can not launch.")
                            val jumpUrlList = info.flightInfoFromServer?.actionUrl
                            if (jumpUrlList.isNullOrEmpty()) {
                                Log.e(
                                    TAG,
                                    "checkUmeLaunch fail: jumpUrlList is empty"
                                )
                                return
                            }
                            val nativeDeeplink = jumpUrlList["deeplink"]
                            if (nativeDeeplink.isNullOrEmpty()) {
                                Log.e(
                                    TAG,
                                    "checkUmeLaunch fail: nativeDeeplink is empty"
                                )
                                return
                            }
                            val viewModelScope = TravelItemGlobals.viewModelScope
                            val downloadDelegate = TravelItemGlobals.downloadDelegate
                            if (viewModelScope == null || downloadDelegate == null) {
                                Log.e(
                                    TAG,
                                    "checkUmeLaunch fail: viewModelScope or downloadDelegate = null"
                                )
                                return
                            }
                            // checkUmeLaunch receives the download delegate, the context and the
                            // native deeplink, and runs inside the scope's coroutine.
                            viewModelScope.launch {
                                checkUmeLaunch(
                                    downloadDelegate,
                                    context,
                                    nativeDeeplink
                                )
                            }
                        } else {
                            Log.i(TAG, "checkUmeAuthorize: start ume authorize.")
                            // When UME is not authorized, authorization starts only if
                            // launcher.checkCanBind allows it and a scope is set.
                            if (launcher.checkCanBind("startUmeAuthorize")) {
                                val viewModelScope = TravelItemGlobals.viewModelScope
                                if (viewModelScope == null) {
                                    Log.i(TAG, "startUmeAuthorize failed: viewModelScope = null")
                                    return
                                }
                                viewModelScope.launch {
                                    startUmeAuthorize(launcher)
                                }
                            }
                        }
                    }
                    2 -> {
                        // For trains only the unauthorized case acts. Once CRGT is authorized, a
                        // tap on a type 2 local card does nothing, as do travelType values other
                        // than 1 and 2.
                        if (!TravelCenter.authority.isCrgtAuthority()) {
                            Log.i(TAG, "checkCrgtAuthorize: start crgt authorize.")
                            if (launcher.checkCanBind("startCrgtAuthorize")) {
                                val viewModelScope = TravelItemGlobals.viewModelScope
                                if (viewModelScope == null) {
                                    Log.i(TAG, "startUmeAuthorize failed: viewModelScope = null")
                                    return
                                }
                                viewModelScope.launch {
                                    startCrgtAuthorize(launcher)
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Any travel info that is neither CrgtTravelInfo nor LocalTravelInfo is only
                // logged.
                Log.e(
                    TAG,
                    "launch failed: unknown launchParams: $info"
                )
            }
        }
    }
}
