/*
 * Builds the download prompt shown when a tapped COVID item's app is not installed, reading the
 * extras CovidWidgetProvider put into the dialog intent and wiring DownloadClickListener and
 * CancelClickListener to its two buttons.
 */
package com.miui.personalassistant.service.covid

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder
import com.miui.personalassistant.service.utils.BusinessDialogActivity
import miui.personalassistant.lib.dialog.AlertDialog

class DownloadDialogBuilder : BusinessDialogActivity.DialogBuilder {

    override fun build(activity: Activity, bundle: Bundle): AlertDialog? {
        val downloadUrl = bundle.getString("download_url")
        val packageName = bundle.getString("package")
        // These two strings fill the format arguments of pa_shortcut_download_tip in order through
        // the spread below; a missing title extra passes null.
        val titleText = arrayOf(
            activity.resources.getString(R.string.pa_shortcut_paycode),
            bundle.getString("title")
        )
        // getInt returns 0 when the widget id extra is absent.
        val appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
        val buttonOkText = activity.getString(R.string.pa_download)
        val buttonCancelText = activity.getString(R.string.pa_cancel)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.pa_dialog_download_custom_title, null)
        // requireViewById throws if the inflated layout has no R.id.icon.
        val icon = contentView.requireViewById<ImageView>(R.id.icon)
        icon.setImageResource(R.drawable.pa_pa_setting_ic_alipay)
        return AdaptDarkModeDialogBuilder(activity)
            .setCustomTitle(contentView)
            .setMessage(activity.getString(R.string.pa_shortcut_download_tip, *titleText))
            .setPositiveButton(
                buttonOkText,
                DownloadClickListener(
                    downloadUrl,
                    activity,
                    packageName,
                    appWidgetId,
                    buttonOkText
                )
            )
            .setNegativeButton(buttonCancelText, CancelClickListener(appWidgetId, buttonCancelText))
            .create()
    }
}
