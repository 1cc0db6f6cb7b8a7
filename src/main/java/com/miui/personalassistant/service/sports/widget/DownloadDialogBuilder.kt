/*
 * Builds the download prompt shown when a widget click targets an app that is not installed. It
 * reads the package name, icon URL, message and download URL from the arguments bundle, under the
 * same keys that SportsWidgetProvider.onClickItem puts on the dialog intent. It puts the icon into
 * a custom title view and returns a dark-mode-aware AlertDialog. The positive button hands the
 * download URL and package to DialogClickListener, and the negative button gets
 * DialogButtonListener(1).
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
import com.miui.personalassistant.service.express.adapter.DialogButtonListener
import com.miui.personalassistant.service.utils.BusinessDialogActivity
import miui.personalassistant.lib.dialog.AlertDialog
import sports.jump.DialogClickListener

class DownloadDialogBuilder : BusinessDialogActivity.DialogBuilder {
    override fun build(activity: Activity, arguments: Bundle): AlertDialog? {
        val downloadUrl = arguments.getString("downloadUrl")
        val dialogContent = arguments.getString("dialogContent")
        val dialogIconUrl = arguments.getString("iconUrl")
        val packageName = arguments.getString("packageName")
        // No parent is passed because the inflated view is not attached here; it is handed to the
        // dialog as its custom title.
        val customView = LayoutInflater.from(activity).inflate(R.layout.pa_dialog_download_custom_title, null)
        val icon: ImageView = customView.requireViewById(R.id.icon)
        // The icon is loaded only for a non-empty URL; a null or empty one leaves the ImageView as
        // the layout defines it.
        if (!TextUtils.isEmpty(dialogIconUrl)) {
            ImageUtil.loadImage(icon, dialogIconUrl)
        }
        return AdaptDarkModeDialogBuilder(activity).run {
            params.customTitleView = customView
            params.message = dialogContent
            params.positiveButtonText = activity.getString(R.string.pa_download)
            params.positiveButtonListener = DialogClickListener(downloadUrl, activity, packageName)
            params.negativeButtonText = activity.getString(R.string.pa_cancel)
            params.negativeButtonListener = DialogButtonListener(1)
            create()
        }
    }
}
