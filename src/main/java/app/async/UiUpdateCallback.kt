/*
 * Adapts several UI reactions to one Callback: invoke casts both target and the argument to
 * whatever types the chosen kind expects, so pairing a kind with the wrong target or argument
 * fails with a ClassCastException only when the callback fires.
 */
package app.async

import app.task.BackgroundBlurTarget
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import androidx.preference.TwoStatePreference
import com.miui.miuiwidget.servicedelivery.view.ViewActionRunnable
import com.miui.personalassistant.picker.business.recommend.RecommendFragment
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.service.zalneza.travel.entity.TravelChangedResult
import com.miui.personalassistant.service.zalneza.travel.page.TravelFragment
import com.miui.personalassistant.service.travel.page.TravelAssistantFragment
import com.miui.personalassistant.service.travel.views.TripRecordView
import functions.Callback
import java.lang.ref.WeakReference

// One callback class shared by several call sites; kind selects the behaviour.
class UiUpdateCallback(private val target: Any, private val kind: Int) : Callback {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // The argument must be a WeakReference; a cleared reference yields null, so the
                // check returns false rather than throwing.
                val reference = o as WeakReference<*>
                val left = target as BackgroundBlurTarget
                // Only kind 0 returns a Boolean result; every other branch returns Unit.
                return reference.get() == left
            }
            1 -> {
                (target as RecommendFragment).updateBottomButtonEnabled(o as Int?)
                return Unit
            }
            2 -> {
                val result = o as TravelChangedResult?
                val travelFragment = target as TravelFragment
                val tag = travelFragment.logTag
                Log.i(tag, "update UI")
                // A null result or a non-zero code is only logged and the UI is left untouched;
                // code 0 alone counts as success.
                if (result == null) {
                    Log.i(tag, "err result = null")
                } else if (result.code != 0) {
                    Log.i(tag, "err msg = " + result.msg)
                } else {
                    val data = result.data
                    Log.i(tag, "data = $data")
                    // Text is shown only when data exists, its text is non-empty and the fragment
                    // currently holds a bubble preference.
                    if (data != null && !TextUtils.isEmpty(data.text)) {
                        val preference: BubblePreference? = travelFragment.bubblePreference
                        if (preference != null) {
                            travelFragment.showTopBubbleViewText(preference, "travel_infos_user_update", data.text)
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val autoAdd = o as Boolean?
                Log.d("Travel.TravelAssistantFragment", "update auto add: $autoAdd")
                val preference: TwoStatePreference? = (target as TravelAssistantFragment).autoAddTravelPreference
                // With no preference attached the value is only logged and dropped.
                if (preference != null) {
                    preference.isChecked = autoAdd!!
                }
                return Unit
            }
            else -> {
                // This branch covers every kind other than 0 to 3 and needs a non-null Int
                // argument.
                val intValue = o as Int
                val view = target as TripRecordView
                // Focus is requested only when the view's record type is 1 and the argument is 1;
                // the runnable then runs 200 ms later.
                if (view.recordType == 1 && intValue == 1) {
                    val inputView: EditText = view.inputView
                    inputView.requestFocus()
                    inputView.postDelayed(
                        ViewActionRunnable(view, 1),
                        200L
                    )
                }
                return Unit
            }
        }
    }
}
