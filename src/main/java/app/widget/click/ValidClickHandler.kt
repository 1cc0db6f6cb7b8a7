package app.widget.click

import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.privacy.PreferenceStore
import app.track2.TrackReporter
import app.track2.WidgetTracker
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.WidgetTrackUtils
import stack.behavior.StackBehaviorUtil
import stack.widget.StackTracker

/**
 * Runs on the ClickTrackThread looper. The pending state changes only through messages handled
 * here.
 */
class ValidClickHandler(looper: Looper) : Handler(looper) {
    var pendingClick: WidgetClickEvent? = null
    var pendingPackage: String? = null
    val skipActivityNames = ArrayList<String>()

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_WIDGET_CLICK_EVENT -> {
                val event: WidgetClickEvent = msg.obj as WidgetClickEvent

                //当有待处理的点击事件时，直接上报
                if (pendingClick != null) {
                    // A new click first flushes the previous one, so each click is reported once.
                    trackPendingClick()
                }

                //取消旧的超时上报任务
                removeMessages(ValidClickHandler.Companion.MSG_CLICK_TIMEOUT)

                //保存点击事件，开启超时上报任务
                pendingClick = event

                //如果是场景卡片占位符点击事件，立即上报
                if (event.placeHolder) {
                    trackPendingClick()
                    return
                }

                //超过有效点击间隔后直接上报
                val msgForTimeout: Message =
                    obtainMessage(ValidClickHandler.Companion.MSG_CLICK_TIMEOUT)
                // Tagging the timeout with its event lets a stale timeout recognize that its click
                // was already replaced or reported.
                msgForTimeout.obj = event
                sendMessageDelayed(
                    msgForTimeout,
                    ValidClickConfig.validClickIntervalMs
                )
            }

            MSG_CLICK_EVENT_RESUMED -> {
                val event: ActivityResumedEvent = msg.obj as ActivityResumedEvent
                val componentName: ComponentName? = event.intent?.component
                val className: String? = componentName?.className
                // A return to the launcher neither counts as a jump nor flushes the click.
                if ((className == "com.miui.home.launcher.Launcher")) {
                    //回到桌面时不做处理
                    return
                }

                if (pendingClick != null) {
                    val event1: Long = pendingClick!!.timestamp
                    // Resumes outside the window are ignored, and the timeout reports the click.
                    // Example: with 5000 ms, a resume 6 s after the click does nothing.
                    if ((event.timestamp - event1) <= ValidClickConfig.validClickIntervalMs) {
                        if (event.intent == null) {
                            return
                        }

                        val component = event.intent?.component ?: return

                        // The first resumed activity fixes the package. A later activity in
                        // another package reports at once.
                        if (skipActivityNames.isEmpty()) {
                            pendingPackage = component.packageName
                            skipActivityNames.add(component.className)
                        } else {
                            if (pendingPackage == null || component.packageName != pendingPackage) {
                                //不是跳转到同一个应用内的下一个页面，立即上报
                                trackPendingClick()
                                return
                            }

                            //跳转到同一个应用内的下一个页面
                            skipActivityNames.add(component.className)
                            // At most two activity names are collected, matching the two slots
                            // written by putSkipApps.
                            if (skipActivityNames.size == 2) {
                                //跳转了2个页面，立即上报
                                trackPendingClick()
                            }
                        }
                    }
                }
            }

            MSG_CLICK_TIMEOUT -> {
                // Identity check: only the timeout of the click still pending reports it.
                if (pendingClick == msg.obj) {
                    trackPendingClick()
                }
            }

            MSG_REQUEST_REPORT -> {
                if (pendingClick != null) {
                    trackPendingClick()
                }
            }

            MSG_UPDATE_VALID_CLICK_INTERVAL -> {
                val key =
                    String.format("cloud_torranor_store_%s", ValidClickConfig.KEY_VALID_CLICK_INTERVAL)
                var intervalInSecond: Long?
                synchronized(key) {
                    // The stored value is in seconds, as a string. Empty or non-numeric text
                    // leaves the interval unchanged. Example: "3" becomes 3000 ms.
                    intervalInSecond = PreferenceStore.prefs.getString(key, "")!!.toLongOrNull()
                }
                intervalInSecond?.let {
                    ValidClickConfig.validClickIntervalMs = it*1000

                    val value = intervalInSecond
                    val log = "update valid click interval, value = $value"
                    Log.i(TAG, log)

                }
            }
        }
    }

    fun trackPendingClick() {
        // Precedence: placeholder first, then no recorded package, then a jump within an app.
        val event: WidgetClickEvent? = pendingClick ?: return

        val packageName: String? = pendingPackage
        val skipType: String?
        if (event!!.placeHolder) {
            skipType = "占位符"
        } else if (packageName == null) {
            skipType = "无跳转"
        } else {
            skipType = "跳转APP端内"
        }
        val skipActivityNames =
            this.skipActivityNames
        val widgetEvent = event.widgetEvent
        val position = event.position
        val itemInfo = event.itemInfo
        val fromRtk = event.fromRtk
        // fromRtk selects both the track id and how the parameter map is built.
        val trackId =
            if (fromRtk) "603.1.2.1.21081" else "603.1.3.1.21080"

        val map = (if (fromRtk) {
            WidgetTrackUtils.buildComponentTrackMap(itemInfo, position, widgetEvent.first)
                .apply { put("screen_location", -1) }
        } else {
            WidgetTracker.buildWidgetParams(itemInfo, widgetEvent, position, event.placeHolder)
        })?.apply {
            put("skip_type", skipType)
            if (packageName != null) {
                put("skip_app_package_name1", packageName)
                ValidClickConfig.putSkipApps(this, skipActivityNames)
            }

            if (!fromRtk) {
                //场景卡片打点添加stack信息
                StackTracker.putStackId(this, itemInfo)
                StackTracker.putStackSource(this, itemInfo)
            }
        }

        //打点
        TrackReporter.trackClick(trackId, map)
        if (!fromRtk) {
            //场景卡片上报用户行为
            StackBehaviorUtil.broadcastUserBehavior(
                PAApplication.instance,
                "click",
                itemInfo
            )
        }

        Log.i(
            TAG, "track fromRTK = " + fromRtk + " skipType = " + skipType +
                    " skipActivityNames = " + skipActivityNames
        )

        // State is reset after reporting. putSkipApps has already copied the names into the map,
        // so clearing the list does not change the report.
        pendingClick = null
        pendingPackage = null
        skipActivityNames.clear()
    }

    companion object {
        private val TAG: String = "WidgetValidClickHandler"

        /**
         * Codes must stay distinct from 104, which the main-thread handler uses.
         */
        const val MSG_UPDATE_VALID_CLICK_INTERVAL: Int = 105
        const val MSG_REQUEST_REPORT: Int = 103
        const val MSG_WIDGET_CLICK_EVENT: Int = 101
        const val MSG_CLICK_EVENT_RESUMED: Int = 102
        const val MSG_CLICK_TIMEOUT: Int = 106
    }
}
