/*
 * Decides whether to open the picker home screen as a recommendation, at most once per device OAID
 * and at most one completed check per day. onEnter runs only on a non-foldable phone with no check
 * in the last 24 hours; it counts manually added widgets on a background loader and registers with
 * CountLimitStrategy if that count is under the stored limit. onCountLimitComplete saves the
 * counts and, below 15 total widgets, enqueues the recommend request with this object as callback.
 * onResponse then launches PickerHomeActivity when the server asks for it. Both callbacks give up
 * unless the window is focused, the container state is -1 and no touch is in progress.
 */
package com.miui.personalassistant.picker.business.recommend

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.repository.base.RequestCallback
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.picker.repository.response.ShouldShowRecommendResponse
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.utils.DeviceType
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.widget.WidgetContainer
import widget.host.ActivityLifecycle
import app.widget.limit.CountLimitCallback
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import app.widget.limit.WidgetCounts
import prefs.DataStoreWriter
import app.activity.guard.TouchInterceptor
import java.util.concurrent.TimeUnit

class RecommendEntrance(
    context: Context,
    widgetContainer: WidgetContainer
) : ActivityLifecycle, TouchInterceptor, CountLimitCallback,
    RequestCallback<ShouldShowRecommendResponse> {
    private val TAG = "RecommendEntrance"

    /**
     * Compared with strict less-than, so 14 widgets lets the request go out and 15 stops it.
     */
    private val TOTAL_COUNT_LIMIT = 15

    /**
     * Used when no limit is stored: with 2, registration happens only when 0 or 1 widgets were
     * added manually.
     */
    private val DEFAULT_MANUAL_LIMIT = 2

    private val KEY_MANUAL_LIMIT = "first_recommend_manual_limit"

    /**
     * Written by onWindowFocusChanged and set back to true on every qualifying onEnter.
     */
    private var focused = true
    private var widgetContainer: WidgetContainer? = widgetContainer
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, as tracked in onIntercept.
     */
    private var isTouching = false

    private val oneDayMillis = TimeUnit.DAYS.toMillis(1)

    private val deviceType = DeviceUtils.detectDeviceType()
    private val context: Context = context.applicationContext

    /**
     * Both lateinit fields are assigned in onCountLimitComplete before the request is enqueued;
     * show reads them, so reaching show by any other path would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var widgetCountInfo: WidgetCountInfo
    private lateinit var countLimitResponse: CountLimitResponse

    /**
     * Evaluated once per instance, so a null result stays null for this object's lifetime even if
     * the shown-once record later changes.
     */
    private val recommendRequest : ShouldRecommendRequest? by lazy {
        if (deviceType == DeviceType.PHONE && !DeviceUtils.isFoldable && !isShowedOnce(context)) {
            ShouldRecommendRequest(context.applicationContext)
        } else {
            null
        }
    }

    @MainThread
    override fun onEnter(enter: Boolean) {
        if (recommendRequest != null && !isTodayChecked()) {
            focused = true
            // Clears any earlier registration; a new one is added only if the background count
            // check passes.
            CountLimitStrategy.removeCallback(this)
            BackgroundLoader.submit {isManualAddedCountLessThanLimit()}.observe({
                // Receives the boolean computed by isManualAddedCountLessThanLimit.
                if (it) {
                    CountLimitStrategy.addCallback(this)
                }
            }, null)
        }
    }

    @WorkerThread
    private fun isManualAddedCountLessThanLimit(): Boolean {
        // 998 is the add source of widgets added manually by the user
        val currentResponse = widgetContainer?.allWidgets?.filter { it.itemInfo.addSource == 998 }
            ?: emptyList()
        val key = String.format("cloud_torranor_store_%s", KEY_MANUAL_LIMIT)
        val default = DEFAULT_MANUAL_LIMIT.toString()
        val value = synchronized(key) {
            // The non-null default makes the !! hold whenever the key is absent.
            PreferenceUtils.preferences.getString(key, default)!!
        }
        // A stored value that is not an integer makes toInt throw NumberFormatException.
        val limit = value.toInt()
        // Example: limit 2 and one manual widget gives 1 < 2, so this returns true.
        return currentResponse.size < limit
    }
    override fun onResume() {}

    override fun onStart() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroy() {}

    override fun onLeave() {}

    fun onWindowFocusChanged(focused: Boolean) {
        this.focused = focused
    }

    private fun isShowedOnce(context: Context): Boolean {
        // Compares the OAID saved by recordShowed with the current device OAID.
        return PreferenceUtils.preferences.getString("picker_recommend_oaid", "") == DeviceIds.getOaid(context)
    }

    private fun isTodayChecked(): Boolean {
        val lastCheckTimestamp = PreferenceUtils.preferences.getLong("picker_recommend_timestamp", 0L)
        // A timestamp of 0 means no check was recorded; a check 10 hours ago gives last + 24h >
        // now, so the day counts as checked.
        return lastCheckTimestamp > 0 && lastCheckTimestamp + oneDayMillis > System.currentTimeMillis()
    }

    private fun isFocusedAndIdle(): Boolean {
        if (!focused) {
            Log.i(TAG, "not focused")
            return false
        }
        val widgetContainer = this.widgetContainer
        // A null container, or any state other than -1, falls through to the "interacting" log and
        // returns false.
        if (widgetContainer != null && widgetContainer.state == -1) {
            return !isTouching
        }
        Log.i(TAG, "user is interacting with pa")
        return false
    }

    private fun recordShowed(context: Context) {
        DataStoreWriter.putString("picker_recommend_oaid", DeviceIds.getOaid(context))
    }

    private fun show() {
        // The OAID is recorded before launching, so the entrance counts as shown even if no
        // activity resolves.
        recordShowed(context)
        val bundle = Bundle()
        val gson = Gson()
        bundle.putString("countInfo", gson.toJson(widgetCountInfo))
        bundle.putString("countLimit", gson.toJson(countLimitResponse))
        val intent = Intent(context, PickerHomeActivity::class.java)
        // setFlags replaces all flags. context holds the application context, so NEW_TASK is then
        // added, which startActivity needs outside an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        bundle.putString("routerFrom", "/recommend")
        intent.putExtras(bundle)
        // Launching is skipped when nothing resolves the intent, but the "show" log still prints.
        if (intent.resolveActivity(context.packageManager) != null) {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        Log.i(TAG, "show")
    }

    override fun onIntercept(event: MotionEvent?): Boolean {
        // A null event throws here because of the !!.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouching = true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                    isTouching = false
                }
        }
        // Always returns false, so touches are only observed and never consumed.
        return false
    }

    override fun onResponse(wrapper: ResponseWrapper<ShouldShowRecommendResponse>?) {
        // A dropped response writes no timestamp, so a later onEnter can check again.
        if (!isFocusedAndIdle()) {
            return
        }
        if (wrapper != null && wrapper.isSuccessful) {
            if (wrapper.data.needRecommend == true) {
                show()
            } else {
                Log.i(TAG, "don't need show")
            }
            // Written on any successful response, whatever needRecommend is; failed requests write
            // nothing and can be retried.
            DataStoreWriter.putLong("picker_recommend_timestamp", System.currentTimeMillis())
        } else {
            Log.w(
                TAG,
                "request error " + wrapper?.errorMsg + " " + wrapper?.errorCode
            )
        }
    }

    override fun onCountLimitComplete(
        limitResult: LimitResult?,
        countLimitResponse: CountLimitResponse?,
        widgetCounts: WidgetCounts?
    ) {
        // Results that arrive while the user is busy are ignored, and the request is not sent.
        if (!isFocusedAndIdle()) {
            return
        }
        if (widgetCounts == null || countLimitResponse == null) {
            Log.w(
                TAG,
                "cannot get widget count info: " + widgetCounts + " " + countLimitResponse
            )
            return
        }
        if (widgetCounts.getTotalCount() < TOTAL_COUNT_LIMIT) {
            widgetCountInfo = WidgetCountInfo(
                widgetCounts.getIpCount(),
                widgetCounts.getNipCount(),
                widgetCounts.getMamlCount(),
                widgetCounts.getTotalCount()
            )
            this.countLimitResponse = countLimitResponse
            // The !! holds because onEnter registers this callback only when recommendRequest is
            // non-null.
            recommendRequest!!.enqueueWithCallback(this)
        } else {
            Log.i(TAG, "count more than limit")
        }
    }
}
