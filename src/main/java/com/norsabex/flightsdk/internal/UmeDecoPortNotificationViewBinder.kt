/*
 * Fills the RemoteViews of the DecoPort notification from a UmeDisplayWrapper, sets its tap
 * intent, and decides whether it is shown. Unlike the DecoLand binder, it writes the travel number
 * and the status separately, adds take-off and landing flag texts, and sets no view height. It
 * also hides empty info lines with GONE instead of INVISIBLE. onBindNotificationView calls its
 * steps in a fixed order on one RemoteViews. Because checkDelayTrip may overwrite the tv_status
 * that the title step wrote, that order must be kept. healthyStatus 11001 and 11002 and tripStatus
 * -1 drive the branches the same way as in the DecoLand binder.
 */
package com.norsabex.flightsdk.internal

import android.app.Notification
import android.content.Context
import android.view.View
import android.widget.RemoteViews

import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.norsabex.flightsdk.external.notification.RemoteViewIDs

/**
 * DecoPort通知栏的view绑定
 */
abstract class UmeDecoPortNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : BaseUmeNotificationViewBinder(applicationContext,statusParser,configProcessor,pendingIntentFactory) {
    /**
     * delayed is computed once and passed to setupTimes. checkCanceledTrip runs last, so its
     * colors for the times, flags, travel number and first info line override any set earlier.
     */
    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val delayed=wrapper.healthyStatus==11001
        setupTravelTitleForDecoPort(remoteViews, remoteViewIDs, wrapper, provider)
        setupTravelNoForDecoPort(remoteViews, remoteViewIDs,wrapper)
        setupTimes(remoteViews, remoteViewIDs, wrapper, delayed)
        setupFlags(remoteViews,remoteViewIDs,provider)
        setupTravelInfoForDecoPort(remoteViews, remoteViewIDs, wrapper, provider)
        checkDelayTrip(remoteViews, remoteViewIDs, wrapper, provider)
        checkCanceledTrip(remoteViews, remoteViewIDs, wrapper, provider)
    }

    /**
     * With no config manager registered, the null falls through to false and the notification is
     * never shown.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean = NotificationContext.umeNotificationConfigManager?.isShowDecoPortNotification() ?: false

    /**
     * super runs first, then a content intent with request code 0 is set. Notification.Builder
     * keeps only the last content intent it is given.
     */
    override fun onBindNotificationBuilder(data: UmeDisplayWrapper, builder: Notification.Builder) {
        super.onBindNotificationBuilder(data, builder)
        //设置点击通知栏的跳转意图
        val contentIntent =
            createPendingIntent(applicationContext, 0, data)
        builder.setContentIntent(contentIntent)
    }


    /**
     * 设置标题(状态)
     */
    private fun setupTravelTitleForDecoPort(
        remoteViews: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val canceled = data.healthyStatus == 11002
        val status = provider.provideTravelNotificationStatusResource(
            data.tripStatus
        )
        val statusColor = provider.provideFocusNotificationStatusColor(
            isDarkRemoteView(),
            true, canceled
        )
        setViewVisibility(remoteViews, "iv_logo", View.GONE, ids)
        // The status color uses the canceled flag, so it changes when healthyStatus is 11002. With
        // no status text, tv_status is INVISIBLE rather than GONE, so the title keeps its layout
        // space.
        setViewVisibility(remoteViews, "tv_status", if (status.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE, ids)
        setTextViewText(remoteViews, "tv_status", status, ids)
        setTextViewColor(remoteViews, "tv_status", statusColor, ids)
    }

    /**
     * 设置标题(航班号)
     */
    private fun setupTravelNoForDecoPort(
        remoteViews: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper
    ) {
        // travelNo is passed as is, without the empty-string default the DecoLand title applies.
        // Its color is set later, in checkCanceledTrip.
        setTextViewText(remoteViews, "tv_travel_no", data.travelNo, ids)
    }


    /**
     * 设置标志
     */
    private fun setupFlags(
        remoteViews: RemoteViews,
        ids: RemoteViewIDs,
        provider: NotificationResourceProvider
    ) {
        // Both flag texts come from the same provider call. The first argument is true for
        // tv_take_off and false for tv_landing, and the second argument is true in both.
        setTextViewText(remoteViews, "tv_take_off", provider.provideDecoPortNotificationFlag(true,true), ids)
        setTextViewText(remoteViews, "tv_landing", provider.provideDecoPortNotificationFlag(false,true), ids)
    }


    /**
     * 设置中间信息
     */
    private fun setupTravelInfoForDecoPort(
        remoteViews: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        var tripStatus = data.tripStatus
        val healthStatus = data.healthyStatus

        // healthyStatus 11002 forces the hide-and-return branch whatever tripStatus holds.
        // tripStatus -1 then returns early unless healthyStatus is 11001, which selects the 11001
        // key pair.
        if (healthStatus == 11002) tripStatus = healthStatus
        if (tripStatus==11002) {
            setViewVisibility(remoteViews, "iv_divider", View.GONE, ids)
            setViewVisibility(remoteViews, "layout_status_info", View.GONE, ids)
            return
        }
        if(tripStatus==-1 && healthStatus!=11001) return
        val status=if(tripStatus==-1) 11001 else tripStatus
        val (firstInfoKey,secondInfoKey)=getInfoName(status)
        val firstInfoTitle=provider.provideTravelInfoTitle(firstInfoKey)?:""
        val firstInfoValue=getInfoValue(firstInfoKey, data)
        // Each line reads title, a space, then the value, or -- when the value is null or empty. A
        // title T with value V gives "T V", and with no value gives "T --".
        val firstInfoText="$firstInfoTitle ${if (firstInfoValue.isNullOrEmpty()) "--" else firstInfoValue}"
        // An empty title hides the line with GONE, so the other line can take its space, but the
        // text is still written.
        val firstInfoVisibility= if(firstInfoTitle.isEmpty()) View.GONE else View.VISIBLE
        val secondInfoTitle=provider.provideTravelInfoTitle(secondInfoKey)?:""
        val secondInfoValue=getInfoValue(secondInfoKey, data)
        val secondInfoText="$secondInfoTitle ${if (secondInfoValue.isNullOrEmpty()) "--" else secondInfoValue}"
        val secondInfoVisibility= if(secondInfoTitle.isEmpty()) View.GONE else View.VISIBLE
        setViewVisibility(
            remoteViews, "tv_info", firstInfoVisibility, ids
        )
        setTextViewText(remoteViews, "tv_info", firstInfoText, ids)
        setViewVisibility(
            remoteViews, "tv_info_sec", secondInfoVisibility, ids
        )
        setTextViewText(remoteViews, "tv_info_sec", secondInfoText, ids)
    }

    /**
     * 检查是否延误
     */
    private fun checkDelayTrip(
        remoteViews: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        //延误信息
        if (data.healthyStatus == 11001 && data.tripStatus!=10900) {
            // When tripStatus is -1, the delay text goes into tv_status and replaces the status
            // text, because this runs after setupTravelTitleForDecoPort. Otherwise it goes into
            // tv_trip_delay.
            val delayText =provider.provideTravelNotificationStatusResource(11001)
            val delayColor = provider.provideAodNotificationStatusColorResource(true, true)
            val delayInfoId=if(data.tripStatus==-1)"tv_status" else "tv_trip_delay"
            setViewVisibility(remoteViews, delayInfoId, View.VISIBLE, ids)
            setTextViewText(remoteViews, delayInfoId, delayText,ids)
            setTextViewColor(remoteViews, delayInfoId, delayColor,ids)
        } else {
            // Only tv_trip_delay is hidden, as INVISIBLE so its space remains. tv_status is left
            // as the title step set it.
            setViewVisibility(remoteViews, "tv_trip_delay", View.INVISIBLE, ids)
        }
    }

    /**
     * 检查是否取消
     */
    private fun checkCanceledTrip(
        remoteViews: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val canceled = data.healthyStatus == 11002
        // One dark-mode lookup is shared by all three color requests. The third argument 1, 4 or 3
        // picks a different provider color for the times, the flags, and the travel number with
        // the first info line.
        val darkRemoteView = isDarkRemoteView()

        //时间
        val textColor = provider.provideFocusNotificationTextColor(darkRemoteView, canceled, 1)
        setTextViewColor(remoteViews, "tv_dept_time", textColor, ids)
        setTextViewColor(remoteViews, "tv_arrival_time", textColor, ids)

        //起飞降落
        val flagColor = provider.provideFocusNotificationTextColor(darkRemoteView, canceled, 4)
        setTextViewColor(remoteViews, "tv_take_off", flagColor, ids)
        setTextViewColor(remoteViews, "tv_landing", flagColor, ids)
        val thirdLevelTextColor = provider.provideFocusNotificationTextColor(darkRemoteView, canceled, 3)
        setTextViewColor(remoteViews, "tv_travel_no", thirdLevelTextColor, ids)
        setTextViewColor(remoteViews, "tv_info", thirdLevelTextColor, ids)
    }

}
