/*
 * Fills a focus-notification RemoteViews layout from a UmeDisplayWrapper. Each view is addressed
 * by name and resolved through RemoteViewIDs by base-class helpers. onBindNotificationView runs
 * the base setup steps and then this class's passes in a fixed order, and later passes overwrite
 * the visibility, text, colors and icons that earlier ones set. The health status codes 11001
 * (delay) and 11002 (cancel) select the visual variants. shouldNotificationViewNotified decides
 * separately whether the notification is shown at all, through the optional config manager.
 */
package com.norsabex.flightsdk

import android.content.Context
import android.util.Log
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
 * Passes all four collaborators unchanged to BaseUmeNotificationViewBinder, whose helpers every
 * method here calls with a view name and the RemoteViewIDs.
 */
abstract class UmeFocusNotificationViewBinder(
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

    private val TAG = "Travel.UmeFocusNotificationViewBinder"

    /**
     * Runs for every trip, not only canceled ones. The canceled flag goes to the provider, which
     * picks the colors and point icons, so normal trips get their regular styling from the same
     * calls.
     */
    private fun checkCanceledTrip(
        views: RemoteViews,
        ds: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // 11002: 航班取消
        val canceledTrip = requireHealthyStatus(data) == 11002
        val darkRemoteView = isDarkRemoteView()

        //时间-主行字体颜色(第一层)
        val focusNotificationTimeGeneralTextColor = provider.provideFocusNotificationTextColor(darkRemoteView, canceledTrip, 1)
        setTextViewColor(views, "tv_dept_time", focusNotificationTimeGeneralTextColor, ds)
        setTextViewColor(views, "tv_arrival_time", focusNotificationTimeGeneralTextColor, ds)
        //地点-主行字体颜色(第二层)
        val focusNotificationStationGeneralTextColor = provider.provideFocusNotificationTextColor(darkRemoteView, canceledTrip, 2)
        setTextViewColor(views, "tv_dept_station", focusNotificationStationGeneralTextColor, ds)
        setTextViewColor(views, "tv_arrival_station", focusNotificationStationGeneralTextColor, ds)
        //计划时间字体颜色
        setTextViewColor(views, "tv_dept_plan_time", focusNotificationStationGeneralTextColor, ds)
        setTextViewColor(views, "tv_arrival_plan_time", focusNotificationStationGeneralTextColor, ds)
        //路径点图标处理
        run {
            // true asks the provider for the departure-side points icon, false for the arrival
            // side.
            val sBlackIcon = provider.provideFocusNotificationPointsResource(canceledTrip, true, darkRemoteView)
            setImageResource(views, "iv_left_points", sBlackIcon, ds)
            val eBlackIcon = provider.provideFocusNotificationPointsResource(canceledTrip, false, darkRemoteView)
            setImageResource(views, "iv_right_points", eBlackIcon, ds)
        }
    }

    /**
     * On a delay (11001), each planned time is shown with strike-through; an empty planned time
     * hides its label and clears the strike. Any other status simply hides both labels.
     */
    private fun checkDelayTrip(
        views: RemoteViews,
        ds: RemoteViewIDs,
        returnWrapper: UmeDisplayWrapper
    ) {
        val healthyStatus = requireHealthyStatus(returnWrapper)
        // 11001: 航班延误
        val delayTrip = healthyStatus == 11001

        if (delayTrip) {
            val sDate = returnWrapper.departurePlanTime
            if (sDate.isNullOrEmpty()) {
                setViewVisibility(views, "tv_dept_plan_time", View.GONE, ds)
                setStrikeThruText(views, "tv_dept_plan_time", false, ds)
            } else {
                setViewVisibility(views, "tv_dept_plan_time", View.VISIBLE, ds)
                setTextViewText(views, "tv_dept_plan_time", sDate, ds)
                setStrikeThruText(views, "tv_dept_plan_time", true, ds)
            }

            val eDate = returnWrapper.arrivalPlanTime
            if (eDate.isNullOrEmpty()) {
                setViewVisibility(views, "tv_arrival_plan_time", View.GONE, ds)
                setStrikeThruText(views, "tv_arrival_plan_time", false, ds)
            } else {
                setViewVisibility(views, "tv_arrival_plan_time", View.VISIBLE, ds)
                setTextViewText(views, "tv_arrival_plan_time", eDate, ds)
                setStrikeThruText(views, "tv_arrival_plan_time", true, ds)
            }
        } else {
            setViewVisibility(views, "tv_dept_plan_time", View.GONE, ds)
            setViewVisibility(views, "tv_arrival_plan_time", View.GONE, ds)
        }
    }

    /**
     * The status block and its divider appear only when status info exists and the flight is not
     * canceled (11002). For example, hasStatusInfo true with a canceled flight still hides them.
     * setFocusNotificationViewHeight gets the same decision so the layout height matches.
     */
    private fun checkHasStatusInfo(
        views: RemoteViews,
        ds: RemoteViewIDs,
        returnWrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider,
        hasStatusInfo:Boolean
    ) {

        val healthyStatus = requireHealthyStatus(returnWrapper)
        val canceledTrip = healthyStatus == 11002

        if (hasStatusInfo && !canceledTrip) {
            setViewVisibility(views, "layout_status_info", View.VISIBLE, ds)
            setViewVisibility(views, "iv_divider", View.VISIBLE, ds)
            setFocusNotificationViewHeight(views, ds, provider, true)
        } else {
            setViewVisibility(views, "layout_status_info", View.GONE, ds)
            setViewVisibility(views, "iv_divider", View.GONE, ds)
            setFocusNotificationViewHeight(views, ds, provider, false)
        }
    }

    private fun setupStations(views: RemoteViews, ds: RemoteViewIDs, data: UmeDisplayWrapper) {
        setTextViewText(views, "tv_dept_station", data.departureStation, ds)
        setTextViewText(views, "tv_arrival_station", data.arrivalStation, ds)
        setTextViewText(views, "tv_travel_no", data.travelNoWithoutCompany, ds)
    }

    /**
     * The action label comes from the provider for the trip status. It is shown only when Ume is
     * installed and the label is non-empty, and then tv_action and iv_arrow get the same click
     * intent with code 1.
     */
    private fun setupAction(
        views: RemoteViews, ds: RemoteViewIDs, returnWrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val tripStatus = requireTripStatus(returnWrapper)
        val actionStr = provider.provideFocusNotificationAction(tripStatus)
        val isUmeInstalled = UmeUtil.isUmeInstalled(applicationContext)
        val isActionShow = isUmeInstalled && !actionStr.isNullOrEmpty()
        Log.i(TAG, "setupAction: isUmeInstalled = $isUmeInstalled, actionStr = $actionStr. status = $tripStatus")
        if (isActionShow) {
            setTextViewText(views, "tv_action", actionStr, ds)
            setClickIntent(
                applicationContext,
                views,
                "tv_action",
                1,
                ds, returnWrapper
            )
            setClickIntent(
                applicationContext,
                views,
                "iv_arrow",
                1,
                ds, returnWrapper
            )
        }
        // Called in both cases, so a hidden action also hides its arrow.
        showAction(isActionShow, views, ds)
    }

    private fun showAction(
        actionVisible: Boolean,
        views: RemoteViews,
        ds: RemoteViewIDs,
    ) {
        if (actionVisible) {
            setViewVisibility(views, "tv_action", View.VISIBLE, ds)
            setViewVisibility(views, "iv_arrow", View.VISIBLE, ds)
        } else {
            setViewVisibility(views, "tv_action", View.GONE, ds)
            setViewVisibility(views, "iv_arrow", View.GONE, ds)
        }
    }

    /**
     * Order matters here. checkHasStatusInfo needs the result of setupStatusInfo. checkDelayTrip
     * and checkCanceledTrip run after setupTimes and setupStations, so their visibility,
     * strike-through, colors and icons are the final values on the shared views.
     */
    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val healthyStatus = requireHealthyStatus(wrapper)
        val tripStatus = requireTripStatus(wrapper)
        Log.i(TAG, "onBindNotificationView -> healthyStatus = $healthyStatus, tripStatus = $tripStatus")
        setupNotificationRootClick(remoteViews, remoteViewIDs, wrapper)

        setupStatus(remoteViews, remoteViewIDs, wrapper, provider)
        setupLogo(remoteViews, remoteViewIDs)

        setupTravelTypeIcon(remoteViews, remoteViewIDs, wrapper, provider)
        //出发到达时间
        setupTimes(remoteViews, remoteViewIDs, wrapper, healthyStatus == 11001)
        //行程号，起降站点
        setupStations(remoteViews, remoteViewIDs, wrapper)
        //飞行状态
        setupStatusName(remoteViews, remoteViewIDs, wrapper, provider, true)
        // The boolean returned here decides whether the status block and divider stay visible.
        val hasStatusInfo = setupStatusInfo(remoteViews, remoteViewIDs, wrapper, false)
        checkHasStatusInfo(remoteViews, remoteViewIDs, wrapper, provider, hasStatusInfo)

        //设置各种点击事件
        setupAction(remoteViews, remoteViewIDs, wrapper, provider)
        //处理航班延误表现效果
        checkDelayTrip(remoteViews, remoteViewIDs, wrapper)
        //取消航班特殊处理
        checkCanceledTrip(remoteViews, remoteViewIDs, wrapper, provider)
    }

    /**
     * Asks the config manager with 3 and the trip status; when no manager is set, the notification
     * is shown by default.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        return NotificationContext.umeNotificationConfigManager?.isShowFocusNotification(
            3,
            requireTripStatus(data)
        ) ?: true
    }
}
