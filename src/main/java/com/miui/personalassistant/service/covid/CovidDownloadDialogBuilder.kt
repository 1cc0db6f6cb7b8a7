/*
 * Builds a download prompt dialog from the extras Bundle passed in. It reads the download URL,
 * package, title and widget id, and formats a tip message from a fixed string plus the title. It
 * also sets a custom title view with an icon. The positive button gets a DownloadClickListener
 * carrying those extras, and the negative button gets a CancelClickListener with the widget id. It
 * returns the created AlertDialog.
 */
package com.miui.personalassistant.service.covid

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder
import com.miui.personalassistant.service.utils.BusinessDialogActivity
import miui.personalassistant.lib.dialog.AlertDialog

class CovidDownloadDialogBuilder : BusinessDialogActivity.BusinessDialogBuilder {
    override fun build(context: Activity, extras: Bundle): AlertDialog? {
        // Bundle.getString yields null for a missing key, so the URL, package and title may all be
        // null when passed on.
        val downloadUrl = extras.getString("download_url")
        val packageName = extras.getString("package")
        val title = extras.getString("title")
        // A missing "appWidgetId" key makes getInt return 0.
        val widgetId = extras.getInt("appWidgetId")
        val message = context.resources.getString(R.string.pa_shortcut_paycode)
        val positiveText = context.getString(R.string.pa_download)
        val negativeText = context.getString(R.string.pa_cancel)
        val dialogTitle = LayoutInflater.from(context).inflate(R.layout.pa_dialog_download_custom_title, null)
        // requireViewById throws if the inflated layout has no R.id.icon view.
        dialogTitle.requireViewById<ImageView>(R.id.icon).setImageResource(R.drawable.pa_pa_setting_ic_alipay)
        // The message fills the first format slot and the title fills the second, so a null title
        // still reaches the format call.
        val dialogTipStr = context.getString(R.string.pa_shortcut_download_tip, message, title)
        return AdaptDarkModeDialogBuilder(context).apply {
            setCustomTitle(dialogTitle)
            setMessage(dialogTipStr)
            setPositiveButton(
                positiveText,
                DownloadClickListener(
                    downloadUrl = downloadUrl,
                    activity = context,
                    packageName = packageName,
                    appWidgetId = widgetId,
                    text = positiveText
                )
            )
            setNegativeButton(
                negativeText,
                CancelClickListener(appWidgetId = widgetId, negativeText)
            )
        }.create()
    }
}
