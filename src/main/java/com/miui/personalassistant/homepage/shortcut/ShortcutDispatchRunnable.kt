/*
 * Runs one of five actions on an untyped target, chosen by kind. Kind 0 records a stack widget
 * shortcut click, and kind 1 scrolls a picker detail view and its editor scroller to the top. Kind
 * 2 reapplies travel card dimensions after the smallest screen width changes, and kind 3 fetches
 * countdown data from a content provider and reports it through a JsCallback. Any other kind
 * dismisses a WindowToast popup. Each branch casts target to the type it expects with no check, so
 * a wrong kind and target pairing throws ClassCastException only when run() executes.
 */
package com.miui.personalassistant.homepage.shortcut

import android.util.Log
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer
import com.miui.personalassistant.picker.business.detail.widget.NestedPickerDetailScrollView
import com.miui.personalassistant.picker.views.WindowToast
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.ViewUtils2
import jsbridge.JsCallback
import stack.widget.StackTracker
import travelcard.TravelCardManager

class ShortcutDispatchRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            // Kind 0 passes the StackItemInfo together with a fixed label string to the tracker.
            0 -> StackTracker.trackStackWidgetShortcutClick(
                target as StackItemInfo,
                "展开小部件组",
            )

            // The second half of NestedPickerDetailScrollView.resetScrollToTop, run after the
            // queued work: the view and its editor scroller go back to the top.
            1 -> (target as NestedPickerDetailScrollView).let { scrollView ->
                scrollView.scrollTo(0, 0)
                // requireViewById throws if the view has no editor_scroller descendant, so the
                // outer scroll has already happened by that point.
                scrollView.requireViewById<View>(R.id.editor_scroller).scrollTo(0, 0)
            }
            2 -> {
                val tripContainer = target as TravelCardViewContainer
                // The configuration value is compared against the width cached on the container,
                // which is held in oldHeight.
                val smallestWidthDp = tripContainer.resources.configuration.smallestScreenWidthDp
                val oldHeight = tripContainer.smallestScreenWidthDp
                // When the width is unchanged, nothing runs, so repeated calls under the same
                // configuration cost only this comparison.
                if (smallestWidthDp != oldHeight) {
                    Log.i(
                        "TravelCardViewContainer",
                        "onConfigurationChanged: sw $oldHeight -> $smallestWidthDp",
                    )
                    // The cache is updated before the relayout work, so a second run with the same
                    // configuration stops at the check above.
                    tripContainer.smallestScreenWidthDp = smallestWidthDp
                    if (tripContainer.isTravelAssistantCardAttached()) {
                        // The card view can be null even while attached, and in that case the
                        // dimension updates are skipped but the refresh and layout requests below
                        // still happen.
                        val content = tripContainer.travelAssistantCardView
                        if (content != null) {
                            Log.i("TravelCardViewAssistant", "onScreenSizeChanged")
                            // Each ViewUtils2 call passes a resource in some positions and -1 in
                            // the others. The top and bottom margins of travelBindAccountView are
                            // set in two separate calls.
                            ViewUtils2.setPaddingRes(
                                content,
                                R.dimen.pa_cell_padding,
                                -1,
                                R.dimen.pa_cell_padding,
                                -1,
                            )
                            ViewUtils2.setMarginsRes(
                                content.travelBindAccountView,
                                -1,
                                R.dimen.pa_travel_bind_account_tip_view_margin_top,
                                -1,
                                -1,
                            )
                            ViewUtils2.setMarginsRes(
                                content.travelBindAccountView,
                                -1,
                                -1,
                                -1,
                                R.dimen.pa_travel_bind_account_tip_view_margin_bottom,
                            )
                            ViewUtils2.setPaddingRes(
                                R.dimen.pa_travel_assistant_layout_padding,
                                content.travelBindAccountView,
                            )
                            ViewUtils2.setTextSizeRes(
                                content.travelBindAccountTip,
                                R.dimen.pa_travel_bind_account_tip_textsize,
                            )
                            ViewUtils2.setMarginsRes(
                                content.travelTripPreview,
                                -1,
                                R.dimen.pa_travel_assistant_preview_margin_top,
                                -1,
                                -1,
                            )
                            ViewUtils2.setMarginsRes(
                                content.travelBindAccountTv,
                                -1,
                                R.dimen.pa_travel_assistant_preview_margin_top,
                                -1,
                                -1,
                            )
                            ViewUtils2.setTextSizeRes(
                                content.travelBindAccountTv,
                                R.dimen.pa_travel_bind_account_positive_tv_padding_vertical_textsize,
                            )
                        }
                    } else {
                        // When no assistant card is attached, the assistant card is hidden and the
                        // regular travel card is made visible instead.
                        tripContainer.hideTravelAssistantCard()
                        TravelCardManager.setTravelCardVisible(true)
                    }
                    // The shared needRefresh flag is raised on every width change, whether or not
                    // the assistant card is attached.
                    TravelCenter.needRefresh.set(true)
                    // The inner card is asked to lay out first, then the container. Both pick up
                    // the resources reloaded for the new width.
                    tripContainer.travelCardView?.requestLayout()
                    tripContainer.requestLayout()
                }
            }

            3 -> {
                val jsCallback = target as JsCallback
                try {
                    val contentResolver = PAApplication.instance.contentResolver
                    // ContentResolver.call returns a Bundle or null. It throws
                    // IllegalArgumentException for an unknown authority, and that exception lands
                    // in the catch below.
                    val result = contentResolver.call(
                        "com.xiaomi.zalneza.intention.AssistantContentProvider",
                        "getCountDownData",
                        null,
                        null,
                    )
                    // The error codes are -101 for no Bundle, -102 for a nonzero code, -103 for
                    // missing data and -104 for a thrown exception.
                    if (result == null) {
                        Log.e("CalendarJsModule", "getCountDownData failed")
                        jsCallback.onError(-101, "getCountDownData failed")
                    } else {
                        // Bundle.getInt returns 0 for a missing key, so a Bundle without "code" is
                        // treated as success and goes on to read "data".
                        val code = result.getInt("code")
                        if (code != 0) {
                            Log.e("CalendarJsModule", "getCountDownData failed code=$code")
                            jsCallback.onError(-102, "getCountDownData failed code=" + code)
                        } else {
                            val string = result.getString("data")
                            if (string == null) {
                                Log.e("CalendarJsModule", "getCountDownData failed data is null")
                                jsCallback.onError(-103, "getCountDownData failed data is null")
                            } else {
                                jsCallback.onResult(string)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Every Exception, including one thrown from onResult or onError above, is
                    // reported through onError with -104.
                    Log.e("CalendarJsModule", "getCountDownData failed error=" + e.message)
                    jsCallback.onError(-104, "getCountDownData failed error=" + e.message)
                }
            }

            else -> (target as WindowToast).dismissPopup()
        }
    }
}
