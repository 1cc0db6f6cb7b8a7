/*
 * Opens a league's sports app from a list row, falling back to a store or download link when the
 * app is missing.
 */
package app.sports.ui

import android.text.TextUtils
import android.view.View
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment
import com.miui.personalassistant.utils.IntentUtils2
import sports.jump.SportsJumpHelper

class MatchLeagueClickListener(private val fragment: SportsMatchFragment?, private val holder: MatchViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (fragment != null) {
            val league = holder.mItem
            val appPackage = league.appPackage
            val targetDeepLink = league.targetDeepLink
            val downloadUrl = league.downloadUrl
            val fragmentAvtivity = fragment.activity
            // Cases are tried in order: an installed app gets the deep link; otherwise an empty
            // downloadUrl opens the app store for appPackage, and a non-empty one opens that URL
            // directly.
            when {
                SportsJumpHelper.isAppInstalled(fragmentAvtivity, appPackage) ->
                    SportsJumpHelper.startSportsPage(fragmentAvtivity, targetDeepLink, appPackage, 0, true)
                TextUtils.isEmpty(downloadUrl) ->
                    IntentUtils2.openAppStore(fragmentAvtivity, appPackage)
                else ->
                    IntentUtils2.openDownloadUrl(fragmentAvtivity, downloadUrl)

            }

        }
    }
}
