/*
 * Shows a GPS prompt only when the GPS provider is off, and otherwise calls the second listener at
 * once. The dialog's two buttons and its cancel listener share one IntRef status with the dismiss
 * listener. That dismiss listener also receives wrappers around both caller listeners. Each time
 * the dialog is shown, an exposure event is reported and the dialog open source is set to the top
 * bubble.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context
import android.content.DialogInterface
import android.location.LocationManager
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import app.track2.TrackReporter
import dialog.DialogSourceState
import kotlin.jvm.internal.Ref.IntRef
import miuix.appcompat.app.AlertDialog
import java.util.HashMap

object DialogUtils {
    fun showGpsPrompt(
        context: Context?,
        listener: DialogInterface.OnClickListener?,
        listener1: DialogInterface.OnClickListener?
    ) {
        var gpsEnabled: Boolean
        try {
            gpsEnabled = (PAApplication.instance
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
        } catch (e: Exception) {
            // Any failure while reading the provider state counts as GPS off, so the prompt is
            // shown rather than skipped.
            gpsEnabled = false
        }

        if (gpsEnabled) {
            // No dialog is built on this path: listener1 is called with a null dialog and 0, and
            // no exposure event is tracked.
            listener1!!.onClick(null, 0)
            return
        }

        val nullableClickListener = NullableDialogClickForwarder(listener)

        val nullableClickListener1 = NullableDialogClickDelegate(listener1)

        // status 由各监听器共享
        val expose = OneTrackDialogExposeType.GPS
        // One IntRef instance is passed to the negative, positive, cancel and dismiss listeners,
        // so a write by any of them is visible to the others.
        val status = IntRef()
        val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
        builder.setTitle(R.string.pa_feature_dialog_op_gps_service_title)
        builder.setMessage(R.string.pa_feature_dialog_op_gps_service_message)
        builder.setNegativeButton(
            R.string.pa_comm_refuse,
            PromptOrDeniedClickListener(0, status, expose)
        )
        builder.setPositiveButton(
            R.string.pa_comm_to_setting,
            AgreeTrackClickListener(status, expose)
        )
        builder.setOnCancelListener(CancelTrackDismissListener(status, expose))
        builder.setOnDismissListener(
            ResultDispatchDismissListener(
                status,
                nullableClickListener,
                nullableClickListener1
            )
        )
        builder.show()

        // Track expose
        val pageOpenWay = RecommendationNewActivity.pageOpenWay

        val openSourceValue = OneTrackSettingPageDialogOpenSource.TOP_BUBBLE.openSource
        val text = expose.exposeType
        val eventParam: MutableMap<String, Any?> = HashMap()
        eventParam["page_open_way"] = pageOpenWay
        // 来源为 scene_switch 时拼接上缓存的来源标记
        eventParam["expose_element_source"] =
            if (openSourceValue == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) {
                DialogSourceState.pendingFeatureTitle + OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource
            } else {
                openSourceValue
            }

        eventParam["expose_element_text"] = text
        TrackReporter.trackExpose(
            "603.34.3.1.34922",
            eventParam
        )
        // This is set only after the expose event, recording the top bubble as the latest dialog
        // source.
        DialogSourceState.openSource = OneTrackSettingPageDialogOpenSource.TOP_BUBBLE
    }

    /**
     * Declares no members, and AbsDialogClickListener below implements it without adding anything.
     */
    interface DialogClickListener
    abstract class AbsDialogClickListener : DialogClickListener
}
