/*
 * Routes a callback value to one of three handlers. The handler is chosen by the type fixed at
 * construction, and target is cast to the object that handler expects. Type 0 forwards a slide
 * offset to a preview activity. Type 1 applies bind results to a travel fragment's preferences and
 * then refreshes the fragment and runs auto-bind. Any other type builds an edit-widget container
 * from a config and swaps it into the fragment's edit root. Each type must be paired with a
 * matching target, because a mismatch fails at the cast.
 */
package com.miui.personalassistant.service.base

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfig
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer
import com.miui.personalassistant.service.travel.bean.CpBindResult
import com.miui.personalassistant.service.travel.page.TravelCpBindFragment
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.edit.EditAppWidgetCallback
import com.miui.personalassistant.widget.edit.EditAppWidgetFragment

// 回调分发类，按 type 选择对应的处理逻辑
class CallbackDispatcher(val target: Any, val type: Int) : LiveDataCallback {
    override fun invoke(value: Any?): Any? {
        return when (type) {
            // Returns whatever onSlideOffsetChanged returns; the other branches return Unit.
            0 -> (target as WidgetPreviewCompatActivity<*>).onSlideOffsetChanged(
                value as Int?
            )

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val cpBindList = value as List<CpBindResult>?
                val fragment = target as TravelCpBindFragment
                // Results that arrive after the fragment has left its activity are only logged.
                // This way no preference, context or view model work runs on a detached fragment.
                if (!(fragment.isAdded && !fragment.isDetached)) {
                    Log.i("Travel.TravelCpBindFragment", "onRequestCpBindsComplete failed: fragment is detached.")
                } else {
                    if (!cpBindList.isNullOrEmpty()) {
                        for (result in cpBindList) {
                            // Each result updates the preference that matches its cpCode. Unknown
                            // codes are logged and skipped, so a list holding only unknown codes
                            // leaves both summaries unchanged.
                            when (result.cpCode) {
                                "12306" -> TravelCpBindFragment.setBindSummary(fragment.crgtPreference, result.isBind)
                                "norsabex" -> TravelCpBindFragment.setBindSummary(fragment.umePreference, result.isBind)
                                else -> Log.w(
                                    "Travel.TravelCpBindFragment",
                                    "onRequestCpBindCompleted: unknown cpCode: " + result.cpCode
                                )
                            }
                        }
                    } else {
                        // A null or empty list counts as a failed query: both summaries are reset
                        // to the none state and a toast is shown.
                        Log.w(
                            "Travel.TravelCpBindFragment",
                            "onRequestCpBindsComplete: cpBindList is empty, show query failed state."
                        )
                        fragment.umePreference?.setSummary(R.string.pa_travel_bind_state_none, false)
                        fragment.crgtPreference?.setSummary(R.string.pa_travel_bind_state_none, false)
                        ToastUtils.showToastRes(
                            R.string.pa_travel_toast_unknown_bind_state,
                            fragment.requireContext().applicationContext
                        )
                    }
                    // Runs on both the filled and empty paths, after the summaries are set. The
                    // loaded flag is set last, so the view model sees the list as loaded only
                    // after refresh and auto-bind have run.
                    fragment.refreshPreferences()
                    fragment.performAutoBind()
                    fragment.viewModel?.cpBindListLoaded = true
                }
                Unit
            }
            else -> {
                // A null config does nothing. A config with a null or empty editConfig is logged
                // as an error and keeps the existing container.
                val config = value as AppWidgetEditConfig?
                if (config != null) {
                    val editConfig = config.editConfig
                    val fragment = target as EditAppWidgetFragment
                    if (!editConfig.isNullOrEmpty()) {
                        val activity = fragment.requireActivity()
                        // The container is wired with the fragment's unique code, its preview
                        // image if one exists, an edit callback and the fragment as scope before
                        // it is attached.
                        val container = PickerDetailEditWidgetContainer(activity, editConfig, fragment.widgetSwitchOn)
                        container.setImplUniqueCode(fragment.implUniqueCode)
                        fragment.previewImage?.let {
                            container.setDisplayView(it)
                        }
                        container.setEditCallback(EditAppWidgetCallback(fragment))
                        container.setScope(fragment)
                        // Any previous container is removed first, so repeated configs replace the
                        // container in editRoot instead of stacking.
                        fragment.editWidgetContainer?.let {
                            fragment.editRoot.removeView(it)
                        }
                        fragment.editWidgetContainer = container
                        fragment.editRoot.addView(container)
                    } else {
                        Log.e("EditAppWidgetFragment", "addEditContainer err: $editConfig")
                    }
                }
                Unit
            }
        }
    }
}
