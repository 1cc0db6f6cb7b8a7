package sports.match

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo
import com.miui.personalassistant.service.sports.entity.match.Match
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider

/**
 * The match rows of the normal sports card: up to three matches, each an item row, with a line
 * between rows. A tap on a row sends WIDGET_CLICK_ITEM to SportsWidgetProvider with the match's
 * live deep link and app, the extras its onClickItem reads.
 */
class MatchViewsBuilder(private val context: Context) {

    fun build(appWidgetId: Int, info: SportsWidgetInfo): List<RemoteViews> {
        val matches = info.content?.matchList ?: return emptyList()
        val rows = ArrayList<RemoteViews>()
        matches.take(MAX_ROWS).forEachIndexed { position, match ->
            if (position > 0) {
                rows.add(RemoteViews(context.packageName, R.layout.pa_app_widget_sports_item_line))
            }
            rows.add(buildItem(appWidgetId, match, info.itemContentDescriptions?.getOrNull(position) ?: ""))
        }
        return rows
    }

    fun buildItem(appWidgetId: Int, match: Match, contentDescription: String): RemoteViews {
        val itemView = RemoteViews(context.packageName, R.layout.pa_app_widget_sports_item)
        val intent = Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM")
        intent.component = ComponentName(context.packageName, SportsWidgetProvider::class.java.name)
        intent.putExtra("deep_link", match.liveDeepLink?.targetDeepLink)
        intent.putExtra("appWidgetId", appWidgetId)
        intent.putExtra("package", match.liveDeepLink?.appPackage)
        intent.putExtra("dialogIconUrl", match.liveDeepLink?.appIcon)
        intent.putExtra("dialogContent", match.liveDeepLink?.dialogContent)
        intent.putExtra("downloadUrl", match.liveDeepLink?.downloadUrl)
        // The whole intent as its data keeps each row's PendingIntent apart.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        itemView.setOnClickPendingIntent(
            R.id.item,
            PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        match.homeTeam?.let {
            itemView.setTextViewText(R.id.item_team_left, it.name)
            itemView.setViewVisibility(R.id.item_fav_left, if (it.watchStatus == 1) View.VISIBLE else View.INVISIBLE)
        }
        match.awayTeam?.let {
            itemView.setTextViewText(R.id.item_team_right, it.name)
            itemView.setViewVisibility(R.id.item_fav_right, if (it.watchStatus == 1) View.VISIBLE else View.INVISIBLE)
        }
        itemView.setTextViewText(R.id.score, score(match))
        itemView.setTextViewText(R.id.game_time, match.matchDetail)
        itemView.setTextViewText(R.id.item_action, match.showStatusName)
        itemView.setContentDescription(R.id.item, contentDescription)
        return itemView
    }

    companion object {
        private const val MAX_ROWS = 3

        /** A score shows for statuses 4, 5, 7 and 8 (started or over); otherwise "--". */
        @JvmStatic
        fun score(match: Match): String {
            val status = match.matchStatus
            if (status == 4 || status == 5 || status == 7 || status == 8) {
                if (match.homeScore == null || match.awayScore == null) return "--"
                return "${match.homeScore} : ${match.awayScore}"
            }
            return "--"
        }
    }
}
