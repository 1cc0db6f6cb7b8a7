/*
 * Builds the confirmation dialog for downloading a shortcut from a JSON-encoded Shortcut in the
 * bundle. Returns null when the JSON is empty or malformed. The message combines the shortcut
 * title with either a generic apps label or its subtitle, and a custom title view shows the loaded
 * icon. The download button hands the shortcut to ShortcutDownloadClickListener, and dismissal
 * goes to FinishOnDismissListener with the activity and bundle.
 */
package com.miui.personalassistant.service.shortcut.utils

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder
import com.miui.personalassistant.service.utils.BusinessDialogActivity
import miui.personalassistant.lib.dialog.AlertDialog

class ShortcutDownloadDialogBuilder : BusinessDialogActivity.BusinessDialogBuilder{
    override fun build(activity: Activity, bundle: Bundle): AlertDialog? {
        val json = bundle.getString("shortcut")
        val shortcut = if (TextUtils.isEmpty(json)) {
            Log.w("ShortcutDownloadDialogBuilder", "json is empty")
            null
        } else {
            try {
                Gson().fromJson(json, Shortcut::class.java)
            } catch (e: JsonSyntaxException) {
                Log.e("ShortcutDownloadDialogBuilder", "parse shortcut json error")
                null
            }
        } ?: return null
        val resources = activity.resources
        // Shortcuts of type app show the generic apps string in place of their own subtitle.
        val subtitle = if ("app" == shortcut.type) {
            resources.getString(R.string.pa_shortcut_apps)
        } else {
            shortcut.subtitle
        }
        val message = resources.getString(R.string.pa_shortcut_download_tip, subtitle, shortcut.title)

        val builder = AdaptDarkModeDialogBuilder(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.pa_dialog_download_custom_title, null)
        val res = activity.resources
        val iconView = view.requireViewById<ImageView>(R.id.icon)
        val size = res.getDimensionPixelSize(R.dimen.pa_ic_download_dialog)
        val radius = res.getDimensionPixelSize(R.dimen.dp_12)
        ShortcutHelper.loadIconIntoImageView(shortcut, iconView, size, radius, false)
        builder.params.apply {
            customTitleView = view
            this.message = message
        }
        // The download action sits on the negative button and cancel on the positive one.
        builder.setNegativeButton(R.string.pa_download, ShortcutDownloadClickListener(this, activity, shortcut))
        builder.setPositiveButton(R.string.pa_cancel, DismissClickListener())
        builder.setOnDismissListener(FinishOnDismissListener(activity, bundle))
        return builder.create()
    }
}
