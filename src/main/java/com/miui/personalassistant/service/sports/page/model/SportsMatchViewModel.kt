/*
 * Loads the schedule and league details for a widget and pushes them straight into a
 * SportsMatchFragment's views and adapters. requestData needs an attached fragment and a network.
 * It either redraws the stored matchContent, when pendingShow is set, or fetches new content in
 * its MainScope and then calls showSports. Offline, it notifies the network listener and shows a
 * toast. onCleared cancels the scope, so a fetch still in flight ends with the view model.
 */
package com.miui.personalassistant.service.sports.page.model

import android.app.Application
import android.util.Log
import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.datasource.SportsRequestHelper
import com.miui.personalassistant.service.sports.entity.match.PageMatchContent
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SportsMatchViewModel(application: Application) : NetworkViewModel(application) {
    val scope = MainScope()

    /**
     * 数据变化的监听器，变化时通知 ui
     */
    var fragment: SportsMatchFragment? = null

    /**
     * 赛程和联赛详情数据
     */
    var matchContent: PageMatchContent? = null

    var widgetId: Int = 0
    var originWidgetId: Int = 0
    var pendingShow = false

    /**
     * Cancelling here stops an in-flight fetch from resuming and calling showSports after the view
     * model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }

    /**
     * 请求网络数据，并异步显示
     */
    fun requestData() {
        // With no fragment attached there is nowhere to show results, so neither a fetch nor a
        // redraw happens.
        fragment ?: return

        if (NetworkUtils.isNetworkAvailable(mContext)) {
            networkListener?.get()?.onNetworkAvailable()
            // Redraws the content already held, without a new request, and clears the flag so the
            // next call fetches.
            if (pendingShow) {
                showSports()
                pendingShow = false
            } else {
                scope.launch {
                    // The result is stored before display, so a later pendingShow redraw can reuse
                    // it, and a null result replaces any earlier content.
                    matchContent = SportsRequestHelper.requestMatchesAndLeagueDetails(
                        mContext!!,
                        widgetId,
                        originWidgetId
                    )

                    showSports()
                }
            }
        } else {
            notifyNetworkListener()
            ToastUtils.showToastRes(R.string.pa_net_unavailable, mContext);
        }
    }

    fun showSports() {
        Log.i("SportsMatchViewModel", "showSports")
        val content = matchContent
        // Null content, because nothing has loaded yet or the request returned null, leaves the
        // current views unchanged.
        if (content == null) {
            Log.w("SportsMatchViewModel", "showSports, content == null")
            return
        }

        val matchList = content.matchList
        val f = fragment
        if (f != null) {
            Log.i("SportsMatchActivity", "onSportsMatchChanged, items: $matchList")
            // An empty or null match list hides both the match title and the list.
            val visibility = if (!CommonUtils.isListEmpty(matchList)) View.VISIBLE else View.GONE
            f.matchTextView.visibility = visibility
            f.matchList.visibility = visibility
            // The adapter's own list is cleared and refilled in place, then fully refreshed; a
            // null matchList leaves it empty.
            val items = f.matchAdapter.matches.value
            items.clear()
            if (matchList != null) {
                items.addAll(matchList)
            }
            f.matchAdapter.notifyDataSetChanged()
        }


        // Reads the field again; the !! relies on the null check above.
        val leagueDetails = matchContent!!.leagueDetails
        val f2 = fragment
        if (f2 != null) {
            Log.i("SportsMatchActivity", "onSportsFavLeagueChanged, leagueDetails: $leagueDetails")

            // The adapter receives the leagueDetails reference itself, which may be null.
            f2.leagueAdapter.leagues = leagueDetails
            f2.leagueAdapter.notifyDataSetChanged()

            // Only the league title is hidden when the details are null or empty; the league
            // adapter is still refreshed.
            val visibility = if (!leagueDetails.isNullOrEmpty()) View.VISIBLE else View.GONE
            f2.leagueTextView.visibility = visibility
        }
    }
}
