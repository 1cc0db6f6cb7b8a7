/*
 * Dispatches one of five posted jobs by integer kind, with target and argument cast to whatever
 * that branch needs. Kind 0 shows a message, 1 reloads a web activity's own uri with extra string
 * pairs, and 2 sends a recommendation exposure report and logs the result. Kind 3 forwards a view
 * to Fragment.onViewPosted, and any other kind records a widget card exposure. The branches share
 * no state, and any failed cast throws when run() executes.
 */
package com.miui.maml

import android.content.Context
import android.util.Log
import android.view.View
import app.stack.StackTracker
import app.track2.CommonTracker
import app.track2.TrackHelper
import app.track2.WidgetCardTrackDelegate
import app.home.viewmodel.RecommendViewModel
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.recommend.pojo.RecommendExposureParams
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.service.zalneza.web.AiWebActivity
import kotlin.jvm.internal.Ref
import miuix.appcompat.app.Fragment
import java.util.HashMap
import java.io.IOException

/** Runs one of several posted tasks, selected by [kind]. */
class TaskDispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 needs a Context target and the message text as argument.
                ScreenElementRoot.showMessage(target as Context, argument as String)
            }

            1 -> {
                (target as AiWebActivity).let { activity ->
                    activity.webView.loadUrl(activity.uri.toString(), argument as HashMap<String, String>)
                }
            }

            2 -> {
                (target as RecommendViewModel).let { model ->
                    val response = try {
                        // The exposure params come out of the Ref holder's element, and execute()
                        // makes the request on whichever thread is running this task.
                        model.recommendApi.reportExposure((argument as Ref.ObjectRef<RecommendExposureParams>).element).execute()
                    } catch (e: IOException) {
                        Log.i("RecommendViewModel", "track exposure list failed", e)
                        // An IOException is logged and ends run() at once, so neither outcome log
                        // below is written.
                        return
                    }
                    // A response counts as a success only when it is successful and also has a
                    // non-null body.
                    if (response.isSuccessful && response.body() != null) {
                        Log.i("RecommendViewModel", "track exposure list success")
                    } else {
                        Log.i("RecommendViewModel", "track exposure list failed")
                    }
                }
            }

            3 -> {
                // Kind 3 needs the Fragment as target and the View as argument.
                Fragment.onViewPosted(target as Fragment, argument as View)
            }

            else -> {
                (target as WidgetCardTrackDelegate).let { delegate ->
                    val widgetCardView = argument as WidgetCardView
                    val itemInfo = widgetCardView.getItemInfo()
                    // Stack items are logged only as a stack widget show; every other item records
                    // an exposure at the delegate's current card position.
                    if (itemInfo is StackItemInfo) {
                        StackTracker.trackStackWidgetShow(itemInfo)
                    } else {
                        CommonTracker.trackWidgetExposure(widgetCardView, delegate.currentCardPosition())
                        // A placeholder card still gets the common exposure above, but the
                        // TrackHelper exposure is skipped.
                        if (widgetCardView.isPlaceHolder()) {
                            Log.i("TrackHelper", "not send, WidgetCard is placeholder")
                        } else {
                            TrackHelper.sendWidgetExposure(widgetCardView.getItemInfo())
                        }
                    }
                }
            }
        }
    }
}
