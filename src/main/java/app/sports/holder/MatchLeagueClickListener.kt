/*
 * Handles taps on a league row of the match page by sending the user to that league's app: the
 * deep link when the app is installed, else the download URL, else the app store page for its
 * package.
 */
package app.sports.holder

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment
import com.miui.personalassistant.utils.IntentUtils2
import sports.jump.SportsJumpHelper

class MatchLeagueClickListener(
    val fragment: SportsMatchFragment?,
    val holder: SportsLeagueHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        // With no fragment there is no activity to start from, so the tap is ignored.
        val fragment = fragment ?: return
        val item = holder.mItem
        val appPackage = item.appPackage
        val targetDeepLink = item.targetDeepLink
        val downloadUrl = item.downloadUrl
        val fragmentActivity: FragmentActivity? = fragment.activity
        if (SportsJumpHelper.isAppInstalled(fragmentActivity, appPackage)) {
            SportsJumpHelper.startSportsPage(
                fragmentActivity,
                targetDeepLink,
                appPackage,
                0,
                true
            )
            return
        }
        // An empty download URL falls back to the store listing for appPackage.
        if (TextUtils.isEmpty(downloadUrl)) {
            IntentUtils2.openInMarket(fragmentActivity, appPackage)
            return
        }
        IntentUtils2.openUrlNewTask(fragmentActivity, downloadUrl)
    }
}
