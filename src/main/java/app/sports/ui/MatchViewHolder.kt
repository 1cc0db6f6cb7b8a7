/*
 * Row holder for a league in the match list, whose click opens the league through
 * MatchLeagueClickListener.
 */
package app.sports.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.backscreen.detail.viewmodel.DetailLazyProvider
import com.miui.personalassistant.service.sports.entity.match.SportsLeague
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment

class MatchViewHolder(itemView: View, fragment: SportsMatchFragment?) : RecyclerView.ViewHolder(itemView) {
    val iconViewLazy = lazy(LeagueTextViewSupplier(itemView))
    val buttonViewLazy = lazy(DetailLazyProvider(itemView, 1))
    /**
     * Must be bound before the row is tapped, since the click listener reads it at that moment.
     */
    lateinit var mItem: SportsLeague

    init {
        itemView.setOnClickListener(MatchLeagueClickListener(fragment, this))
    }
}
