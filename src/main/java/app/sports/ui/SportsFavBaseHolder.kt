/*
 * Common base holder for the sports favourites rows; it adds nothing to RecyclerView.ViewHolder.
 */
package app.sports.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.service.sports.page.model.SportsFavViewModel

open class SportsFavBaseHolder(itemView: View, mViewModel: SportsFavViewModel) : RecyclerView.ViewHolder(itemView)
