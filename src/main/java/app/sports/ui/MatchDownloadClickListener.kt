/*
 * Handles a tap on a match's live link. If the target app is installed, it jumps straight into the
 * deep link; otherwise it shows a download prompt with the app's icon and the server-provided
 * text. All inputs come from the holder's current match at click time, and the dialog is stored on
 * the fragment so the fragment keeps a reference to it.
 */
package app.sports.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.image.ImageUtil
import app.sports.listeners.DismissClickListener
import app.sports.listeners.MatchDialogClickListener
import click.ClickGuard
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment
import miuix.appcompat.app.AlertDialog
import sports.jump.SportsJumpHelper

class MatchDownloadClickListener(private val fragment: SportsMatchFragment?, private val holder: MatchItemHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (fragment != null) {
            val liveDeepLink = holder.match?.liveDeepLink
            val appPackage = liveDeepLink?.appPackage
            val downloadUrl = liveDeepLink?.downloadUrl
            val targetDeepLink = liveDeepLink?.targetDeepLink
            val dialogContent = liveDeepLink?.dialogContent
            val appIcon = liveDeepLink?.appIcon
            // Throttled clicks do nothing; the guard is consulted before the deep link is checked.
            if (!ClickGuard.shouldIgnoreClick()) {
                // A null targetDeepLink ends the click silently, even when a download URL is
                // present.
                if (targetDeepLink != null) {
                    if (SportsJumpHelper.isAppInstalled(fragment.activity, appPackage)) {
                        SportsJumpHelper.startSportsPage(
                            fragment.activity,
                            targetDeepLink,
                            appPackage,
                            0,
                            true
                        )
                        // Returning here keeps the download prompt from also appearing after the
                        // jump.
                        return
                    }
                    val activity = fragment.activity
                    // A fragment no longer attached to an activity shows nothing.
                    if (activity != null) {
                        val inflate = LayoutInflater.from(fragment.requireActivity()).inflate(
                            R.layout.pa_dialog_download_custom_title, null)
                        val imageView: ImageView = inflate.requireViewById(androidx.navigation.R.id.icon)

                        // With no icon URL, the image view keeps whatever the layout gives it.
                        if (!TextUtils.isEmpty(appIcon)) {
                            ImageUtil.loadImageDefaults(appIcon, imageView)
                        }

                        val alertDialogBuilder =
                            AlertDialog.Builder(activity, R.style.AlertDialog_Theme_DayNight)
                        alertDialogBuilder.f(inflate)
                        alertDialogBuilder.k(dialogContent)
                        alertDialogBuilder.u(
                            R.string.pa_download,
                            MatchDialogClickListener(downloadUrl, fragment, appPackage, activity)
                        )
                        alertDialogBuilder.m(
                            R.string.pa_cancel, DismissClickListener()
                        )
                        // Each prompt replaces the fragment's previous dialog reference.
                        fragment.alertDialog =
                            alertDialogBuilder.a()
                        fragment.alertDialog?.show()
                    }
                }
            }
        }
    }
}
