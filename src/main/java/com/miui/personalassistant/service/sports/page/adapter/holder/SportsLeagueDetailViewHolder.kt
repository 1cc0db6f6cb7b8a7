/*
 * Binds one league row in a RecyclerView list: the holder keeps the league it shows and sends taps
 * on the whole row to a click listener built from the adapter's callback and this holder.
 */
package com.miui.personalassistant.service.sports.page.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.match.SportsLeague
import com.miui.personalassistant.service.sports.page.adapter.SportsLeagueDetailAdapter

class SportsLeagueDetailViewHolder(
    itemView: View,
    listener: SportsLeagueDetailAdapter.SportLeagueClickListener?
) :
    RecyclerView.ViewHolder(itemView) {
    var sportsLeague: SportsLeague? = null
    /**
     * Both views are looked up only on first access.
     */
    private val leagueTextView by lazy { itemView.findViewById<TextView>(R.id.league) }
    private val viewBtn by lazy { itemView.findViewById<TextView>(R.id.view_btn) }

    init {
        itemView.setOnClickListener(SportsLeagueDetailClickListener(listener, this))
    }
}
