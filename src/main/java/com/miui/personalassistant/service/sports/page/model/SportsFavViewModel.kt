/*
 * Base class for the favourite view models. It sends fav and show/hide changes for a team or
 * league to the server through SportsRequestHelper. Each request runs in the shared MainScope, and
 * its ContentFav result goes through handleFavResult. That method forwards a result to the
 * caller's listener or shows a failure toast. The widget id fields and pendingShow are state that
 * the subclasses read and reset.
 */
package com.miui.personalassistant.service.sports.page.model

import android.app.Application
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.datasource.SportsRequestHelper
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.page.adapter.holder.OnFavChangedListener
import com.miui.personalassistant.utils.ToastUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 球队/联赛 favorite related 的基类，增加 show/fav 服务器请求
 */
open class SportsFavViewModel(application: Application) : NetworkViewModel(application) {
    /**
     * A main-dispatcher scope, so request results and listener callbacks are handled on the UI
     * thread.
     */
    val scope = MainScope()

    var widgetId: Int = 0
    var originWidgetId: Int = 0
    var pendingShow = false


    /**
     * 请求完成后的处理
     */
    private fun handleFavResult(fav: ContentFav?, listener: OnFavChangedListener?) {
        // A null listener also takes this branch, so a request that succeeded but has no listener
        // still shows the failure toast.
        if (fav == null || listener == null) {
            ToastUtils.showToastRes(R.string.pa_picker_home_request_failed, mContext)
        } else {
            listener.onFavChanged(fav)
        }
    }


    /**
     * 服务器请求 fav
     *
     * @param team       球队
     * @param league     联赛
     * @param fav        fav/unfav
     * @param listener   favorite 结果的监听器，用于更新 ui
     */
    fun requestFav(team: Team?, league: League?, fav: Int, originWidgetId: Int, widgetId: Int, listener: OnFavChangedListener?) {
        // The originWidgetId and widgetId parameters shadow the fields of the same name, so the
        // caller's values are sent, not the fields.
        scope.launch {
            val result =
                SportsRequestHelper.requestFav(mContext!!, team, league, originWidgetId, widgetId, fav)
            handleFavResult(result, listener)
        }
    }

    /**
     * 服务器请求 show
     *
     * @param team       球队
     * @param league     联赛
     * @param show       show/hide
     * @param listener   show/hide 结果的监听器，用于更新 ui
     */
    fun requestShow(team: Team?, league: League?, show: Int, originWidgetId: Int, widgetId: Int, listener: OnFavChangedListener?) {
        scope.launch {
            // Takes the same path as requestFav, with the show/hide flag in place of fav.
            val result = SportsRequestHelper.requestShow(
                mContext!!,
                team,
                league,
                originWidgetId,
                widgetId,
                show
            )
            handleFavResult(result, listener)
        }
    }
}
