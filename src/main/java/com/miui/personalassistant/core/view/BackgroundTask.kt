/*
 * Runs one of four jobs on the object it wraps, chosen by taskId. Job 0 posts a visible-update on
 * a WidgetHostView, job 1 stores a list as JSON under "shownProducts", and job 2 hands the object
 * to j_2.f. Every other id loads the count-limit config for a CountLimitStrategy. The caller must
 * pass an object whose runtime type matches the id, or the cast throws ClassCastException.
 */
package com.miui.personalassistant.core.view

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.miui.personalassistant.picker.business.detail.widget.edititems.DatePickerCallback
import com.miui.personalassistant.picker.feature.limit.CountLimitException
import com.miui.personalassistant.picker.repository.base.RequestCallback
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import app.widget.limit.CountLimitCache
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import miuix.internal.widget.j_2
import prefs.DataStoreWriter
import java.util.Locale

class BackgroundTask(@JvmField val `object`: Any, @JvmField val taskId: Int) :
    Runnable {
    override fun run() {
        // Any id other than 0, 1 or 2 falls to the count-limit branch, including negative ids.
        when (taskId) {
            0 -> (`object` as WidgetHostView).postMiuiUpdateOnVisibleTask()
            1 -> {
                val widgets = Gson().toJson(
                    `object` as ArrayList<*>
                )
                // Gson writes an empty list as "[]", which is not empty, so an empty list is still
                // stored.
                if (!TextUtils.isEmpty(widgets)) {
                    DataStoreWriter.putString("shownProducts", widgets)
                }
            }

            2 -> j_2.f(`object` as j_2)
            else -> {
                val strategy = `object` as CountLimitStrategy
                // Holding the strategy's monitor keeps the key, the response and the result from
                // being changed by two runs at the same time.
                synchronized(strategy) {
                    val locale = Locale.getDefault()
                    val countryName = locale.country
                    val languageName = locale.language
                    // The country comes first, so a default locale of en_US gives the key "US-en".
                    val currentLanguage = "$countryName-$languageName"
                    // A changed locale drops the response so that it is fetched again from the
                    // server. The same locale reads the cache, which may still return null.
                    if (currentLanguage != strategy.lastRequestKey) {
                        strategy.lastRequestKey = currentLanguage
                        strategy.countLimitResponse = null
                    } else {
                        strategy.countLimitResponse = CountLimitCache.getCachedLimitConfig()
                    }
                    Log.i(
                        "CountLimit.CountLimitStrategy",
                        "limitConfig from cache: ${strategy.countLimitResponse}"
                    )
                    if (strategy.countLimitResponse == null) {
                        try {
                            // This is a blocking request on the calling thread. When
                            // widgetInfoStore is null, null is passed to
                            // resolveCountLimitResponse.
                            strategy.countLimitResponse =
                                CountLimitStrategy.resolveCountLimitResponse(strategy.widgetInfoStore?.execute())
                            Log.i(
                                "CountLimit.CountLimitStrategy",
                                "limitConfig from server: ${strategy.countLimitResponse}"
                            )
                        } catch (e: CountLimitException) {
                            Log.e(
                                "CountLimit.CountLimitStrategy",
                                "startCountLimit # request failed # code: " + e.code,
                                e
                            )
                            // On failure, callbacks receive a LimitResult holding only the error
                            // code and message. The return skips the local widget merge.
                            val errorCode = e.code
                            val errorMsg = e.message
                            strategy.countLimitResult = LimitResult()
                            strategy.countLimitResult!!.errorCode = errorCode
                            strategy.countLimitResult!!.errorMsg = errorMsg
                            strategy.notifyCallbacks(strategy.countLimitResult)
                            return
                        }
                    } else {
                        // With a cached config in hand, an asynchronous request is also queued,
                        // with a callback bound to the strategy.
                        @Suppress("UNCHECKED_CAST")
                        strategy.widgetInfoStore?.enqueueWithCallback(DatePickerCallback(strategy) as RequestCallback<CountLimitResponse>)
                    }
                    // Reached only after a cache hit or a successful server fetch.
                    strategy.queryLocalWidgetsAndMerge(false)
                }
            }
        }
    }
}
