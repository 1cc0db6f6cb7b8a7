/*
 * Handles a tap on a match's live button: if the live app is installed it opens the live deep
 * link, otherwise it shows a dialog offering to download that app. All values come from
 * holder.match.liveDeepLink at tap time, so a null match or link leaves them null. The built
 * dialog is handed to the fragment through its alertDialog property.
 */
package app.sports.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment
import com.miui.personalassistant.travelservice.card.TravelCardResourcesProvider
import app.image.ImageUtil
import sports.jump.SportsJumpHelper
import miuix.appcompat.app.AlertDialog
import sports.listeners.DialogDismissListener
import sports.listeners.MatchDialogConfirmListener

class MatchLiveClickListener(
    val fragment: SportsMatchFragment?,
    val holder: MatchViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = fragment ?: return
        val packageName = holder.match?.liveDeepLink?.appPackage
        val downloadUrl = holder.match?.liveDeepLink?.downloadUrl
        val targetDeepLink = holder.match?.liveDeepLink?.targetDeepLink
        val dialogContent = holder.match?.liveDeepLink?.dialogContent
        val appIcon = holder.match?.liveDeepLink?.appIcon
        // Nothing happens on a fast repeat click or when there is no deep link to open, even if a
        // download URL exists.
        if (!TravelCardResourcesProvider.isFastClick && targetDeepLink != null) {
            val fragmentActivity: FragmentActivity? = fragment.getActivity()
            if (SportsJumpHelper.isAppInstalled(fragmentActivity, packageName)) {
                SportsJumpHelper.startSportsPage(
                    fragmentActivity,
                    targetDeepLink,
                    packageName,
                    0,
                    true
                )
            } else if (fragment.getActivity() != null) {
                val requireActivity = fragment.requireActivity()
                val inflate = LayoutInflater.from(requireActivity)
                    .inflate(R.layout.pa_dialog_download_custom_title, null as ViewGroup?)
                val findViewById = inflate.findViewById<ImageView?>(R.id.icon)
                // The title icon loads only for a non-empty URL; otherwise the view is left as
                // inflated.
                if (!TextUtils.isEmpty(appIcon)) {
                    ImageUtil.loadImageDefaults(appIcon, findViewById!!)
                }
                val builder = AlertDialog.Builder(requireActivity, R.style.AlertDialog_Theme_DayNight)
                builder.setCustomTitle(inflate)
                builder.setMessage(dialogContent)
                // Confirming hands the download URL, package and activity to
                // MatchDialogConfirmListener; cancel uses DialogDismissListener.
                builder.setPositiveButton(
                    R.string.pa_download,
                    MatchDialogConfirmListener(downloadUrl, fragment, packageName, requireActivity)
                )
                builder.setNegativeButton(R.string.pa_cancel, DialogDismissListener())
                val create = builder.create()
                fragment.alertDialog = create
                create.show()
            }
        }
    }
}
