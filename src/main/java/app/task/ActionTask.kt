/*
 * Runs one of several deferred actions on a target chosen by kind: sending a voice query, playing
 * the search bar enter animation, refreshing the pull-refresh limit, or acting on a filter tab.
 * Each run dispatches once on kind and casts target to match.
 */
package app.task

import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import com.miui.personalassistant.picker.business.home.action.RecommendPullRefreshAction
import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchCenterDelegate
import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility
import miuix.miuixbasewidget.widget.FilterSortView2

/**
 * The expected type of target depends on kind: String? for 0, PickerSearchCenterDelegate for 1,
 * RecommendPullRefreshAction for 2, and FilterSortView2.TabView otherwise. A mismatch throws
 * ClassCastException.
 */
class ActionTask(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                try {
                    val bundle = Bundle()
                    bundle.putString("action", "query")
                    // A null target is passed through as the query value.
                    bundle.putString("query", target as String?)
                    bundle.putString("from", VoiceAssistantAbility.appLazy.value.packageName)
                    val queryRequest = VoiceAssistantAbility.queryRequest
                    // Only RemoteException is caught; a null queryRequest throws
                    // NullPointerException out of run.
                    queryRequest!!.sendRequest(bundle)
                } catch (e: RemoteException) {
                    Log.e("ZalneZa_VoiceAssistantAbility", "sendQuery error: ${e.message}")

                }
            }

            1 -> (target as PickerSearchCenterDelegate).playSearchBarEnterAnimIfNeeded()
            2 -> (target as RecommendPullRefreshAction).updatePullRefreshLimitedSecond()
            else -> {
                target as FilterSortView2.TabView
                val h = target.h
                // When h is null, this branch does nothing.
                if (h != null) {
                    h.a()
                }
            }
        }
    }
}
