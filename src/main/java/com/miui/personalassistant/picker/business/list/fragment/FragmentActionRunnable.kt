/*
 * Runs one of four deferred actions on a stored target. The constructor keeps an untyped target
 * and an integer action id, and run casts the target to whatever type that id expects, so the
 * caller must pair each id with a matching object or the cast throws ClassCastException.
 */
package com.miui.personalassistant.picker.business.list.fragment

import android.widget.Toast
import com.miui.launcher.overlay.server.pane.StringLogUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.home.action.RecommendPullRefreshAction
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationPermissionCheckFragment
import com.miui.personalassistant.service.travel.page.TravelAssistantFragment
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.AiCheckHelper
import com.miui.personalassistant.utils.NetworkUtils2

/** 按 actionId 对 target 执行对应的任务 */
class FragmentActionRunnable(private val target: Any, private val actionId: Int) : Runnable {
    override fun run() {
        // Every id other than 0, 1 and 2 falls through to the pull-refresh branch.
        when (actionId) {
            0 -> PickerAppListFragment.runShowInitialContent((target as PickerAppListFragment))
            1 -> {
                val fragment = target as RecommendationPermissionCheckFragment
                // The only effect is a short toast when the network is unavailable; otherwise
                // nothing happens.
                if (NetworkUtils2.isNetworkUnavailable(fragment.requireContext())) {
                    Toast.makeText(fragment.context, R.string.pa_comm_check_net_connect, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val context = (target as TravelAssistantFragment).requireContext()
                // The request's return code is only logged, not inspected.
                StringLogUtils.logValue(
                    AiCheckHelper.requestAiPermission(context, AiCheckHelper.AI_PERMISSION_URI, 3007),
                    "request ai permission result code = ",
                    "Travel.TravelAssistantFragment"
                )
                // This flag is set after every request, whatever code the request returned.
                TravelCenter.aiPermissionRequested.set(true)
            }
            else -> RecommendPullRefreshAction.loadPullRefreshLimitedSecond(target as RecommendPullRefreshAction)
        }
    }
}
