/*
 * Holds state for the all-clubs page: a set of selected ids and four insertion-ordered maps keyed
 * by id, which clearCaches empties together. requestClubData runs only after a club listener has
 * been attached. With a network, it either posts a DelayedAction to the main thread when
 * pendingShow is set, or launches requestFromNetwork in the inherited MainScope. Offline, it
 * notifies the network listener and shows a toast instead.
 */
package com.miui.personalassistant.service.sports.page.model

import android.app.Application
import android.util.Log
import app.callbacks.DelayedAction
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.service.sports.entity.club.allclub.SubCategoryItem
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * 所有球队 ui
 */
class SportsAllClubViewModel(application: Application) : SportsFavViewModel(application) {
    var clubId: String? = null

    var clubListener: WeakReference<OnClubLoadedListener>? = null

    val selectedIds = hashSetOf<Any>()
    /**
     * LinkedHashMap keeps entries in insertion order, so iteration follows the order in which
     * categories were added.
     */
    val clubsById = LinkedHashMap<Any, CategoryItem>()
    val leaguesById = LinkedHashMap<Any, MutableList<SubCategoryItem>>()
    val teamsById = LinkedHashMap<Any, MutableList<Team>>()
    val matchesById = LinkedHashMap<Any, MutableList<League>>()

    /** Set when the page asks for fresh data. */
    var needsRefresh = false


    companion object {
        const val CODE_NONE = 0
    }

    internal fun clearCaches() {
        clubsById.clear()
        leaguesById.clear()
        teamsById.clear()
        matchesById.clear()
    }


    /**
     * 请求网络数据
     */
    fun requestClubData() {
        // Only the WeakReference itself is checked, so a listener that has since been collected
        // still passes this guard.
        val l = clubListener
        if (l == null) {
            return
        }

        if (NetworkUtils.isNetworkAvailable(mContext)) {
            Log.i("b", "requestFromNetwork")

            if (pendingShow) {
                MainThreadHandler.post(DelayedAction(this, 2))
                // The flag is cleared after posting, so the next call fetches from the network
                // again.
                pendingShow = false
            } else {
                scope.launch {
                    this@SportsAllClubViewModel.requestFromNetwork()
                }
            }
        } else {
            notifyNetworkListener()
            ToastUtils.showToastRes(R.string.pa_net_unavailable, mContext);
        }
    }
}
