/*
 * Holds one league row of the match page and makes the whole row a button that opens the league's
 * app through MatchLeagueClickListener.
 */
package app.sports.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.match.SportsLeague
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment

class SportsLeagueHolder(view: View, fragment: SportsMatchFragment?) : RecyclerView.ViewHolder(view) {
    val lazyLogo = lazy { view.findViewById<ImageView>(R.id.logo) }
    val lazyTitle = lazy{view.findViewById<TextView>(R.id.title) }
    /** The league's name and the install or download text of its app (SportsLeagueDetailAdapter binds them). */
    val logo: TextView by lazy { view.requireViewById<TextView>(R.id.league) }
    val title: TextView by lazy { view.requireViewById<TextView>(R.id.view_btn) }
    lateinit var mItem: SportsLeague

    init {
        // The listener reads mItem at tap time, so mItem must be set before the row can be tapped;
        // it stays lateinit until then.
        view.setOnClickListener(MatchLeagueClickListener(fragment, this))
    }
}
