/*
 * Backs the favourite clubs and leagues page with a map of categories plus per-category team and
 * league lists. requestData needs an attached clubLoadedListener and a network. It then either
 * re-shows the categories it already holds, when pendingShow is set, or launches
 * requestFromNetwork in the MainScope it inherits. showClubs passes a copy of the map's values to
 * the listener. Offline, the network listener is notified and a toast is shown.
 */
package com.miui.personalassistant.service.sports.page.model

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * 收藏球队/联赛 ui
 */
class SportsFavClubViewModel(application: Application) : SportsFavViewModel(application) {
    companion object {
        const val CODE_NONE = 0
    }

    val clubIdLiveData = MutableLiveData<String?>()
    var clubName: String? = null
    var clubId:String? = null

    var clubLoadedListener: WeakReference<OnClubLoadedListener>? = null

    /** Set once the user confirms the sports dialog. */
    var isSelected = false

    /**
     * Declared nullable but created non-null here, and showClubs unwraps it with !!.
     */
    val clubsById: LinkedHashMap<Any, CategoryItem>? = LinkedHashMap()
    val teamsByCategory = LinkedHashMap<Any, MutableList<Team>>()
    val leaguesByCategory = LinkedHashMap<Any, MutableList<League>>()


    /**
     * 请求网络数据，并异步显示
     */
    fun requestData() {
        Log.i("e", "requestData")

        clubLoadedListener ?: return
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The page is told the network is available before any loading starts, so an earlier
            // no-network state can be cleared.
            networkListener?.get()?.onNetworkAvailable()
            Log.i("e", "requestFromNetwork")
            // When pendingShow is set, the page is redrawn from the clubsById it already holds, on
            // the main thread and without a request, and the flag is cleared.
            if (pendingShow) {
                MainThreadHandler.post { showClubs() }
                pendingShow = false
            } else {
                scope.launch {
                    this@SportsFavClubViewModel.requestFromNetwork()
                }
            }
        } else {
            notifyNetworkListener()
            ToastUtils.showToastRes(R.string.pa_net_unavailable, mContext);
        }
    }

    /** Hands the loaded categories to the page, if it is still there. */
    internal fun showClubs() {
        // A new ArrayList snapshot in insertion order is passed, so later changes to clubsById do
        // not alter the list the listener received.
        clubLoadedListener?.get()?.onClubLoaded(ArrayList(clubsById!!.values))
    }
}
