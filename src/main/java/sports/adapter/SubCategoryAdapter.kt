/*
 * Shows sub-category tabs and keeps at most one of them activated. Each tab's tag holds its item
 * id, and selectedId holds the string form so rebinding restores the activated state. Selecting a
 * tab refills the fragment's league and club adapters from view-model maps keyed by that id
 * string, then updates the visibility of both title adapters.
 */
package sports.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.sports.ui.TabViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.club.allclub.SubCategoryItem
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsAllFragment

class SubCategoryAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    var recyclerView: RecyclerView? = null

    /**
     * The currently activated tab view, so the next selection can deactivate it.
     */
    var selectedView: View? = null
    val items = ArrayList<SubCategoryItem>()
    var fragment: SportsAllFragment? = null
    /**
     * String form of the selected item's id, compared in onBindViewHolder.
     */
    var selectedId: String? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept only while attached; onDetachedFromRecyclerView clears it.
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.pa_sports_all_item_subcategory, parent, false)
        view.setOnClickListener(this)
        return TabViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tabViewHolder = holder as TabViewHolder
        val subCategoryItem: SubCategoryItem? = items[position]
        // Items with a null name skip binding, leaving the holder's view as it was.
        if (subCategoryItem != null && subCategoryItem.name != null) {
            val id = subCategoryItem.id
            val tabView = tabViewHolder.tabView
            tabView!!.tag = id
            tabView.text = subCategoryItem.name
            // Example: id 12 with selectedId "12" activates the tab, while a null selectedId
            // activates none.
            val activated = selectedId != null && id.toString() == selectedId
            tabView.isActivated = activated
            // Rebinding the selected item points selectedView at the freshly bound view.
            if (activated) {
                selectedView = tabView
            }
        }
    }

    fun selectSubCategory(view: View?) {
        // A null view is logged and leaves the selection unchanged.
        if (view == null) {
            Log.e("d", "performClick: view is null")
            return
        }
        // The previous tab is deactivated before the new one is activated, so only one stays
        // activated.
        selectedView?.isActivated = false
        selectedView = view
        selectedView!!.isActivated = true
        selectedId = selectedView!!.tag.toString()
        // Without a fragment, only the tab state changes.
        fragment?.let { sportsAllFragment: SportsAllFragment ->
            val obj = selectedView!!.tag.toString()
            Log.i("SportsAllFragment", "onSubCategorySelected, id: $obj")
            // Scrolls the fragment's list back to the top before its adapters are refilled.
            sportsAllFragment.recyclerView.scrollToPosition(0)
            sportsAllFragment.selectedSubCategory = obj
            // Both lookups use the tag string. A missing key gives null, which leaves the matching
            // adapter empty.
            val matchesById = sportsAllFragment.viewModel.matchesById.get(obj)
            val teams = sportsAllFragment.viewModel.teamsById.get(obj)
            val categoryAdapter: AllLeagueAdapter = sportsAllFragment.categoryAdapter
            val items = categoryAdapter.items
            items.clear()
            if (!matchesById.isNullOrEmpty()) {
                items.addAll(matchesById)
            }
            categoryAdapter.notifyDataSetChanged()
            val clubAdapter: AllClubAdapter = sportsAllFragment.subCategoryAdapter
            val items2 = clubAdapter.items
            items2.clear()
            if (!teams.isNullOrEmpty()) {
                items2.addAll(teams)
            }
            clubAdapter.notifyDataSetChanged()
            val leagueTitleAdapter = sportsAllFragment.leagueTitleAdapter
            val z = !matchesById.isNullOrEmpty()
            // Each title adapter is notified only when its visibility flips, and is shown only
            // when its section has data.
            if (leagueTitleAdapter.visible != z) {
                leagueTitleAdapter.visible = z
                leagueTitleAdapter.notifyDataSetChanged()
            }
            val clubTitleAdapter = sportsAllFragment.clubTitleAdapter
            val z2 = !teams.isNullOrEmpty()
            if (clubTitleAdapter.visible != z2) {
                clubTitleAdapter.visible = z2
                clubTitleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(view: View) {
        selectSubCategory(view)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
}
