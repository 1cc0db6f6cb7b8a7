/*
 * Fills the RemoteViews of the DecoLand notification from a UmeDisplayWrapper, decides whether the
 * notification is shown, and sets what tapping it opens. onBindNotificationView runs a fixed
 * sequence of private setters and inherited helpers over one RemoteViews, so later steps can
 * overwrite colors and visibilities that earlier steps set. healthyStatus and tripStatus drive
 * every branch. The code treats healthyStatus 11002 as canceled and 11001 as delayed, and handles
 * tripStatus -1 as a trip with no status of its own. The class is abstract, so a subclass supplies
 * whatever the base binder leaves open.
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
 * DecoLand通知栏的view绑定
 */
abstract class UmeDecoLandNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : BaseUmeNotificationViewBinder(applicationContext,statusParser,configProcessor,pendingIntentFactory) {
    /**
     * The view height is set first, before any content, and depends only on tripStatus not being
     * 11002. checkDelayTrip and checkCanceledTrip run after the title and setupTimes, so their
     * visibility and color changes on shared views are the last ones applied.
     */
    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        setDecoLandNotificationViewHeight(remoteViews, remoteViewIDs, provider, wrapper.tripStatus != 11002)

        setupTravelTitleForDecoLand(remoteViews, remoteViewIDs, wrapper, provider)
        // The delay flag passed to setupTimes is the same healthyStatus 11001 test that
        // checkDelayTrip uses to show its delay label.
        setupTimes(remoteViews, remoteViewIDs, wrapper, wrapper.healthyStatus == 11001)
        setTravelIcon(remoteViews, remoteViewIDs, wrapper, provider)
        setupTravelInfoForDecoLand(remoteViews, remoteViewIDs, wrapper, provider)
        checkDelayTrip(remoteViews, remoteViewIDs, wrapper, provider)
        checkCanceledTrip(remoteViews, remoteViewIDs, wrapper, provider)
    }

    /**
     * With no config manager registered, the null falls through to false and the notification is
     * never shown.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean =  NotificationContext.umeNotificationConfigManager?.isShowDecoLandNotification() ?: false

    /**
     * super runs first, then a content intent is built with request code 0. Notification.Builder
     * keeps only the last content intent it is given, so this one is what a tap fires.
     */
    override fun onBindNotificationBuilder(data: UmeDisplayWrapper, builder: Notification.Builder) {
        super.onBindNotificationBuilder(data, builder)
        //设置点击通知栏的跳转意图
        val contentIntent =
            createPendingIntent(applicationContext, 0, data)
        builder.setContentIntent(contentIntent)
    }


    /**
     * 设置标题(航班号，状态)
     */
    private fun setupTravelTitleForDecoLand(
        remoteViews: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val canceled = data.healthyStatus == 11002
        val status = provider.provideTravelNotificationStatusResource(
            data.tripStatus
        )
        val travelNo = data.travelNo ?: ""
        // The travel number color is always requested with the canceled flag false, so only the
        // status text changes color when healthyStatus is 11002.
        val travelNoColor = provider.provideFocusNotificationStatusColor(
            isDarkRemoteView(),
            true, false
        )
        val statusColor = provider.provideFocusNotificationStatusColor(
            isDarkRemoteView(),
            true, canceled
        )
        setViewVisibility(remoteViews, "iv_logo", View.GONE, ids)
        setTextViewText(remoteViews, "tv_travel_no", travelNo, ids)
        setTextViewColor(remoteViews, "tv_travel_no", travelNoColor, ids)
        // The logo is always hidden here. When the status text is null or empty, both the status
        // and its divider are GONE, so the title collapses to just the travel number.
        setViewVisibility(
            remoteViews, "tv_status_divider", if (status.isNullOrEmpty()) View.GONE else View.VISIBLE, ids
        )
        setViewVisibility(
            remoteViews, "tv_status", if (status.isNullOrEmpty()) View.GONE else View.VISIBLE, ids
        )
        setTextViewText(remoteViews, "tv_status", status, ids)
        setTextViewColor(remoteViews, "tv_status", statusColor, ids)
    }


    /**
     * 设置中间信息
     */
    private fun setupTravelInfoForDecoLand(
        remoteViews: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // healthyStatus 11002 overrides tripStatus. For example, tripStatus 10900 with
        // healthyStatus 11002 becomes 11002, which hides the divider and the whole info layout and
        // returns.
        var tripStatus = data.tripStatus
        val healthStatus = data.healthyStatus

        if (healthStatus == 11002) tripStatus = healthStatus
        if (tripStatus==11002) {
            setViewVisibility(remoteViews, "iv_divider", View.GONE, ids)
            setViewVisibility(remoteViews, "layout_status_info", View.GONE, ids)
            return
        }
        // With tripStatus -1 the info lines are left untouched unless healthyStatus is 11001. In
        // that case the 11001 key pair from getInfoName is used instead.
        if(tripStatus==-1 && healthStatus!=11001) return
        val status=if(tripStatus==-1) 11001 else tripStatus
        val (firstInfoKey,secondInfoKey)=getInfoName(status)
        val firstInfoTitle=provider.provideTravelInfoTitle(firstInfoKey)?:""
        val firstInfoValue=getInfoValue(firstInfoKey, data)
        // Each line reads title, a space, then the value, with -- when the value is null or empty.
        // A title T with no value gives "T --".
        val firstInfoText="$firstInfoTitle ${if (firstInfoValue.isNullOrEmpty()) "--" else firstInfoValue}"
        // An empty title makes the line INVISIBLE, which keeps its space in the layout, but its
        // text is still written.
        val firstInfoVisibility= if(firstInfoTitle.isEmpty()) View.INVISIBLE
        else View.VISIBLE
        val secondInfoTitle=provider.provideTravelInfoTitle(secondInfoKey)?:""
        val secondInfoValue=getInfoValue(secondInfoKey, data)
        val secondInfoText="$secondInfoTitle ${if (secondInfoValue.isNullOrEmpty()) "--" else secondInfoValue}"
        val secondInfoVisibility= if(secondInfoTitle.isEmpty()) View.INVISIBLE
        else View.VISIBLE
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
            // The delay label appears only when healthyStatus is 11001 and tripStatus is not
            // 10900. Its text is the status resource for 11001 itself, and its color comes from
            // the AOD color call with both flags true.
            val delayText =provider.provideTravelNotificationStatusResource(11001)
            val delayColor = provider.provideAodNotificationStatusColorResource(true, true)
            setViewVisibility(remoteViews,"tv_status_divider_sec", View.VISIBLE,ids)
            setViewVisibility(remoteViews, "tv_trip_delay", View.VISIBLE, ids)
            setTextViewText(remoteViews, "tv_trip_delay", delayText,ids)
            setTextViewColor(remoteViews, "tv_trip_delay", delayColor,ids)
        } else {
            // Otherwise the delay label and its second divider are both GONE, so no stray
            // separator is left behind.
            setViewVisibility(remoteViews,"tv_status_divider_sec", View.GONE,ids)
            setViewVisibility(remoteViews, "tv_trip_delay", View.GONE, ids)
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
        // Only the departure and arrival time colors follow cancellation here. The third argument
        // 1 selects which color the provider returns.
        val canceled = data.healthyStatus == 11002
        val textColor = provider.provideFocusNotificationTextColor(isDarkRemoteView(), canceled, 1)
        setTextViewColor(remoteViews, "tv_dept_time", textColor, ids)
        setTextViewColor(remoteViews, "tv_arrival_time", textColor, ids)
    }

}
