/*
 * Bundles several one-argument callbacks into one function object, where mode picks both the type
 * that owner is cast to and how the argument is handled. Mode 0 hands a loading state to a
 * PickerNavFragment, mode 1 applies a travel result to a TravelFragment's bubble preference, mode
 * 2 builds an edit container for an EditAppWidgetFragment, and any other mode indexes a
 * MatchGroupCollection. The owner and the argument must suit the mode, or the casts throw.
 */
package com.miui.personalassistant.picker.business.list.menu

import android.text.TextUtils
import android.util.Log
import com.miui.maml.widget.edit.LogHelper
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfig
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer
import com.miui.personalassistant.service.zalneza.travel.entity.TravelChangedResult
import com.miui.personalassistant.service.zalneza.travel.page.TravelFragment
import com.miui.personalassistant.widget.edit.AppWidgetEditCallbackImpl
import com.miui.personalassistant.widget.edit.EditAppWidgetFragment

/**
 * Both values are fixed at construction, but owner is cast only inside invoke, so a wrong owner
 * for the mode fails only when the callback runs.
 */
class BoundCallback(@JvmField val owner: Any, @JvmField val mode: Int) : (Any?) -> Any? {
    override fun invoke(t: Any?): Any? {
        when (mode) {
            0 -> {
                // Returns whatever handleDataLoadStatus returns, and a null argument fails the
                // non-null cast.
                return (owner as PickerNavFragment).handleDataLoadStatus(t as DataLoadingState)
            }
            1 -> {
                val travelChangedResult = t as TravelChangedResult?
                val travelFragment = owner as TravelFragment
                val mTAG = travelFragment.logTag
                Log.i(mTAG, "update UI")
                // A null result and a nonzero code are only logged, and the bubble preference is
                // left as it was in both cases.
                if (travelChangedResult == null) {
                    Log.i(mTAG, "err result = null")
                } else if (travelChangedResult.code != 0) {
                    LogHelper.logWithPrefix("err msg = ", travelChangedResult.msg, mTAG)
                } else {
                    travelChangedResult.data.let { d ->
                        Log.i(mTAG, "data = $d")
                        // The update happens only when data exists, its text is non-empty and the
                        // fragment has a bubble preference.
                        if (d != null && !TextUtils.isEmpty(d.text)) {
                            travelFragment.bubblePreference?.let { b ->
                                travelFragment.updateBubblePreference(
                                    b,
                                    "travel_infos_user_update",
                                    d.text
                                )
                            }
                        }
                    }
                }
                // Modes 1 and 2 act through side effects and return Unit.
                return Unit
            }
            2 -> {
                (t as AppWidgetEditConfig?)?.let { config ->
                    val editConfig = config.editConfig
                    val fragment = owner as EditAppWidgetFragment
                    // A null or empty edit config logs an error and builds nothing.
                    if (editConfig != null && editConfig.isNotEmpty()) {
                        PickerDetailEditWidgetContainer(
                            fragment.requireActivity(),
                            editConfig,
                            fragment.widgetSwitch
                        ).apply {
                            implUniqueCode = fragment.mImplUniqueCode
                            fragment.previewImage?.also { previewImage ->
                                displayView = previewImage
                            }
                            editCallback = AppWidgetEditCallbackImpl(fragment)
                            scope = fragment
                            // The previous container is taken off mEditRoot before the new one is
                            // added, so repeated calls replace it instead of stacking views.
                            fragment.editWidgetContainer?.also { oldEditWidgetContainer ->
                                fragment.mEditRoot.removeView(oldEditWidgetContainer)
                            }
                            fragment.editWidgetContainer = this
                            fragment.mEditRoot.addView(this)
                        }
                    } else {
                        Log.e("EditAppWidgetFragment", "addEditContainer err: $editConfig")
                    }
                }
                return Unit
            }
            else -> {
                // Looks up the match group at the given index, null when that group did not match
                return (owner as MatchGroupCollection)[t as Int]
            }
        }
    }
}
