/*
 * Runnable that either opens a uri or reports widget-add tracking, chosen by whatWrong. Owner,
 * target and payload are untyped and cast differently in each branch. Branch 0 hands a Context,
 * Uri and Rect to AbsWidgetProvider.launchUri. Any other value treats target as a View and payload
 * as an ItemInfo, builds a map with CommonTrackParams, and reports either a drag event or an
 * add_success event through TrackReporter. Reporting happens only while the item's
 * isTrackWidgetAddEvent flag is set; a run with the flag cleared only sets it.
 */
package com.miui.personalassistant.service.base

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Parcelable
import android.provider.MiuiSettings
import android.util.Log
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.widget.download.NeedDownloadCardView
import com.miui.personalassistant.widget.entity.ItemInfo
import track.CommonTrackParams
import app.track2.TrackReporter
import widgetadd.WidgetAddReporter
import widgetevent.WidgetEventOwner
import widgettrack.ExtraTrackParams

class WidgetAddTask(
    val owner: Any,
    val target: Any,
    val payload: Parcelable,
    val whatWrong: Int
) : Runnable {

    override fun run() {
        // 0 opens the uri, anything else reports the widget add event
        when (whatWrong) {
            // The casts throw ClassCastException if the arguments do not match this branch.
            0 -> {
                AbsWidgetProvider.launchUri(
                    owner as Context,
                    target as Uri,
                    payload as Rect
                )
                return
            }

            else -> {
                val view = target as View
                val info = payload as ItemInfo
                // A NeedDownloadCardView replaces the item's addWay with its realAddSource before
                // any tracking code reads addWay.
                if (view is NeedDownloadCardView) {
                    info.addWay = view.realAddSource
                }
                if (info.trackExtra.isTrackWidgetAddEvent.get()) {
                    if (view is WidgetEventOwner) {
                        view.widgetEvent
                    }
                    val map = CommonTrackParams.buildParams(info)
                    val movement = info.movement
                    var s = ""
                    // Movement direction 2 is reported as a drag event. The home-screen cell size
                    // setting fills screen_layout and falls back to the empty s when unset.
                    if (movement != null && movement.direction == 2) {
                        val context = PAApplication.appContext
                        val string = MiuiSettings.System.getString(
                            context.contentResolver,
                            "miui_home_screen_cells_size"
                        )
                        map["screen_layout"] = string ?: s
                        map["drag_type"] = "\u684c\u9762\u5230\u8d1f\u4e00\u5c4f"
                        // The drag source is the movement's screen id, and the target location is
                        // fixed at -1.
                        map["drag_from_screen_location"] = info.movement.screenId
                        map["drag_to_screen_location"] = "-1"
                        map["drag_from_module"] = ""
                        map["drag_to_module"] = "\u8d1f\u4e00\u5c4f\u9996\u9875_\u7ec4\u4ef6\u533a"
                        // Grid coordinates are removed before the widget params are added.
                        map.remove("grid_x_location")
                        map.remove("grid_y_location")
                        CommonTrackParams.putWidgetParams(map, info)
                        TrackReporter.report("drag", "", map)
                    } else if (info.addSource <= 998) {
                        CommonTrackParams.putScreenParams(map)
                        map["component_location_in_module"] = CommonTrackParams.getLocationInModule(info)
                        val addWay = info.addWay
                        val s1 = if (addWay != 1008 && addWay != 1001 &&
                            info.pickerTipSource != 1 && info.pickerTipSource != 16
                        ) "" else ""
                        val s2 = if (addWay == 1009 || info.pickerTipSource == 16) "" else s1
                        // pickerTipSource values 10, 20, 2 and 19 map to fixed labels, and any
                        // other value keeps s2.
                        val s3 = when (info.pickerTipSource) {
                            10 -> ""
                            20 -> "\u8d1f\u4e00\u5c4fshortcut\u66f4\u6362\u6309\u94ae"
                            2 -> ""
                            19 -> ""
                            else -> s2
                        }
                        // The checks run in order, so addWay 1026 takes precedence over addSource
                        // 996 or 997, and those take precedence over s3.
                        map["component_add_source"] = when {
                            addWay == 1026 -> ""
                            info.addSource == 996 -> "\u8d1f\u4e00\u5c4f\u5212\u5165\u63a8\u8350"
                            info.addSource == 997 -> ""
                            else -> s3
                        }
                        // s still holds its empty initial value, so any addWay not listed here
                        // reports an empty component_add_way.
                        when (info.addWay) {
                            1001 -> s = ""
                            1002 -> s = ""
                            1003 -> s = ""
                            1006 -> s = "\u4ecepicker\u8be6\u60c5\u9875\u62d6\u62fd"
                            1012 -> s = ""
                            1013 -> s = ""
                            1015 -> s = "\u7f16\u8f91\u9875\u5e94\u7528\u6309\u94ae"
                            1016 -> s = "\u4ece\u7011\u5e03\u6d41\u9875\u62d6\u62fd"
                            1017 -> s = "\u4ece\u7b5b\u9009\u5668\u9875\u9762\u70b9\u66f4\u6362"
                            1018 -> s = "\u4ece\u7b5b\u9009\u5668\u9875\u9762\u62d6\u62fd"
                            1019 -> s = "\u4ece\u5206\u7c7b\u9875\u9762\u6a2a\u6ed1\u5361\u7247\u62d6\u62fd"
                            1020 -> s = "\u4ece\u641c\u7d22\u7ed3\u679c\u9875\u62d6\u62fd"
                            1021 -> s = "\u8d1f\u4e00\u5c4f\u5212\u5165\u63a8\u8350\u9ed8\u8ba4\u9009\u4e2d\u6dfb\u52a0"
                            1022 -> s = "\u8d1f\u4e00\u5c4f\u5212\u5165\u63a8\u8350\u4e3b\u52a8\u9009\u4e2d\u6dfb\u52a0"
                            1024 -> s = "\u8d1f\u4e00\u5c4f\u5f3a\u63d2\u6210\u7ec4"
                            1025 -> s = "\u8d1f\u4e00\u5c4f\u5f3a\u5f3a\u63d2\u4e0d\u6210\u7ec4"
                            1026 -> s = ""
                            else -> {}
                        }
                        map["component_add_way"] = s
                        map["picker_track_id"] = info.pickerTrackId
                        ExtraTrackParams.putItemParams(map, info)
                        ExtraTrackParams.putExtraParams(map, info)
                        TrackReporter.report("add_success", "", map)
                        // The add is recorded with WidgetAddReporter only after the add_success
                        // event is sent.
                        WidgetAddReporter.recordWidgetAdded(PAApplication.appContext, "", info)
                    } else {
                        Log.e("CommonTracker", "trackAddWidget return : " + info.toString())
                    }
                } else {
                    // Nothing is reported on this run; setting the flag lets a later run on the
                    // same item report.
                    info.trackExtra.isTrackWidgetAddEvent.set(true)
                    Log.i(
                        "CommonTrackDelegate",
                        "onWidgetAdded itemInfo $info but is not track add event"
                    )
                }
                return
            }
        }
    }
}
