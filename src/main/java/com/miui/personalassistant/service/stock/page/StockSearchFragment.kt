/*
 * Builds a stock search screen on the miuix SearchFragment: the outer fragment owns the search box
 * and root layout, a nested result fragment shows the result list, and a nested recommendation
 * fragment supplies a fixed layout. Typed text is copied into the activity-scoped StockViewModel,
 * and the result fragment starts a PickerListTaskRunnable on each input update. Results reach the
 * screen through onAcceptFromViewModel, which switches the result fragment between its searching,
 * failure and list views and reports the outcome. Row exposures are reported once per position
 * through a shared set, which is cleared whenever the list is replaced or refreshed on resume.
 */
package com.miui.personalassistant.service.stock.page

import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.miuiwidget.servicedelivery.view.CommandRunnable
import com.miui.personalassistant.R
import com.miui.personalassistant.base.TaskRunnable
import com.miui.personalassistant.database.entity.stock.Stock
import stock.report.SearchReportTask
import stock.report.StockReportHelper
import com.miui.personalassistant.picker.business.list.PickerListTaskRunnable
import com.miui.personalassistant.service.stock.entity.SearchStock
import com.miui.personalassistant.service.stock.receiver.NetworkStatusChangeReceiver
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.ViewUtil
import collections.IntegerSetHolder
import collections.StockTrackingUtil
import collections.StockWidgetDisplayTask
import app.task2.TaskScheduler
import app.stock.ui.StockSearchAdapter
import kotlin.math.min
import miuix.search.RecommendationFragment
import miuix.search.ResultFragment
import miuix.search.SearchFragment

/**
 * Also listens to global layouts of its root view so that the bottom padding follows the part of
 * the view that lies outside its visible area.
 */
class StockSearchFragment : SearchFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    private lateinit var rootView: View

    private lateinit var searchInputContainer: ViewGroup

    lateinit var searchInput: EditText

    /**
     * Cached by getResultFragment, and null until that method first runs; onAcceptFromViewModel
     * ignores messages while it is null or not visible.
     */
    private var resultFragment: StockSearchResultFragment? = null

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Keeps viewModel.currentQuery equal to the text in the box, so an empty box stores an
        // empty string.
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            if (TextUtils.isEmpty(charSequence)) {
                viewModel.currentQuery = ""
            } else {
                viewModel.currentQuery = charSequence.toString()
            }
        }

    }
    /**
     * Shared with the nested result fragment, because both scope the model to the host activity.
     */
    val viewModel: StockViewModel by activityViewModels()


    /**
     * Keeps the left and right padding, sets the top padding from a dimension resource, and adds
     * 20dp to the current bottom padding on devices without a navigation bar.
     */
    fun setPaddingHorizontal() {
        val bottomPadding =
            if (NavBarHelper.getInstance(rootView.context).mHasNavBar)
                rootView.paddingBottom
            else rootView.paddingBottom + DisplayUtil.dpToPx(rootView.context, 20f)


        rootView.setPadding(
            rootView.paddingLeft,
            rootView.resources.getDimensionPixelOffset(R.dimen.pa_stock_setting_fragment_padding_top),
            rootView.paddingRight,
            bottomPadding
        )
    }

    /**
     * Reapplies the padding because the top dimension resource may resolve to a different value
     * under the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setPaddingHorizontal()
    }

    override fun onCreateRecommendationView(): Fragment {
        return StockSearchRecommendationFragment()
    }

    override fun onCreateResultView(): ResultFragment {
        return getResultFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // rootView must be set before setPaddingHorizontal and the layout listener run, because
        // both read it.
        rootView = view!!
        // Paired with the removal in onDestroyView.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        val context = rootView.context
        // 设置背景
        rootView.background = context.getDrawable(R.drawable.pa_fragment_bg)

        setPaddingHorizontal()

        // The search box is the platform input id inside the base layout's search container;
        // requireViewById throws if either view is absent.
        searchInputContainer = rootView.requireViewById(R.id.search_container)
        searchInput = searchInputContainer.requireViewById(android.R.id.input)
        searchInput.typeface = Typeface.DEFAULT_BOLD
        searchInput.addTextChangedListener(textWatcher)
        searchInput.isSingleLine = true
        searchInput.ellipsize = TextUtils.TruncateAt.END
        // Caches the result fragment now, so onAcceptFromViewModel has a reference even before the
        // base class asks for the result view.
        getResultFragment()
        return rootView
    }


    override fun onDestroyView() {
        // Removed before the view is torn down, so onGlobalLayout stops running against this root
        // view.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    /**
     * Sets the bottom padding to the height of the root view that lies outside its visible rect. A
     * 2000px tall view with a 1200px visible rect gets 800px, and a fully visible view gets 0.
     */
    override fun onGlobalLayout() {
        val localVisibleRect = Rect()
        rootView.getLocalVisibleRect(localVisibleRect)
        val offset = rootView.height - localVisibleRect.height()
        // Padding changes only when the value differs, because setPadding requests another layout
        // and an unconditional call would keep triggering this callback.
        if (rootView.paddingBottom != offset) {
            rootView.setPadding(
                rootView.paddingLeft,
                rootView.paddingTop,
                rootView.paddingRight,
                offset
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted to the input so that the task runs after the view is attached and the current
        // frame has been handled.
        searchInput.post(TaskRunnable(this, 1))
        val context = requireContext()
        val appWidgetId = viewModel.widgetMeta.appWidgetId
        // Runs on every resume, using the widget id held by the view model.
        TaskScheduler.execute(StockWidgetDisplayTask(context, appWidgetId))
    }

    /**
     * Prefers the fragment the child manager already holds under the miuix result tag, such as one
     * restored after recreation. It creates a new one only when none exists, and caches the choice
     * in resultFragment.
     */
    fun getResultFragment(): StockSearchResultFragment {

        if (resultFragment == null) {
            resultFragment = childFragmentManager.findFragmentByTag("miuix:search:result") as StockSearchResultFragment?
        }

        if (resultFragment == null)
            resultFragment = StockSearchResultFragment()
        return resultFragment!!
    }

    /**
     * Handles view-model messages only while the result fragment is visible. msgId 8 carries an
     * AddItem and refreshes that single row with the focus payload, msgId 9 carries the search
     * result list, and any other id is ignored.
     */
    fun onAcceptFromViewModel(msgId: Int, msgObj: Any?) {
        if (resultFragment?.isVisible != true) {
            return
        }
        val searchResultFragment = resultFragment ?: return

        if (msgId == 8) {
            val addItem = msgObj as StockViewModel.AddItem
            searchResultFragment.searchAdapter.notifyItemChanged(
                addItem.position,
                "payload_focus"
            )
            return
        }
        if (msgId != 9) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        val searchStockList = msgObj as List<SearchStock>?
        if (searchStockList == null) {
            TaskScheduler.execute(
                SearchReportTask(
                    searchResultFragment.requireContext(),
                    searchResultFragment.buildSearchResultEvent(false)
                )
            )
            searchResultFragment.apply {
                this.failureView.visibility = View.VISIBLE
                this.searchingView.visibility = View.GONE
                this.searchResultList.visibility = View.GONE
                this.searchAdapter.results.clear()
                this.searchAdapter.notifyDataSetChanged()
            }
            return
        } else {
            // A non-null list, even an empty one, is reported as a successful search.
            TaskScheduler.execute(
                SearchReportTask(
                    searchResultFragment.requireContext(),
                    searchResultFragment.buildSearchResultEvent(true)
                )
            )
        }
        searchResultFragment.apply {
            this.searchResultList.visibility = View.VISIBLE
            this.failureView.visibility = View.GONE
            this.searchingView.visibility = View.GONE
            // Clearing the exposure set lets every row of the new list be reported once again.
            IntegerSetHolder.ids.clear()
            this.searchAdapter.results.also {
                it.clear()
                it.addAll(searchStockList)
            }
            this.searchAdapter.notifyDataSetChanged()
            // Posted so that the visible positions are read after the RecyclerView has laid out
            // the new data.
            this.searchResultList.post { reportVisibleItems() }
        }
    }

    /**
     * Shows the searching, failure and result views, starts searches on input updates, and reports
     * row exposures and search outcomes.
     */
    class StockSearchResultFragment : ResultFragment() {

        companion object {
            const val TAG = "StockSearchResultFragment"
        }

        /**
         * Registered once per fragment instance in onCreateView and unregistered in onDestroy.
         */
        lateinit var networkStatusReceiver: NetworkStatusChangeReceiver
        var networkUnavailableView: View? = null
        lateinit var failureView: View
        lateinit var searchingView: View
        /**
         * Set in onStop when the list is left visible, so that onResume can report the visible
         * rows again.
         */
        var pendingRefresh = false
        lateinit var contentView: View
        lateinit var searchResultList: RecyclerView

        lateinit var searchAdapter: StockSearchAdapter
        private val scrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    reportVisibleItems()
                }
            }

        private val networkChangeListener = StockSearchNetworkListener(this)

        /**
         * Reports each completely visible row whose position is not yet in IntegerSetHolder.ids,
         * with the last position clamped to the result count. For example, first 2, last 7 and 5
         * results report positions 2 to 4. A negative position, as with an empty list, only logs a
         * warning.
         */
        fun reportVisibleItems() {
            val layoutManager = searchResultList.layoutManager as LinearLayoutManager
            val firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition()

            if (firstVisiblePos < 0 || lastVisiblePos < 0) {
                Log.w(
                    TAG,
                    "invalid visible pos, firstVisiblePos $firstVisiblePos lastVisiblePos $lastVisiblePos"
                )
                return
            }
            for (pos in firstVisiblePos..min(lastVisiblePos, searchAdapter.results.size - 1)) {
                val context = searchResultList.context
                val appWidgetId = viewModel.widgetMeta.appWidgetId
                val searchStock = searchAdapter.results[pos] as SearchStock
                val stock = searchStock.stock
                // 每个位置只上报一次曝光
                if (IntegerSetHolder.ids.add(pos)) {
                    val builder = StockTrackingUtil.StockTrackInfo.newBuilder()
                    builder.appWidgetId = appWidgetId
                    builder.stock = stock
                    builder.position = pos
                    TaskScheduler.execute(
                        CommandRunnable(
                            2,
                            context,
                            builder.build()
                        )
                    )
                }
            }
        }

        /**
         * Builds tracking info for one row, with itemCount taken from the current number of
         * results.
         */
        fun buildAddItemRequest(
            stock: Stock?,
            position: Int,
            pageSource: String
        ): StockTrackingUtil.StockTrackInfo {
            val builder = StockTrackingUtil.StockTrackInfo.newBuilder()
            builder.appWidgetId = viewModel.widgetMeta.appWidgetId
            builder.stock = stock
            builder.itemCount = searchAdapter.results.size
            builder.position = position
            builder.pageSource = pageSource
            return builder.build()

        }

        /**
         * True when the view is recreated from saved state; the next onResume consumes it.
         */
        private var restoring = false

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            restoring = savedInstanceState != null
            val inflate =
                inflater.inflate(R.layout.pa_fragment_stock_search_result, container, false)
            // The guard stops the receiver from being registered twice when the view is recreated
            // while this fragment instance lives on.
            if (!::networkStatusReceiver.isInitialized) {
                networkStatusReceiver = NetworkStatusChangeReceiver(networkChangeListener)
                val filter = IntentFilter().apply { addAction("android.net.conn.CONNECTIVITY_CHANGE") }
                ContextCompat.registerReceiver(
                    requireContext(),
                    networkStatusReceiver,
                    filter,
                    null,
                    null,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }
            return inflate
        }

        /**
         * Undoes the single registration made in onCreateView.
         */
        override fun onDestroy() {
            super.onDestroy()
            requireContext().unregisterReceiver(networkStatusReceiver)
        }

        /**
         * Only hides the soft keyboard, and returns quietly when there is no activity, input
         * method service or decor view.
         */
        override fun onActionSearch(charSequence: CharSequence) {
            val activity = activity ?: return
            val peekDecorView = activity.window.peekDecorView()
            val systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager? ?: return
            if (peekDecorView == null) {
                return
            }
            systemService.hideSoftInputFromWindow(peekDecorView.windowToken, 0)
        }

        /**
         * Switches to the searching state, stores the query, and starts a PickerListTaskRunnable
         * with the query and the view model.
         */
        override fun onInputUpdate(charSequence: CharSequence, fromHistory: Boolean) {
            searchResultList.visibility = View.GONE
            searchingView.visibility = View.VISIBLE
            failureView.visibility = View.GONE
            val queryText = charSequence.toString()
            getViewModel().currentQuery = queryText
            TaskScheduler.execute(PickerListTaskRunnable(1, queryText, getViewModel()))
        }

        /**
         * After a restore, reruns the stored query if it is not empty, and drops pendingRefresh
         * because the list will be rebuilt. Otherwise a pending refresh clears the exposure set
         * and reports the visible rows again.
         */
        override fun onResume() {
            super.onResume()
            if (restoring) {
                pendingRefresh = false
                restoring = false

                if (getViewModel().currentQuery.isNotEmpty()) {
                    val cachedQuery = getViewModel().currentQuery
                    getViewModel().currentQuery = cachedQuery
                    TaskScheduler.execute(
                        PickerListTaskRunnable(1, cachedQuery, getViewModel())
                    )
                }
                return
            }

            if (pendingRefresh) {
                pendingRefresh = false
                IntegerSetHolder.ids.clear()
                reportVisibleItems()
            }
        }

        override fun onStop() {
            super.onStop()
            if (getViewModel().currentQuery.isEmpty()) {
                // 查询为空时隐藏列表
                if (searchResultList.visibility == View.VISIBLE) {
                    searchResultList.visibility = View.GONE
                }
            }
            // After the empty-query check, pendingRefresh is set only if the list is still
            // visible.
            if (searchResultList.visibility == View.VISIBLE)
                pendingRefresh = true
        }

        /**
         * The scroll listener reports exposures as the list scrolls, and the insets listener links
         * the content view with the list.
         */
        override fun onViewCreated(view: View, bundle: Bundle?) {
            super.onViewCreated(view, bundle)
            val context = requireContext()
            contentView = view.requireViewById(R.id.stock_search_content)
            failureView = view.requireViewById(R.id.search_failure)
            searchingView = view.requireViewById(R.id.searching)
            searchResultList = view.requireViewById(R.id.search_list)
            searchAdapter = StockSearchAdapter(this)
            searchResultList.layoutManager = LinearLayoutManager(context)
            searchResultList.adapter = searchAdapter
            networkUnavailableView = view.findViewById(R.id.network_unavailable)
            searchResultList.addOnScrollListener(scrollListener)
            ViewUtil.setGroupInsetsListener(contentView, searchResultList)
        }

        /**
         * Success gives result code 200 and failure gives -1. The status text is picked from that
         * code, and the keyword is the current query.
         */
        fun buildSearchResultEvent(success: Boolean): StockReportHelper.SearchInfo {
            val resultCode = if (success) 200 else -1
            val appWidgetId = viewModel.widgetMeta.appWidgetId
            val searchKey = getViewModel().currentQuery
            val event = StockReportHelper.SearchInfo()
            event.widgetId = appWidgetId
            event.keyword = searchKey
            event.resultCode = resultCode
            event.resultStatus = if (resultCode == 200) "\u6210\u529f" else "\u5931\u8d25"
            return event
        }

        /**
         * The renamed getter keeps the property's JVM getter from clashing with the explicit
         * getViewModel method below.
         */
        @get:JvmName("lazyViewModel")
        private val viewModel: StockViewModel by activityViewModels()

        fun getViewModel(): StockViewModel {
            return viewModel
        }
    }

    /**
     * Supplies a fixed recommendation layout with no logic of its own.
     */
    class StockSearchRecommendationFragment : RecommendationFragment() {
        override fun onCreateView(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup?,
            bundle: Bundle?
        ): View? {
            return layoutInflater.inflate(
                R.layout.pa_fragment_stock_search_recommendation,
                viewGroup,
                false
            )
        }
    }
}
