/*
 * Fills the tiny flight notification's RemoteViews and attaches its tap action; subclasses supply
 * what remains abstract in the base binder. onBindNotificationView runs the setup steps in a fixed
 * order and ends with checkCanceledTrip, so the text colors are applied after every earlier step.
 * The info line's text decides both whether tv_info is visible and the root layout's height.
 * shouldNotificationViewNotified defers to the global config manager when one is set.
 */
package com.norsabex.flightsdk

import android.app.Notification
import android.content.Context
import android.view.View
import android.widget.RemoteViews

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.NotificationContext
import com.norsabex.flightsdk.notification.core.builder.NotificationConfigProcessor
import com.norsabex.flightsdk.notification.core.builder.NotificationPendingIntentFactory
import com.norsabex.flightsdk.notification.core.builder.NotificationResourceProvider
import com.norsabex.flightsdk.notification.core.builder.NotificationStatusParser
import com.norsabex.flightsdk.notification.core.builder.RemoteViewIDs

/**
 * 抽象的小屏通知展示UI组件
 */
abstract class UmeTinyNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>,
) : BaseUmeNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory) {

    /**
     * 校验航班是否取消，并做对应UI变化处理
     */
    private fun checkCanceledTrip(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
        resProvider: NotificationResourceProvider,
    ) {
        // 11002 为取消状态
        val isCanceledTrip = requireHealthyStatus(data) == 11002
        // Passed with the cancel flag to the resource provider, so the chosen colors depend on
        // both the background and the trip state.
        val showOnDarkBackground = isDarkRemoteView()

        // 取消状态，也要更新文本颜色
        val itemColor = resProvider.provideFocusNotificationTextColor(showOnDarkBackground, isCanceledTrip, 1)
        // Both time views share the color from variant 1, while tv_info uses variant 2.
        setTextViewColor(remoteViews, "tv_dept_time", itemColor, remoteViewIDs)
        setTextViewColor(remoteViews, "tv_arrival_time", itemColor, remoteViewIDs)

        // 航班情况字符串特殊处理
        val statusInfoColor = resProvider.provideFocusNotificationTextColor(showOnDarkBackground, isCanceledTrip, 2)
        setTextViewColor(remoteViews, "tv_info", statusInfoColor, remoteViewIDs)
    }

    //非空增加分隔符
    private fun generateStatusInfoString(flightNum:String? , statusStr: String?, delayOrBoardStr : String?): String? {
        flightNum?.trim()?.toString()
        statusStr?.trim()?.toString()
        delayOrBoardStr?.trim()?.toString()
        // The status part counts as empty unless both statusStr and delayOrBoardStr are non-empty.
        // Example: "123", "X", "" gives just "123", and "123", "X", "Y" gives "123 | X Y".
        val isFlightNumEmpty = flightNum == null || flightNum.isEmpty()
        val isStatusInfoEmpty = statusStr == null || statusStr.isEmpty() || delayOrBoardStr == null || delayOrBoardStr.isEmpty()
        return when {
            isFlightNumEmpty && isStatusInfoEmpty -> {
                null
            }

            isFlightNumEmpty -> {
                statusStr + ' ' + delayOrBoardStr
            }

            isStatusInfoEmpty -> {
                flightNum
            }
            else -> flightNum + " | " + statusStr + " " + delayOrBoardStr
        }
    }

    private fun setupStatusInfoForTiny(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
        resProvider: NotificationResourceProvider,
    ) {
        // 获取航班状态字符串
        val status = requireTripStatus(data)
        val statusStr = resProvider.provideAodNotificationStatusName(status)
        val statusValue = requireStatusInfoValue(data)

        val statusInfoStr = generateStatusInfoString(data.travelNoWithoutCompany, statusStr, statusValue)

        if (statusInfoStr.isNullOrEmpty()) {
            setViewVisibility(remoteViews, "tv_info", View.GONE, remoteViewIDs)
        } else {
            setViewVisibility(remoteViews, "tv_info", View.VISIBLE, remoteViewIDs)
            setTextViewText(remoteViews, "tv_info", statusInfoStr, remoteViewIDs)
        }

        // Passes whether the info line is shown, so the provider can return a shorter height when
        // tv_info is GONE.
        val wholeHeight = resProvider.provideTinyNotificationViewHeight(!statusInfoStr.isNullOrEmpty())
        setViewHeight(remoteViews, remoteViewIDs, "root_layout", wholeHeight)
    }

    override fun onBindNotificationBuilder(data: UmeDisplayWrapper, builder: Notification.Builder) {
        super.onBindNotificationBuilder(data, builder)
        // Request code 0 is used for the content intent built from this wrapper.
        builder.setContentIntent(createPendingIntent(applicationContext, 0, data))
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider,
    ) {
        setupLogo(remoteViews, remoteViewIDs)
        setupStatus(remoteViews, remoteViewIDs, wrapper, provider)
        setupTravelTypeIcon(remoteViews, remoteViewIDs, wrapper, provider)
        setupTimes(
            remoteViews,
            remoteViewIDs,
            wrapper,
            requireHealthyStatus(wrapper) == 11001
        )
        setupStatusInfoForTiny(remoteViews, remoteViewIDs, wrapper, provider)
        checkCanceledTrip(remoteViews, remoteViewIDs, wrapper, provider)
    }

    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        // 无配置管理器时默认展示
        NotificationContext.umeNotificationConfigManager?.apply {
            // apply returns its receiver, so the ?: branch runs only when no config manager is
            // set. Otherwise the manager's answer for type 3 and the current trip status is
            // returned directly.
            return this.isShowTinyNotification(3, requireTripStatus(data))
        } ?: return true
    }
}
