/*
 * Builds the download prompt through BusinessDialogActivity's builder interface from Bundle
 * arguments. The download URL, message, icon URL and package name are read as strings, and a
 * custom title view shows the icon. The dark-mode builder's params get Download and Cancel
 * buttons, and Download hands the URL, activity and package name to OpenAppClickListener.
 */
package com.miui.personalassistant.service.sports.widget

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import app.image.ImageUtil
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder
import com.miui.personalassistant.service.utils.BusinessDialogActivity
import dialog.click.NoOpClickListener
import dialog.click.OpenAppClickListener
import miui.personalassistant.lib.dialog.AlertController
import miui.personalassistant.lib.dialog.AlertDialog

class SportsDownloadDialogBuilder : BusinessDialogActivity.BusinessDialogBuilder {
    override fun build(activity: Activity, args: Bundle): AlertDialog? {
        // getString yields null for a missing key, and these values go into the params and
        // listener unchecked.
        val downLoadUrl = args.getString("downloadUrl")
        val dialogContent = args.getString("dialogContent")
        val iconUrl = args.getString("iconUrl")
        val packageName = args.getString("packageName")
        val customView = LayoutInflater.from(activity).inflate(R.layout.pa_dialog_download_custom_title, null)
        val iconView = customView.findViewById<ImageView>(R.id.icon)

        // A null or empty iconUrl skips loading and leaves the icon view as inflated.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageUtil.loadUrl(iconView, iconUrl)
        }

        val builder = AdaptDarkModeDialogBuilder(activity)
        val params: AlertController.AlertParams = builder.params
        params.customTitleView = customView
        params.message = dialogContent
        params.positiveButtonText = activity.getString(R.string.pa_download)
        params.positiveButtonListener = OpenAppClickListener(downLoadUrl, activity, packageName)
        params.negativeButtonText = activity.getString(R.string.pa_cancel)
        params.negativeButtonListener = NoOpClickListener()
        return builder.create()
    }
}
