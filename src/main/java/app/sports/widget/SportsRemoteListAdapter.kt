/*
 * Builds the RemoteViews rows of the sports widget list, one per match in the widget data. For
 * each match, bindItem fills in team logos, names, score, game time and an action button chosen by
 * whether the live app is installed. It also attaches a broadcast PendingIntent to
 * SportsWidgetProvider that carries the match's deep-link fields. createViews pads the rows from
 * the base factory to three and interleaves separator lines between them. Live-app package names
 * are recorded in a shared OnSportsRelativePackageChangeListener singleton, which is created on
 * first bind.
 */
package app.sports.widget

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.image.ImageUtil
import app.widget.remote.AbstractRemoteViewsFactory
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo
import com.miui.personalassistant.service.sports.entity.match.Match
import com.miui.personalassistant.service.sports.entity.match.Team
import com.miui.personalassistant.service.sports.widget.OnSportsRelativePackageChangeListener
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher
import sports.jump.SportsJumpHelper
import intent.PendingIntentFlags

class SportsRemoteListAdapter(context: Context?) :
    AbstractRemoteViewsFactory<SportsWidgetInfo?>(context) {
    /**
     * Stays null until the first bindItem, which looks the value up once and caches it for the
     * life of this adapter.
     */
    var isWidgetInPa: Boolean? = null

    /**
     * Pads to three slots and inserts two separators. For example, with two real rows [A,B] padded
     * to [A,B,E], inserting at 1 and then at 3 gives [A,line,B,line,E]. With one real row the
     * result is [A,line,E,line,E], and the second line is hidden because it sits between two empty
     * slots.
     */
    override fun createViews(position: Int, `object`: Any): List<RemoteViews> {
        val sportsWidget: SportsWidgetInfo = `object` as SportsWidgetInfo
        val views: MutableList<RemoteViews> =
            super.createViews(position, `object`)
        val ctx: Context? = context
        val realSize: Int = views.size
        // The loop does nothing when the base factory already returned three or more views.
        for (i in views.size..<3) {
            views.add(
                RemoteViews(
                    ctx!!.packageName, R.layout.pa_app_widget_sports_item_empty
                )
            )
        }

        val result: MutableList<RemoteViews> = ArrayList(5)
        result.addAll(views)
        result.add(
            1,
            RemoteViews(ctx!!.packageName, R.layout.pa_app_widget_sports_item_line)
        )
        val topLine =
            RemoteViews(ctx.packageName, R.layout.pa_app_widget_sports_item_line)
        if (realSize == 1) {
            // INVISIBLE rather than GONE, so the row keeps its height.
            topLine.setViewVisibility(R.id.line, View.INVISIBLE)
        }
        result.add(3, topLine)
        return result
    }

    /**
     * Throws if data is null, and counts 0 when either the content or its match list is null.
     */
    override fun getCount(): Int {
        val matchList =
            data!!.content?.matchList
        return if (matchList == null) {
            0
        } else {
            matchList.size
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pa_app_widget_sports_item
    }

    override fun bindItem(itemView: RemoteViews?, position: Int) {
        if (isWidgetInPa == null) {
            isWidgetInPa =
                ShortcutLauncher.isWidgetInPa(appWidgetId, context)
        }
        // The action container is cleared before every bind so the addView below does not stack
        // actions from earlier binds.
        itemView!!.removeAllViews(R.id.item_actions)

        val content = data!!.content

        val matchList = content?.matchList
        val match: Match? =
            if ((content == null) || (matchList == null)) null else matchList[position]

        val appContext: Context = context.getApplicationContext()
        if (OnSportsRelativePackageChangeListener.instance == null) {
            // Double-checked locking on the listener class, so concurrent binds create a single
            // shared instance.
            synchronized(
                OnSportsRelativePackageChangeListener::class.java
            ) {
                if (OnSportsRelativePackageChangeListener.instance == null) {
                    OnSportsRelativePackageChangeListener.instance =
                        OnSportsRelativePackageChangeListener(appContext.getApplicationContext())
                }
            }
        }
        val onChangeListener: OnSportsRelativePackageChangeListener =
            OnSportsRelativePackageChangeListener.instance!!
        val pkg: String? = match?.liveDeepLink?.appPackage
        if (!TextUtils.isEmpty(pkg)) {
            onChangeListener.packageNames.add(pkg!!)
        }

        if (match != null) {
            val intent: Intent? = Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM")
            intent!!.setComponent(
                ComponentName(
                    context.getPackageName(),
                    SportsWidgetProvider::class.java.getName()
                )
            )
            intent.putExtra(
                "deep_link",
                match.liveDeepLink?.targetDeepLink
            )
            intent.putExtra("is_widget_in_pa", isWidgetInPa ?: true)
            intent.putExtra("appWidgetId", appWidgetId)
            intent.putExtra(
                "package",
                match.liveDeepLink?.appPackage
            )
            intent.putExtra("dialogIconUrl", match.liveDeepLink?.appIcon)
            intent.putExtra(
                "dialogContent",
                match.liveDeepLink?.dialogContent
            )
            intent.putExtra(
                "downloadUrl",
                match.liveDeepLink?.downloadUrl
            )
            // Setting the data to the intent's own URI makes each row's intent differ by
            // filterEquals. Without it, every row shares request code 0 and resolves to the same
            // PendingIntent, with the same extras.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))
            val pendingIntent: PendingIntent? =
                PendingIntent.getBroadcast(
                    context,
                    0,
                    intent, PendingIntentFlags.addFlagIfEnabled(134217728)
                )
            itemView.setOnClickPendingIntent(R.id.item, pendingIntent)

            val homeTeam: Team? = match.homeTeam
            if (homeTeam != null) {
                loadLogo(homeTeam.logoLink, R.id.item_logo_left, itemView)
                itemView.setTextViewText(R.id.item_team_left, homeTeam.name)
                itemView.setViewVisibility(
                    R.id.item_fav_left,
                    if ((homeTeam.watchStatus == 1)) View.VISIBLE else View.INVISIBLE
                )
            }
            val awayTeam: Team? = match.awayTeam
            if (awayTeam != null) {
                loadLogo(awayTeam.logoLink, R.id.item_logo_right, itemView)
                itemView.setTextViewText(R.id.item_team_right, awayTeam.name)
                itemView.setViewVisibility(
                    R.id.item_fav_right,
                    if ((awayTeam.watchStatus == 1)) View.VISIBLE else View.INVISIBLE
                )
            }
            val scoreBuilder: StringBuilder = StringBuilder()
            val status: Int = match.matchStatus
            // A score is shown only for statuses 4, 5, 7 and 8; all others show "--". Within those
            // statuses, "--" is used only when both scores are null, and otherwise the values are
            // joined, for example 2 and 1 give "2 : 1".
            if ((status == 4) || (status == 5) || (status == 7) || (status == 8)) {
                val home: Int? = match.homeScore
                val away: Int? = match.awayScore
                if ((home == null) && (away == null)) {
                    scoreBuilder.append("--")
                } else {
                    scoreBuilder.append(home).append(" : ").append(away)
                }
            } else {
                scoreBuilder.append("--")
            }
            itemView.setTextViewText(R.id.score, scoreBuilder)

            val packageName: String? =
                if (match.liveDeepLink == null) null else match.liveDeepLink!!.appPackage
            val installIcon: String? = match.installStatusPic
            val uninstallIcon: String? = match.uninstallStatusPic
            val actionView: RemoteViews
            val ctx: Context? = context
            // The installed state picks both the action layout and which of the two status icons
            // goes into the row's icon view.
            if (SportsJumpHelper.isAppInstalled(ctx, packageName)) {
                actionView = RemoteViews(
                    ctx!!.packageName, R.layout.pa_app_widget_sports_item_action_installed
                )
                loadLogo(installIcon, R.id.item_action_icon, itemView)
            } else {
                actionView = RemoteViews(
                    ctx!!.packageName, R.layout.pa_app_widget_sports_item_action
                )
                loadLogo(uninstallIcon, R.id.item_action_icon, itemView)
            }
            val gameTime: String? = match.matchDetail
            val matchStatus: Int = match.matchStatus
            val action: String? = match.showStatusName

            itemView.setTextViewText(R.id.game_time, gameTime)

            // The icon loaded above is shown only for statuses 5 and 7; it is GONE otherwise.
            if (matchStatus == 5 || matchStatus == 7) {
                itemView.setViewVisibility(R.id.item_action_icon, View.VISIBLE)
            } else {
                itemView.setViewVisibility(R.id.item_action_icon, View.GONE)
            }

            actionView.setTextViewText(R.id.item_action, action)
            itemView.addView(R.id.item_actions, actionView)
            val contentDescriptions =
                data!!.itemContentDescriptions
            val contentDescription: String? =
                if ((contentDescriptions == null)) "" else contentDescriptions[position] ?: ""
            itemView.setContentDescription(R.id.item, contentDescription)
        }
    }

    /**
     * Catches and logs any failure, so a bad logo URL leaves the rest of the row bound.
     */
    fun loadLogo(url: String?, imageViewId: Int, itemView: RemoteViews) {
        try {
            ImageUtil.loadRemoteViewImage(url, context, imageViewId, itemView, 0, 0, 0, 240)
        } catch (e: Exception) {
            Log.e("SportsRemoteListAdapter", "showLogo failed, url: " + url, e)
        }
    }
}
