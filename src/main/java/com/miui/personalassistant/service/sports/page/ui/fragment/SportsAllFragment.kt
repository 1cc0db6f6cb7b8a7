/*
 * Runs the all-clubs page: a category tab strip, a list driven by teamAdapter, and a two-column
 * grid in recyclerView that concatenates a league title, league items, a club title and club
 * items. onViewCreated does all setup, but only when the arguments hold "extra_intent". It reads
 * widget ids from the intent's data, gives the view model weak references to this fragment as
 * listener, builds the adapters and requests club data. When the view model reports loaded
 * categories, the tabs are filled and preselected, and each tab selection flows back into
 * onClubSelected. The selected category and sub-category are saved across recreation.
 */
package com.miui.personalassistant.service.sports.page.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.sports.listeners.Refreshable
import app.sports.listeners.SportsAllBackListener

import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.FragmentActionBar
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.service.sports.page.adapter.OnClubSelectedListener
import com.miui.personalassistant.service.sports.page.model.OnClubLoadedListener
import com.miui.personalassistant.service.sports.page.model.SportsAllClubViewModel
import com.miui.personalassistant.service.sports.page.ui.SportsFilterSortView
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.widget.edit.FragmentClickListener

import java.lang.ref.WeakReference

import com.miui.personalassistant.utils.DeviceUtils

import sports.adapter.AllClubAdapter
import sports.adapter.AllLeagueAdapter
import sports.adapter.SelectedItemInitializer
import sports.adapter.SubCategoryAdapter

open class SportsAllFragment : BasicSportsFragment(), OnClubLoadedListener, OnClubSelectedListener,
    Refreshable {

    lateinit var viewModel: SportsAllClubViewModel
    private lateinit var filterSortView: SportsFilterSortView

    /**
     * Type of the last selected tab, saved under "mAllCategoryCache".
     */
    private var selectedCategory: String? = null
    /**
     * Restored from saved state and handed to teamAdapter as selectedId when the adapter is built.
     */
    var selectedSubCategory: String? = null

    lateinit var recyclerView: RecyclerView
    lateinit var categoryAdapter: AllLeagueAdapter
    lateinit var subCategoryAdapter: AllClubAdapter
    private lateinit var teamAdapter: SubCategoryAdapter

    lateinit var leagueTitleAdapter: SectionTitleAdapter
    lateinit var clubTitleAdapter: SectionTitleAdapter

    /**
     * The unchecked cast requires the list to contain only CategoryItem. Filling the tabs
     * preselects viewModel.clubId, which calls back into onClubSelected.
     */
    override fun onClubLoaded(categories: ArrayList<*>) {
        Log.i("SportsAllFragment", "onCategoryLoaded, categories: $categories")
        onNetworkAvailable()
        filterSortView.updateCategories(viewModel.clubId, categories as ArrayList<CategoryItem>)
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        updateActionBar()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        updateActionBar()
    }

    /**
     * Only sets a flag on the view model; nothing is reloaded here.
     */
    override fun refresh() {
        viewModel.needsRefresh = true
    }

    /**
     * Replaces teamAdapter's items with the leagues stored under this type, then posts
     * SelectedItemInitializer to the adapter's list, or posts nothing if that list is null.
     */
    override fun onClubSelected(type: String) {
        Log.i("SportsAllFragment", "onCategorySelected, type: $type")
        val leagues = viewModel.leaguesById[type]
        with(teamAdapter.items) {
            clear()
            leagues?.let {
                if (it.isNotEmpty()) {
                    addAll(it)
                }
            }
        }
        teamAdapter.notifyDataSetChanged()
        teamAdapter.recyclerView?.post(SelectedItemInitializer(teamAdapter))
        selectedCategory = type
        // With no leagues, the grid's league and club lists are emptied and both section titles
        // are hidden; a title is only notified if it was visible. When leagues exist, the grid is
        // left unchanged.
        if (leagues.isNullOrEmpty()) {
            categoryAdapter.items.clear()
            categoryAdapter.notifyDataSetChanged()
            subCategoryAdapter.items.clear()
            subCategoryAdapter.notifyDataSetChanged()
            if (leagueTitleAdapter.visible) {
                leagueTitleAdapter.visible = false
                leagueTitleAdapter.notifyDataSetChanged()
            }
            if (clubTitleAdapter.visible) {
                clubTitleAdapter.visible = false
                clubTitleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pa_sports_activity_all, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onViewCreated.
        outState.putString("mAllSubCategoryCache", selectedSubCategory)
        outState.putString("mAllCategoryCache", selectedCategory)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[SportsAllClubViewModel::class.java]
        // Restored before teamAdapter is created, so the saved sub-category becomes its
        // selectedId.
        if (savedInstanceState != null) {
            selectedCategory = savedInstanceState.getString("mAllCategoryCache", null)
            selectedSubCategory = savedInstanceState.getString("mAllSubCategoryCache", null)
        }
        Log.i("SportsAllFragment", "onCreate")
        // The lateinit views and adapters are assigned only inside this block, so they stay unset
        // if there is no context or no "extra_intent" argument.
        context?.run {
            val appContext = applicationContext
            SportsStorageHelper.initDatabase(appContext)
            arguments?.getParcelable<Intent>("extra_intent")?.run {
                run {
                    val data = data
                    var widgetId = 0
                    var originWidgetId = 0
                    data?.let {
                        // A missing parameter leaves the id at 0. A non-numeric value makes
                        // parseInt throw NumberFormatException.
                        it.getQueryParameter("origin_widget_id")?.let { p -> originWidgetId = Integer.parseInt(p) }
                        it.getQueryParameter("miuiWidgetId")?.let { p -> widgetId = Integer.parseInt(p) }
                    }
                    // 3. 设置数据
                    viewModel.apply {
                        this.originWidgetId = originWidgetId
                        this.widgetId = widgetId
                        networkListener = WeakReference(this@SportsAllFragment)
                        clubListener = WeakReference(this@SportsAllFragment)
                        // The "category" extra becomes the club id that the tab strip preselects
                        // once categories arrive.
                        clubId = getStringExtra("category")
                    }
                    filterSortView = view.requireViewById<SportsFilterSortView>(R.id.filter_sort_view)
                        .apply {
                            setOnClubSelectedListener(this@SportsAllFragment)
                        }
                    val subCategoryView = view.requireViewById<RecyclerView>(R.id.subcate_list)
                    recyclerView = view.requireViewById(R.id.scrollView)
                    contentNormal = view.findViewById(R.id.content_normal)
                    contentNoNetwork = view.findViewById(R.id.content_no_network)
                    contentLoading = view.findViewById(R.id.content_loading)
                    contentNormal?.visibility = View.GONE
                    contentNoNetwork?.visibility = View.GONE
                    // The loading view starts visible and the normal and no-network content start
                    // hidden.
                    contentLoading?.visibility = View.VISIBLE
                    ViewUtil.setGroupInsetsListener(contentNormal, recyclerView)
                    teamAdapter = SubCategoryAdapter(requireContext()).apply {
                        selectedId = selectedSubCategory
                    }
                    categoryAdapter = AllLeagueAdapter(context, viewModel)
                    subCategoryAdapter = AllClubAdapter().apply {
                        viewModel = this@SportsAllFragment.viewModel
                        inflater = LayoutInflater.from(context)
                        items = ArrayList<Any>()
                    }
                    leagueTitleAdapter = SectionTitleAdapter(requireContext(), R.string.pa_sports_all_league)
                    clubTitleAdapter = SectionTitleAdapter(requireContext(), R.string.pa_sports_all_club)
                    teamAdapter.fragment = this@SportsAllFragment
                    subCategoryView.adapter = teamAdapter
                    // Two spans, with the span size read live from the adapters. The league title
                    // and league items take the full width, the club title takes the full width,
                    // and clubs take one column each. For example, with the league title visible
                    // and 3 leagues, categoryCount is 4: positions 0–3 span 2, position 4 spans 2
                    // if the club title is visible, and later positions span 1.
                    GridLayoutManager(context, 2).apply {
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                val leagueCount = if (leagueTitleAdapter.visible) 1 else 0
                                val categoryCount =
                                    leagueCount + categoryAdapter.itemCount
                                return when {
                                    position < categoryCount -> 2
                                    clubTitleAdapter.visible && position == categoryCount -> 2
                                    else -> 1
                                }
                            }
                        }
                        recyclerView.layoutManager = this
                    }
                    // This adapter order is assumed by both the span lookup and
                    // SectionSpacingDecoration when they compute where the clubs start.
                    recyclerView.adapter = ConcatAdapter(
                        leagueTitleAdapter, categoryAdapter,
                        clubTitleAdapter, subCategoryAdapter
                    )
                    recyclerView.addItemDecoration(
                        SectionSpacingDecoration(
                            leagueTitleAdapter, categoryAdapter, clubTitleAdapter,
                            subCategoryAdapter,
                            resources.getDimensionPixelSize(R.dimen.pa_sports_item_club_team_all_interval)
                        )
                    )
                    updateActionBar()
                    viewModel.requestClubData()
                }
            }
        }
    }

    /**
     * Returns without changes when the fragment is not attached to an activity. Preview mode uses
     * a centered title and hides mediumButton. Normal mode hides centerButton and gives fab_top a
     * minimum height. The click listeners are set again on every call.
     */
    fun updateActionBar() {
        view?.findViewById<FragmentActionBar>(R.id.action_bar)?.let {
            if (null == activity) return@let
            it.centerButton.setOnClickListener(FragmentClickListener(this, 1))
            it.setBackClickListener(SportsAllBackListener(this))
            if (DeviceUtils.isPreviewModeActive()) {
                it.apply {
                    setStyle(FragmentActionBar.Style.CENTER_TITLE)
                    mediumButton.visibility = View.GONE
                }
            } else {
                it.apply {
                    setStyle(FragmentActionBar.Style.NORMAL)
                    centerButton.visibility = View.GONE
                    requireViewById<FrameLayout>(R.id.fab_top).setMinimumHeight(
                        this@SportsAllFragment.resources.getDimensionPixelOffset(
                            R.dimen.pa_fab_line_height
                        )
                    )
                }
            }
        }
    }

    /**
     * Renders one title row when visible and none otherwise. Callers must notify the adapter after
     * changing visible, as onClubSelected does.
     */
    class SectionTitleAdapter(
        context: Context,
        private val titleRes: Int
    ) : RecyclerView.Adapter<SectionTitleAdapter.TitleViewHolder>() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        var visible = false

        override fun getItemCount(): Int {
            return if (visible) 1 else 0
        }

        override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
            holder.titleView.setText(titleRes)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
            return TitleViewHolder(
                inflater.inflate(
                    R.layout.pa_sports_all_section_title,
                    parent,
                    false
                )
            )
        }

        class TitleViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.requireViewById(R.id.title)
        }

    }

    class SectionSpacingDecoration(
        private val leagueTitleAdapter: SectionTitleAdapter,
        private val categoryAdapter: AllLeagueAdapter,
        private val clubTitleAdapter: SectionTitleAdapter,
        private val subCategoryAdapter: AllClubAdapter,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        /**
         * Must match the GridLayoutManager span count of 2.
         */
        private val spanCount = 2

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // getChildAdapterPosition returns -1 for a view with no adapter position, which falls
            // below startOffset and gets no offset.
            val position = parent.getChildAdapterPosition(view)
            val startOffset = (if (leagueTitleAdapter.visible) 1 else 0) +
                    categoryAdapter.itemCount + (if (clubTitleAdapter.visible) 1 else 0)
            // Only club items get horizontal offsets. Because every item before them spans the
            // full width, the first club always lands in column 0.
            if (position < startOffset || position >= startOffset + subCategoryAdapter.itemCount) {
                return
            }
            // Spreads the spacing so the gap between the two columns equals spacing. For example,
            // with spacing 20, column 0 gets left 0 and right 10, and column 1 gets left 10 and
            // right 0.
            val column = (position - startOffset) % spanCount
            outRect.left = (column * spacing.toFloat() / spanCount).toInt()
            outRect.right = (spacing - (column + 1) * spacing.toFloat() / spanCount).toInt()
        }
    }

}
