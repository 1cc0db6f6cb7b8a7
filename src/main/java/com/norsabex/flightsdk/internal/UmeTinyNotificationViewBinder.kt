/*
 * Binds the compact tiny layout of a Ume travel notification. The builder gains a tap intent, and
 * the view pass sets height, title and status, times, icon, info lines, a second status line and
 * the time colors, in that order. Most branching depends on two codes read from the wrapper: the
 * health code from requireHealthyStatus and the trip status from requireTripStatus or
 * getTripStatus. The values 11001, 11002 and 10900 pick the cases. Text and colors come from the
 * NotificationResourceProvider, and every view is addressed by its string name through
 * RemoteViewIDs.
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

internal abstract class UmeTinyNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : BaseUmeNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {

    /**
     * A missing config manager counts as showing the view. Only an explicit false from
     * isShowTinyNotification suppresses it.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        return NotificationContext.umeNotificationConfigManager?.isShowTinyNotification() ?: true
    }

    override fun onBindNotificationBuilder(data: UmeDisplayWrapper, builder: Notification.Builder) {
        super.onBindNotificationBuilder(data, builder)
        // Request code 0 is used for every data item.
        builder.setContentIntent(createPendingIntent(applicationContext,0,data))
    }

    private fun setupTravelTitleForTiny(
        views: RemoteViews,
        ds: RemoteViewIDs,
        data: UmeDisplayWrapper,
        config: NotificationResourceProvider,
    ) {
        // Health 11002 selects the alternate status color below. The travel number color always
        // passes false for that flag.
        val canceled = requireHealthyStatus(data) == 11002
        val tripNotificationStatus = config.provideTravelNotificationStatusResource(getTripStatus(data))
        val travelNo = data.travelNo
        val travelNoColor = config.provideFocusNotificationStatusColor(isDarkRemoteView(), true,false)
        val travelNotificationStatusColor = config.provideFocusNotificationStatusColor(isDarkRemoteView(), true, canceled)
        setViewVisibility(views,"iv_logo",View.GONE,ds)
        setTextViewText(views,"tv_travel_no",travelNo,ds)
        setTextViewColor(views,"tv_travel_no",travelNoColor,ds)
        // The divider and the status text are hidden together when the provider returns null or
        // empty for the trip status. The text is still written in that case.
        setViewVisibility(views,"tv_status_divider", if (tripNotificationStatus.isNullOrEmpty()) View.GONE else View.VISIBLE,ds)
        setViewVisibility(views,"tv_status",if (tripNotificationStatus.isNullOrEmpty()) View.GONE else View.VISIBLE,ds)
        setTextViewText(views,"tv_status",tripNotificationStatus,ds)
        setTextViewColor(views, "tv_status",travelNotificationStatusColor,ds)
    }

    /**
     * Returns false only for 11002. Any other value, including -1, gives full height.
     */
    private fun isFullHeightForTiny(health: Int):Boolean{
        return health != 11002
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider,
    ) {
        // checkCanceledTrip runs after setupTimes, so its colors are the last ones written to
        // tv_dept_time and tv_arrival_time in this pass.
        setTinyNotificationViewHeight(remoteViews,remoteViewIDs,provider,isFullHeightForTiny(getTripStatus(wrapper)))
        setupTravelTitleForTiny(remoteViews,remoteViewIDs,wrapper,provider)
        // setupTimes receives true only when the health code is 11001.
        setupTimes(remoteViews,remoteViewIDs,wrapper,requireHealthyStatus(wrapper) == 11001)
        setTravelIcon(remoteViews,remoteViewIDs,wrapper,provider)
        setupTravelInfoForTiny(remoteViews,remoteViewIDs,wrapper,provider)
        checkDelayTrip(remoteViews,remoteViewIDs,wrapper,provider)
        checkCanceledTrip(remoteViews,remoteViewIDs,wrapper,provider)
    }

    /**
     * Chooses which pair of info lines to show. A health code of 11002 overrides the trip status;
     * otherwise the trip status decides. Example: health 11001 with trip status -1 falls through
     * to realParam 11001. Any other health code with trip status -1 returns early and leaves the
     * info views untouched.
     */
    private fun setupTravelInfoForTiny(views: RemoteViews, ds: RemoteViewIDs, data: UmeDisplayWrapper,config: NotificationResourceProvider){
        val rawInfo = requireTripStatus(data)
        val infoParam = requireHealthyStatus(data)
        val minorInfo = if(infoParam == 11002){
            infoParam
        }else rawInfo
        // Reached when either code equals 11002. It hides both the divider and the info block and
        // skips the rest.
        if(minorInfo == 11002){
            setViewVisibility(views,"iv_divider",View.GONE,ds)
            setViewVisibility(views,"layout_status_info",View.GONE,ds)
            return
        }
        if (minorInfo == -1 && infoParam != 11001) return
        val realParam = if (minorInfo == -1) 11001 else minorInfo
        // getInfoName maps the chosen code to two title indexes, one for each line.
        val (firstIndex, secondIndex) = getInfoName(realParam)
        val firstTitle = config.provideTravelInfoTitle(firstIndex) ?: ""
        // Null and empty values both show as "--", so a title T with no value gives "T --".
        val firstValue = getInfoValue(firstIndex,data)?.ifEmpty { "--" } ?: "--"
        val firstInfo = "$firstTitle $firstValue"
        // INVISIBLE rather than GONE keeps the line's space in the layout when there is no title.
        val firstVisibility = if (firstTitle.isEmpty()) View.INVISIBLE else View.VISIBLE

        val secondTitle = config.provideTravelInfoTitle(secondIndex) ?: ""
        val secondValue = getInfoValue(secondIndex,data)?.ifEmpty { "--" } ?: "--"
        val secondInfo = "$secondTitle $secondValue"
        val secondVisibility = if(secondTitle.isEmpty()) View.INVISIBLE else View.VISIBLE

        setViewVisibility(views,"tv_info",firstVisibility,ds)
        setTextViewText(views, "tv_info",firstInfo,ds)

        setViewVisibility(views, "tv_info_sec",secondVisibility,ds)
        setTextViewText(views, "tv_info_sec",secondInfo,ds)
    }

    private fun checkDelayTrip(
        views: RemoteViews,
        ds: RemoteViewIDs,
        data: UmeDisplayWrapper,
        config: NotificationResourceProvider,
    ) {
        //delay
        val healthy = requireHealthyStatus(data)
        // The second status line shows only for health 11001 when the trip status is not 10900. In
        // every other case both views are explicitly set to GONE.
        if (healthy == 11001 && requireTripStatus(data) != 10900) {
            // This is the same status resource call the title uses, here given the fixed code
            // 11001.
            val delayString = config.provideTravelNotificationStatusResource(11001)
            val color = config.provideAodNotificationStatusColorResource(true, true)
            setViewVisibility(views,"tv_status_divider_sec" ,View.VISIBLE,ds)
            setViewVisibility(views,"tv_trip_delay" ,View.VISIBLE,ds)
            setTextViewText(views, "tv_trip_delay",delayString,ds)
            setTextViewColor(views, "tv_trip_delay",color,ds)
        } else {
            setViewVisibility(views,"tv_status_divider_sec" ,View.GONE,ds)
            setViewVisibility(views,"tv_trip_delay" ,View.GONE,ds)
        }
    }



    private fun checkCanceledTrip(
        views: RemoteViews,
        ds: RemoteViewIDs,
        data: UmeDisplayWrapper,
        config: NotificationResourceProvider,
    ) {
        val canceled = requireHealthyStatus(data) == 11002
        // Both time views get one color, chosen from the dark-mode flag and whether health is
        // 11002.
        val textColor = config.provideFocusNotificationTextColor(
            isDarkRemoteView(),
            canceled,
            1
        )
        setTextViewColor(views,"tv_dept_time",textColor,ds)
        setTextViewColor(views,"tv_arrival_time",textColor,ds)
    }

}
