/*
 * Shows a list of matches in a RecyclerView, backed by a lazily created mutable list that callers
 * fill through matches.value. onCreateViewHolder inflates the match layout and wires every child
 * view into a MatchViewHolder. It also attaches a MatchLiveClickListener built from the fragment
 * and that holder. onBindViewHolder fills the home and away rows, and picks the status icon and
 * text color by whether the live deep link's app is installed. It then passes date and status
 * strings, chosen by matchStatus, to bindInfo.
 */
package com.miui.personalassistant.service.sports.page.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.match.Match
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment

import app.image.ImageUtil

import app.sports.holder.MatchLiveClickListener
import app.sports.holder.MatchViewHolder

import sports.jump.SportsJumpHelper

/**
 * 赛事列表
 */
class SportsMatchAdapter(val context: Context, val fragment: SportsMatchFragment?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SportMatchClickListener

    /**
     * Created on first use from the adapter's context, not the parent's.
     */
    val inflater: Lazy<LayoutInflater> = lazy { LayoutInflater.from(context) }

    /**
     * Both the row count and the bound items come from this one list. Reading matches.value from
     * getItemCount or a caller creates it empty on first access.
     */
    val matches: Lazy<ArrayList<Match>> = lazy { ArrayList<Match>() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.value.inflate(R.layout.pa_sports_item_match, parent, false)
        // requireViewById throws IllegalArgumentException when an id is missing from
        // pa_sports_item_match, so a layout change without matching ids fails here at creation.
        MatchViewHolder(view).apply {
            this.context = view.context
            this.rootView = view
            this.titleView = view.requireViewById(R.id.date)
            this.subtitleView = view.requireViewById(R.id.time)
            this.timeView = view.requireViewById(R.id.stage_type)
            this.homeLogo = view.requireViewById(R.id.logo_up)
            this.awayLogo = view.requireViewById(R.id.logo_down)
            this.homeScoreView = view.requireViewById(R.id.team_up)
            this.awayScoreView = view.requireViewById(R.id.team_down)
            this.homeFavView = view.requireViewById(R.id.fav_up)
            this.awayFavView = view.requireViewById(R.id.fav_down)
            this.homeScoreTextView = view.requireViewById(R.id.score_up)
            this.awayScoreTextView = view.requireViewById(R.id.score_down)
            this.statusView = view.requireViewById(R.id.action)
            this.iconView = view.requireViewById(R.id.action_icon)

            // 容器只查找，不保存
            val infoContainer: LinearLayout = view.requireViewById(R.id.info_container)
            val statusContainer: LinearLayout = view.requireViewById(R.id.status_container)
            val teamUpContainer: LinearLayout = view.requireViewById(R.id.team_up_container)
            val teamDownContainer: LinearLayout = view.requireViewById(R.id.team_down_container)

            // The listener is set once per created view and keeps this holder, so it sees whatever
            // match the latest bind stored in it.
            view.setOnClickListener(MatchLiveClickListener(fragment, this))
        }.run {
            // Returns the configured holder as the result of onCreateViewHolder.
            return this
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as MatchViewHolder
        val match = matches.value[position]
        // The holder's match is replaced on every bind, so a recycled holder points at the item
        // for its new position.
        h.match = match
        if (match == null) return

        // 赛程阶段
        h.timeView.text = match.stageTypeName

        // 主队
        match.homeTeam?.let { team ->
            MatchViewHolder.loadLogo(h.homeLogo, team.logoLink)
            h.homeScoreView.text = team.name
            // The marker is visible only when watchStatus is exactly 1. Null or any other value
            // gives INVISIBLE, which keeps the space in the layout.
            h.homeFavView.visibility =
                if (team.watchStatus != null && team.watchStatus == 1) View.VISIBLE else View.INVISIBLE
            // getScoreText receives 1 for the home side here and 2 for the away side below.
            h.homeScoreTextView.text = MatchViewHolder.getScoreText(match, 1)
        }

        // 客队
        match.awayTeam?.let { team ->
            MatchViewHolder.loadLogo(h.awayLogo, team.logoLink)
            h.awayScoreView.text = team.name
            h.awayFavView.visibility =
                if (team.watchStatus != null && team.watchStatus == 1) View.VISIBLE else View.INVISIBLE
            h.awayScoreTextView.text = MatchViewHolder.getScoreText(match, 2)
        }

        // 卡片
        val pkg = match.liveDeepLink?.appPackage
        val installStatusPic: String? = match.installStatusPic
        val uninstallStatusPic: String? = match.uninstallStatusPic
        // pkg is null when the match has no liveDeepLink and is passed on unchanged.
        if (SportsJumpHelper.isAppInstalled(h.context, pkg)) {
            ImageUtil.loadImageDefaults(installStatusPic, h.iconView)
            h.statusView.setTextColor(
                h.context.getColor(
                    R.color.pa_new_standards_blue
                )
            )
        } else {
            ImageUtil.loadImageDefaults(uninstallStatusPic, h.iconView)
            h.statusView.setTextColor(
                h.context.getColor(
                    R.color.pa_widget_text_normal
                )
            )
        }

        // 分状态绑定
        if ("game" == match.sports) {
            // A "game" match with status 7 gets an empty date and statusName, then returns early.
            // It never reaches the status-7 branch of the when below, which builds stage text.
            if (match.matchStatus == 7) {
                h.bindInfo(match.matchStatus, "", match.statusName, match.showStatusName)
                return
            }
        }

        // Status 0 shows startDate with startTime. Every other status except 7, including the else
        // branch, shows startDate with statusName.
        when (match.matchStatus) {
            0 -> h.bindInfo(
                match.matchStatus, match.startDate, match.startTime, match.showStatusName
            )

            1,
            2 -> h.bindInfo(
                match.matchStatus, match.startDate, match.statusName,
                match.showStatusName
            )

            3,
            4,
            5,
            8 -> h.bindInfo(
                match.matchStatus, match.startDate, match.statusName, match.showStatusName
            )

            // Status 7 puts statusName first. The second text is "%s %s" of matchStage and
            // matchTime only when both matchStage and startTime are non-empty. For example, stage
            // "Final" with matchTime "80'" gives "Final 80'", and an empty matchTime gives "Final
            // ". Otherwise statusName is shown again.
            7 -> h.bindInfo(
                match.matchStatus,
                match.statusName,
                (if (!TextUtils.isEmpty(match.matchStage)) {
                    if (!TextUtils.isEmpty(match.startTime)) String.format(
                        "%s %s", match.matchStage,
                        if (!TextUtils.isEmpty(match.matchTime)) match.matchTime else ""
                    ) else match.statusName
                } else match.statusName),
                match.showStatusName
            )

            else -> h.bindInfo(
                match.matchStatus, match.startDate, match.statusName, match.showStatusName
            )
        }
    }

    override fun getItemCount(): Int {
        // Reading the size creates the empty list if nothing has touched matches yet.
        return matches.value.size
    }

}
