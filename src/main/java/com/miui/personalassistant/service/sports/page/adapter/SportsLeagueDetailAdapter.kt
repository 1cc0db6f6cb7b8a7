/*
 * Shows a list of leagues in a RecyclerView, one row per entry of the nullable leagues list, or no
 * rows while it is null. Each row inflates the league-detail layout into a SportsLeagueHolder that
 * also gets the fragment. Binding writes the league name and picks the title text by whether the
 * league's app package is installed.
 */
package com.miui.personalassistant.service.sports.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.match.SportsLeague
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment

import app.sports.holder.SportsLeagueHolder

import sports.jump.SportsJumpHelper

/**
 * 赛事列表
 */
class SportsLeagueDetailAdapter(val context: Context, val fragment: SportsMatchFragment?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows are read with !! in onBindViewHolder, so this must not be null whenever getItemCount
     * has reported rows. The adapter itself never notifies after it is replaced.
     */
    var leagues: List<SportsLeague>? = null

    interface SportLeagueClickListener {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.pa_sports_item_league_detail, parent, false
        )
        return SportsLeagueHolder(view, fragment)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val leagueHolder = holder as SportsLeagueHolder
        // The position is only in range while this list is the one getItemCount last counted.
        val league = leagues!![position]
        leagueHolder.mItem = league
        leagueHolder.logo.text = leagueHolder.mItem.name
        // The install state is checked again on every bind, so a rebind after the app is installed
        // or removed switches between installContent and downloadContent.
        val installed: Boolean =
            SportsJumpHelper.isAppInstalled(leagueHolder.itemView.context, leagueHolder.mItem.appPackage)
        if (installed) {
            leagueHolder.title.text = leagueHolder.mItem.installContent
        } else {
            leagueHolder.title.text = leagueHolder.mItem.downloadContent
        }
    }

    override fun getItemCount(): Int {
        return if (leagues != null) leagues!!.size else 0
    }
}
