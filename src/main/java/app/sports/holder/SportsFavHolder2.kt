/*
 * Shared RecyclerView holder base of the league and team show and follow holders.
 */
package app.sports.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel

open class SportsFavHolder2(itemView: View, mViewModel: SportsFavViewModel) : RecyclerView.ViewHolder(itemView)
