/*
 * Decides whether a trip-status system notification is shown and fills its builder and RemoteViews
 * on top of BaseUmeNotificationViewBinder. shouldNotificationViewNotified asks the shared config
 * manager in NotificationContext and shows the notification when no manager is set.
 * onBindNotificationBuilder lets the base class bind first and then applies a status-specific app
 * icon. onBindNotificationView calls setupStatusInfo with showHyphen and alignLeft set to true.
 * The private helpers set widths and the name/info text through the base class's view setters.
 */
package com.norsabex.flightsdk

import android.app.Notification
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
 * 飞行状态推送的推送栏通知的展示绑定
 */
abstract class UmeStatusNotificationViewBinder(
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
    private val TAG = "Travel.UmeStatusNotificationViewBinder"

    /** 标题图标资源 */
    private fun getStatusLogoResource(data: UmeDisplayWrapper): Int? {
        // A null config manager or a null resource gives null, and onBindNotificationBuilder then
        // leaves the icon untouched.
        val umeStatus = data.requireTripStatus()
        return NotificationContext.umeNotificationConfigManager?.getStatusBarLogoResource(umeStatus)
    }

    /**
     * 根据状态名称是否为空设置状态信息的宽度
     */
    private fun setStatusInfoWidth(
        views: RemoteViews,
        ids: RemoteViewIDs,
        provider: NotificationResourceProvider,
        viewName: String,
        isStatusNameEmpty: Boolean
    ) {
        Log.i(TAG, "setStatusInfoWidth: isStatusNameEmpty = $isStatusNameEmpty")
        // The max width comes from the provider and depends only on whether the status name is
        // empty.
        setViewWidth(
            views,
            ids,
            viewName,
            provider.provideStatusNotificationStatusMaxWidth(isStatusNameEmpty),
        )
    }

    /**
     * 设置状态名称和状态信息
     * @param showHyphen 状态信息为空时是否显示"--"
     * @param tvIsName 是否写入"tv_name"，否则写入"tv_info"
     * @return 信息为空且被隐藏时返回false
     */
    private fun setupNameStatusInfo(
        views: RemoteViews,
        ids: RemoteViewIDs,
        data: UmeDisplayWrapper,
        showHyphen: Boolean = false,
        tvIsName: Boolean = false,
        provider: NotificationResourceProvider,
    ): Boolean {
        // Picks which view name receives the text. Both choices share the visibility logic below.
        val tvName = if (tvIsName) "tv_name" else "tv_info"
        val nonNullName: String? =
            provider.provideStatusBarNotificationStatusName(data.requireTripStatus())
        var nonNullInfo = data.requireStatusInfoValue()

        // 如果都为空，就隐藏掉
        var hasNotEmptyInfo = true
        // With name "Delayed" and info "10:30" the text becomes "Delayed  10:30", with two spaces.
        // With no name, the info is used alone.
        if (!nonNullName.isNullOrEmpty()) {
            nonNullInfo = "$nonNullName  $nonNullInfo"
        }
        // The view is hidden only when the combined text is empty and no hyphen is wanted, and
        // only that case returns false. A non-empty name with empty info still gives visible text
        // such as "Delayed  ". INVISIBLE keeps the view's layout space.
        if (nonNullInfo.isNullOrEmpty() && !showHyphen) {
            setViewVisibility(views, tvName, View.INVISIBLE, ids)
            hasNotEmptyInfo = false
        } else {
            // 确保可见
            setViewVisibility(views, tvName, View.VISIBLE, ids)
            // With showHyphen, empty text is shown as "--" and the method still returns true.
            if (showHyphen && nonNullInfo.isNullOrEmpty()) {
                setTextViewText(views, tvName, "--", ids)
            } else {
                setTextViewText(views, tvName, nonNullInfo, ids)
            }
        }

        return hasNotEmptyInfo
    }

    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        // The elvis default shows the notification when no config manager is set. The 3 is passed
        // through unchanged.
        var showStatusNotification = NotificationContext.umeNotificationConfigManager
            ?.isShowStatusNotification(
                3,
                data.requireTripStatus()
            ) ?: true // 未配置时默认展示

        //放弃机票时，不进行通知
        if (data.requireHealthyStatus() == 11002) {
            // A healthy status of 11002 overrides the config result and suppresses the
            // notification.
            showStatusNotification = false
        }

        return showStatusNotification
    }

    /**
     * 绑定数据到Builder对象
     */
    override fun onBindNotificationBuilder(
        data: UmeDisplayWrapper,
        builder: Notification.Builder
    ) {
        // The base binding runs first, so the status logo below is applied after it.
        super.onBindNotificationBuilder(data, builder)
        // 设置logo
        getStatusLogoResource(data)?.let { setCustomAppIcon(builder, it) }
    }

    /**
     * 绑定数据到RemoteView对象，对象的内容将显示在系统推送通知上
     */
    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // Only setupStatusInfo is called here. The private name/info and width helpers are not
        // used by this method.
        setupStatusInfo(remoteViews, remoteViewIDs, wrapper, showHyphen = true, alignLeft = true)
    }

}
