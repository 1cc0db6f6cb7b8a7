/*
 * Shows the back-screen store's category list in a RecyclerView inside a spring-back layout, with
 * loading and empty-state views beside it. The view model is shared through the activity, and its
 * state and category LiveData feed handler objects that are given this fragment. Cards put in the
 * cards map are sent as exposure events on pause and then cleared.
 */
package com.miui.personalassistant.backscreen.store.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cardtrack.CardTrackInfo
import store.adapter.CategoryAdapter
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.store.viewmodel.BackScreenStoreViewModel
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.core.cta.CtaDialogManager
import backscreen.store.handlers.CardClickHandler
import backscreen.store.handlers.CardExposureHandler
import backscreen.store.handlers.CategoryListHandler
import backscreen.store.handlers.StoreStateHandler
import miuix.springback.view.SpringBackLayout
import app.track2.AnalyticsTracker

class BackScreenStoreFragment : Fragment() {

    /**
     * Obtained with the activity as owner, so the same instance outlives this fragment's view and
     * is shared with anything else using that activity.
     */
    lateinit var viewModel: BackScreenStoreViewModel
    lateinit var springBackLayout: SpringBackLayout
    lateinit var rvCategories: RecyclerView
    lateinit var layoutLoading: View
    lateinit var tvEmpty: TextView

    /**
     * Insertion order is kept, so onPause reports cards in the order they were added; reusing a
     * key replaces the earlier card.
     */
    val cards = LinkedHashMap<String, CardTrackInfo>()
    /**
     * Built lazily on first use in onViewCreated; both handlers hold this fragment.
     */
    val adapter by lazy { CategoryAdapter(CardClickHandler(this), CardExposureHandler(this)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pa_fragment_backscreen_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        springBackLayout = view.requireViewById(R.id.spring_back_categories)
        rvCategories = view.requireViewById(R.id.rv_categories)
        layoutLoading = view.requireViewById(R.id.layout_loading)
        tvEmpty = view.requireViewById(R.id.tv_empty)

        rvCategories.layoutManager = LinearLayoutManager(rvCategories.context)
        rvCategories.adapter = adapter
        (requireActivity() as? BasicActivity)?.registerCoordinateScrollView(springBackLayout)

        viewModel = ViewModelProvider(requireActivity()).get(BackScreenStoreViewModel::class.java)

        // Observers are tied to the view lifecycle and added after the views are assigned, so the
        // lateinit fields are set before any update arrives.
        viewModel.state.observe(viewLifecycleOwner, StoreStateHandler(this)::invoke)
        viewModel.categories.observe(viewLifecycleOwner, CategoryListHandler(this)::invoke)

        // Store data is only loaded once the CTA check passes
        if (!CtaDialogManager.isNotAgreed(requireContext())) {
            return
        }
        viewModel.loadStoreData()
    }

    fun showEmptyState() {
        layoutLoading.visibility = View.GONE
        rvCategories.visibility = View.GONE
        tvEmpty.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // A page-level exposure with no parameters is sent on every resume.
        AnalyticsTracker.trackExpose("603.42.0.1.53186", HashMap())
    }

    override fun onPause() {
        super.onPause()
        if (cards.isNotEmpty()) {
            // A copy of the values is iterated; null card fields are sent as empty strings.
            cards.values.toList().forEach { card ->
                AnalyticsTracker.trackExpose(
                    "603.42.1.1.53187",
                    mapOf(
                        "app_source" to "\u4f20\u7edf\u5e94\u7528",
                        "app_category" to card.appCategory.orEmpty(),
                        "app_name" to card.appName.orEmpty(),
                        "app_widget_id" to card.appWidgetId.orEmpty(),
                        "app_widget_name" to card.appWidgetName.orEmpty()
                    )
                )
            }
            // Clearing means each card is reported once, and the next pause reports only cards
            // added after this one.
            cards.clear()
        }
    }

    override fun onDestroyView() {
        (activity as? BasicActivity)?.unregisterCoordinateScrollView(springBackLayout)
        super.onDestroyView()
    }
}
