/*
 * Holds the views of one match row and two static helpers for its content: getScoreText turns a
 * match's status and scores into display text, and loadLogo loads an image URL into a view without
 * letting errors escape. bindInfo fills the title, subtitle and status texts and shows or hides
 * the live icon.
 */
package app.sports.holder

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.service.sports.entity.match.Match
import app.image.ImageUtil

class MatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Null until bound; the click listeners read it through safe calls, so a tap before binding
     * finds no deep link and does nothing.
     */
    var match: Match? = null

    lateinit var context: Context

    lateinit var contentView: View

    lateinit var titleView: TextView

    lateinit var leftText: TextView

    lateinit var rightText: TextView

    lateinit var subtitleView: TextView

    lateinit var timeView: TextView

    lateinit var homeLogo: ImageView

    lateinit var awayLogo: ImageView

    lateinit var homeBadge: ImageView

    lateinit var awayBadge: ImageView
    lateinit var homeScoreView: TextView

    lateinit var awayScoreView: TextView
    lateinit var statusView: TextView

    lateinit var iconView: ImageView

    /** The row, the two teams' follow marks and their scores (SportsMatchAdapter binds them). */
    lateinit var rootView: View

    lateinit var homeFavView: ImageView

    lateinit var awayFavView: ImageView

    lateinit var homeScoreTextView: TextView

    lateinit var awayScoreTextView: TextView

    companion object {

    // Only these match states show a score; scoreFlag 1 picks the home score
    @JvmStatic
    fun getScoreText(item: Match, scoreFlag: Int): String = item.run {
            // Example: status 5 with homeScore 2 and scoreFlag 1 gives "2"; a null score, or
            // status 3 with any score, gives "-".
            if (matchStatus == 4 ||
                matchStatus == 5 ||
                matchStatus == 7 ||
                matchStatus == 8
            ) {
                when (scoreFlag) {
                    1 -> homeScore?.toString() ?: "-"
                    else -> awayScore?.toString() ?: "-"
                }
            } else "-"
        }

    @JvmStatic
    fun loadLogo(view: ImageView, s: String?) {
        // Load failures are logged and swallowed, so one bad URL does not stop the row from
        // binding.
        try {
            ImageUtil.loadImageDefaults(s, view)
        } catch (e: Exception) {
            Log.e("l", "showLogo failed, url: $s", e)
        }
    }
}
    fun bindInfo(status: Int, timeString: String?, s: String?, s2: String?) {
        // A null or empty time becomes an empty title.
        val str2 = if (TextUtils.isEmpty(timeString)) "" else timeString
        titleView.text = str2
        subtitleView.text = s
        // Only statuses 5 and 7 show the icon, a subset of the states that show a score.
        iconView.visibility = if (status == 5 || status == 7) {
            View.VISIBLE
        } else {
            View.GONE
        }
        statusView.text = s2
    }
}
