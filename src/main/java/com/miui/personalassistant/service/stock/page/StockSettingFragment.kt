/*
 * Runs the stock widget settings page, which shows a display list and a follow list of stocks,
 * lets the user move, reorder and delete entries, and switches the red/green price colour. State
 * from StockViewModel arrives in onAcceptFromViewModel as integer commands. Edits made in the two
 * StockSettingAdapter instances come back through dataChangeListener, which changes the adapters
 * at once and hands saving, deletion and tracking to WorkExecutor or BackgroundLoader. Additions
 * that arrive while the page is hidden set pending flags, which are applied on resume or when the
 * page becomes visible. When the host is RearStockSettingActivity, data loading and the colour
 * setting use their own keys and rules.
 */
package com.miui.personalassistant.service.stock.page

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.os.SystemProperties
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.DispatchRunnable
import com.miui.personalassistant.core.view.EventTask
import com.miui.personalassistant.core.view.ReceiverRunnable
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockWidget
import com.miui.personalassistant.homepage.cell.drag.DragDispatchTask
import com.miui.personalassistant.picker.business.recommend.RecommendTrackRunnable
import com.miui.personalassistant.service.base.FragmentActionBar
import com.miui.personalassistant.service.base.WidgetPreviewFragment
import com.miui.personalassistant.service.express.fragment.WidgetPreviewClickListener
import com.miui.personalassistant.service.stock.adapter.StockSettingAdapter
import com.miui.personalassistant.service.stock.listener.OnRearStockStateChangeListener
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DeviceVersion
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import executor.WorkExecutor
import app.stock.StockMigrationHelper
import backscreen.stock.StockRearNotifier
import collections.DragTrackTask
import collections.StockEditPageTask
import collections.StockTrackingUtil
import prefs.DataStoreWriter
import app.stock.ui.StockDragCallback
import miuix.core.widget.NestedScrollView
import miuix.popupwidget.widget.DropDownSingleChoiceMenu
import miuix.recyclerview.widget.RecyclerView
import java.util.concurrent.CountDownLatch

class StockSettingFragment : WidgetPreviewFragment(R.layout.pa_fragment_stock_setting),
    View.OnClickListener, OnRearStockStateChangeListener {

    private lateinit var rootContentView: View
    private lateinit var actionBar: FragmentActionBar
    private lateinit var addButton: View
    /**
     * Elapsed-realtime time of the last add-button click that was accepted; rejected clicks do not
     * update it.
     */
    private var lastClickTime = 0L
    private lateinit var followList: RecyclerView
    private lateinit var followAdapter: StockSettingAdapter
    private lateinit var emptyFollowList: View
    private lateinit var displayList: RecyclerView
    private lateinit var emptyDisplayList: View
    private lateinit var displayAdapter: StockSettingAdapter
    private lateinit var displayListLabel: TextView
    lateinit var stockInfoContainer: LinearLayout
    private lateinit var mNestedScrollView: NestedScrollView

    /**
     * A plain property getter would also be named getStockViewModel and clash with the explicit
     * function below, so the JVM getter is renamed. The view model comes from activityViewModels,
     * so it is shared with the host activity.
     */
    @get:JvmName("lazyStockViewModel")
    val stockViewModel: StockViewModel by activityViewModels()
    /**
     * Kept so onDestroyView can clear the child's back-reference; a new instance is created on
     * every inflate.
     */
    private var preferenceFragment: StockPreferenceFragment? = null
    private var viewDestroyed = false
    /**
     * Set by command 8 while the adapter data has already changed; cleared by
     * refreshPendingAdapters after notifying.
     */
    private var pendingDisplayRefresh = false
    private var pendingFollowRefresh = false
    /**
     * True only for an inflate without saved state; onResume uses it once to force the first
     * dispatch, then clears it.
     */
    private var isFreshStart = false


    companion object {
        private const val TAG = "StockSettingFragment"
    }

    // 如果两次点击小于1s，点击事件失效，不处理
    private val clickIntervalMs = 1000
    /**
     * Starts at 1 and is counted down by command 1; once at 0 it stays there, so showColorTip runs
     * on every later call.
     */
    val dataLoadedLatch = CountDownLatch(1)
    //数据改变监听
    private val dataChangeListener = object : StockSettingAdapter.OnDataChangeListener {
        //更新桌面数据
        override fun onDataChanged() {
            val stockViewModel = stockViewModel
            // Each user edit (save, pin move, delete) calls this first, before any data work is
            // queued.
            StockMigrationHelper.disableDefaultStocks()
            WorkExecutor.execute {
                // A reorder lives only in the page's copy of the widget: save it, then redraw.
                stockViewModel.saveCurrentWidget()
            }
        }

        /**
         * 列表被清空时显示空状态
         * @param isFollowEmpty true if the follow list became empty, false if the display list did.
         */
        override fun onListEmpty(isFollowEmpty: Boolean) {
            if (isFollowEmpty) {
                followList.visibility = View.GONE
                emptyFollowList.visibility = View.VISIBLE
            } else {
                displayList.visibility = View.GONE
                emptyDisplayList.visibility = View.VISIBLE
            }
        }

        /**
         * 在展示区和关注区之间移动股票
         * @param isDisplayEmpty true 时移到展示区（受数量上限限制），false 时移回关注区
         */
        override fun canRemoveStock(isDisplayEmpty: Boolean, stock: Stock, fromPosition: Int): Boolean {
            // The result tells the adapter whether the move may happen: true lets it proceed,
            // false refuses it.
            var add = true
            val context = requireContext()
            // The tracking event is queued before the limit check, so a refused move is still
            // reported.
            WorkExecutor.execute(
                DragDispatchTask(1, buildTrackInfo(isDisplayEmpty, false, stock, fromPosition), context)
            )
            val stockViewModel = stockViewModel
            StockMigrationHelper.disableDefaultStocks()
            //to display
            if (isDisplayEmpty) {
                // Only moves into the display list are capped. Example: countLimit 4 and display
                // already holding 4 gives 4 >= 4, so add is false and nothing is posted or saved.
                if (stockViewModel.currentWidget!!.display.size >= stockViewModel.widgetMeta.countLimit) {
                    add = false
                }
            }
            if (add) {
                // The on-screen lists change first through command 3; updatePin runs afterwards on
                // the background loader and StockRefreshConsumer handles its result.
                stockViewModel.postToView(3, StockViewModel.PinItem(isDisplayEmpty, stock))
                BackgroundLoader.load {
                    stockViewModel.updatePin(isDisplayEmpty, stock)
                }.then(StockRefreshConsumer(stockViewModel), null)
            }
            return add
        }

        override fun onItemMoved(fromPos: Int, toPos: Int) {
            val context = requireContext()
            val orderedWidget = stockViewModel.currentWidget!!
            val orderedList = orderedWidget.display
            val widgetId = stockViewModel.widgetMeta.appWidgetId
            val itemCount = orderedList.size
            // Reads the stock now at toPos in the view model's display list, so this depends on
            // that list already holding the new order.
            val stock = orderedList[toPos]
            val isFloating = stockViewModel.dirty
            WorkExecutor.execute( DragTrackTask(context, StockTrackingUtil.DragInfo().let {
                it.appWidgetId = widgetId
                it.itemCount = itemCount
                it.fromIndex = fromPos
                it.toIndex = toPos
                it.stock = stock
                it.isFloating = isFloating
                it
            }))
        }

        /**
         * 删除股票后上报并更新数据
         * @param isDisplayEmpty whether the stock was in the display list
         */
        override fun onStockRemoved(isDisplayEmpty: Boolean, stock: Stock, fromPosition: Int) {
            val context = requireContext()
            WorkExecutor.execute(
                DragDispatchTask(1, buildTrackInfo(isDisplayEmpty, true, stock, fromPosition), context)
            )
            val stockViewModel = stockViewModel
            StockMigrationHelper.disableDefaultStocks()
            // The in-memory ordered list drops the stock right away; the event task and the stored
            // deletion then run on the worker.
            stockViewModel.orderedStocks?.remove(stock)
            WorkExecutor.execute(EventTask(stockViewModel, 1))
            WorkExecutor.execute {
                stockViewModel.deleteStock(stock)
            }
        }

        private fun buildTrackInfo(
            isDisplayEmpty: Boolean,
            isDelete: Boolean,
            stock: Stock,
            fromPosition: Int
        ): StockTrackingUtil.StockTrackInfo {
            val orderedWidget = stockViewModel.currentWidget!!
            // For a delete the count is one higher. Example: 3 entries in display gives itemCount
            // 4.
            var itemCount = orderedWidget.display.size
            var elementName = "展示"
            var pageName = "关注区"
            // isDisplayEmpty false means the stock leaves the display list, so the labels switch
            // to "取消展示" and "展示区".
            if (!isDisplayEmpty) {
                elementName = "取消展示"
                pageName = "展示区"
            }
            // A delete overrides only the element label with "删除" and keeps the page label picked
            // above; deleting from the display list gives "删除" with "展示区".
            if (isDelete) {
                itemCount += 1
                elementName = "删除"
            }
            return StockTrackingUtil.StockTrackInfo.newBuilder().apply {
                appWidgetId = this@StockSettingFragment.stockViewModel.widgetMeta.appWidgetId
                this.itemCount = itemCount
                elementType = pageName
                pageSource = elementName
                position = fromPosition
                this.stock = stock
                isFloating = this@StockSettingFragment.stockViewModel.dirty
            }.build()
        }
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        setupOnPreviewMode()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setupOnNormalMode()
    }

    fun onAcceptFromViewModel(command: Int, data: Any?) {
        // Commands can arrive after the fragment is detached; those are dropped instead of
        // touching views.
        if (!isAdded) return
        when (command) {
            1 -> {
                // A null widget is treated as two empty lists, so both empty-state views are
                // shown.
                val widget = data as StockWidget?
                Log.i(TAG, "stock widget is null: ${widget == null}")
                val displays = widget?.display ?: mutableListOf()
                val follows = widget?.follow ?: mutableListOf()
                updateDisplayListLabel(displays.size)
                if (displays.size > 0) {
                    emptyDisplayList.visibility = View.GONE
                    displayList.visibility = View.VISIBLE
                } else {
                    emptyDisplayList.visibility = View.VISIBLE
                    displayList.visibility = View.GONE
                }
                displayAdapter.data = displays
                displayAdapter.notifyDataSetChanged()
                if (follows.size > 0) {
                    emptyFollowList.visibility = View.GONE
                    followList.visibility = View.VISIBLE
                } else {
                    emptyFollowList.visibility = View.VISIBLE
                    followList.visibility = View.GONE
                }
                followAdapter.data = follows
                followAdapter.notifyDataSetChanged()
                // Marks that a full widget has arrived, which lets showColorTip report the page
                // state.
                dataLoadedLatch.countDown()
            }

            8 -> {
                // Only a flag is set here; the adapters are notified later by
                // refreshPendingAdapters.
                val item = data as StockViewModel.AddItem
                if (item.addToDisplay) {
                    pendingDisplayRefresh = true
                } else {
                    pendingFollowRefresh = true
                }
            }

            // Carries the same PinItem type that canRemoveStock posts with code 3: pin true moves
            // the stock from follow to display, false moves it back.
            3 -> {
                val item = data as StockViewModel.PinItem
                val pinToDisplay = item.pin;
                val pinedStock = item.item
                if (pinToDisplay) {
                    displayAdapter.data.add(pinedStock)
                    displayAdapter.notifyDataSetChanged()
                    followAdapter.data.remove(pinedStock)
                    followAdapter.notifyDataSetChanged()
                } else {
                    displayAdapter.data.remove(pinedStock)
                    displayAdapter.notifyDataSetChanged()
                    followAdapter.data.add(pinedStock)
                    followAdapter.notifyDataSetChanged()
                }
                // Needs stockViewModel.currentWidget to be non-null, because updateListVisibility
                // asserts it.
                updateListVisibility()
            }

            4 -> updateDisplayListLabel(data as Int)
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.add_stock_button) {
            val currentTime = SystemClock.elapsedRealtime()
            // 如果两次点击小于1s，点击事件失效，不处理
            if (currentTime - lastClickTime - clickIntervalMs < 0) {
                Log.w(TAG, "click interval less than 1s")
                return
            }
            lastClickTime = currentTime
            // 如果widget为空，则进行初始化
            if (stockViewModel.currentWidget == null) {
                ToastUtils.showToastRes(R.string.pa_stock_init_toast, requireContext())
                WorkExecutor.execute(ReceiverRunnable(stockViewModel, 1))
                return
            }
            stockViewModel.postToView(7, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
        // Clears the child's link back to this fragment so the preference fragment stops reaching
        // the destroyed view.
        preferenceFragment?.settingFragment = null
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Saved state is present on recreation, so only a fresh inflate forces the first dispatch
        // in onResume.
        isFreshStart = savedInstanceState == null
        val root = super.onInflateView(inflater, parent, savedInstanceState)
        // Views are bound only when the parent class returns a root view; every lateinit view
        // below depends on that.
        if (root != null) {
            rootContentView = root.requireViewById(R.id.rootView)
            addButton = root.requireViewById(R.id.add_stock_button)
            followList = root.requireViewById(R.id.follow_list)
            emptyFollowList = root.requireViewById(R.id.empty_follow_list)
            displayList = root.requireViewById(R.id.display_list)
            emptyDisplayList = root.requireViewById(R.id.empty_display_list)
            displayListLabel = root.requireViewById(R.id.stock_display_list_label)
            actionBar = root.requireViewById(R.id.action_bar)
            stockInfoContainer = root.requireViewById(R.id.stock_info_container)
            mNestedScrollView = root.requireViewById(R.id.nested_scroll_view)
            ViewUtil.setGroupInsetsListener(rootContentView, mNestedScrollView)
        }
        // The preference child is created anew on each inflate and swapped into
        // preference_container, replacing any earlier instance.
        preferenceFragment = StockPreferenceFragment().apply {
            settingFragment = this@StockSettingFragment
        }

        val childFragmentManager = childFragmentManager
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.preference_container, preferenceFragment!!, null)
        transaction.setTransition(4099)
        transaction.commit()

        return root
    }

    override fun onResume() {
        super.onResume()
        viewDestroyed = false
        // The rear-screen host loads data itself; every other host asks the view model to load and
        // shows the stock info container.
        if (context is RearStockSettingActivity) {
            (context as? RearStockSettingActivity)?.let { activity ->
                val supportAppCard = SystemProperties.getBoolean(
                    "persist.sys.app.widget.enable", true
                )
                val osVersion = DeviceVersion.getMiOsVersionCode()
                // A new back screen needs the property (default true) and a system version code of
                // at least 4. Example: property true and version 3 gives false, so the secure
                // setting decides.
                val isNewBackScreen = supportAppCard && osVersion >= 4
                Log.i(
                    "BackScreenBridge",
                    "isNewBackScreen: ${isNewBackScreen}, supportAppCard=${supportAppCard}, osVersion=${osVersion}"
                )
                if (isNewBackScreen) {
                    loadStockData(activity)
                } else {

                    // On older back screens data loads only when this secure setting equals 1; a
                    // missing setting reads as 0, so nothing loads.
                    val observerEnableState = Settings.Secure.getInt(
                        activity.contentResolver,
                        "key_back_screen_rear_stock_reminder_enabled", 0
                    )
                    if (observerEnableState == 1) {
                        loadStockData(activity)
                    }
                }
            }
        } else {
            WorkExecutor.execute(ReceiverRunnable(stockViewModel, 1))
            stockInfoContainer.visibility = View.VISIBLE
        }
        // Dispatches when visible or on the first resume after a fresh inflate. Clearing the flag
        // keeps later hidden resumes from dispatching.
        if (isVisible || isFreshStart) {
            isFreshStart = false
            WorkExecutor.execute(DispatchRunnable(this, 2));
        }
        // Applies additions that were flagged while the page was not in front.
        refreshPendingAdapters()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        this.actionBar.setMediumButtonClickListener(WidgetPreviewClickListener(this, 1))
        actionBar.setBackClickListener(BackClickListener(this))
        actionBar.attachScrollView(mNestedScrollView, viewLifecycleOwner)
        addButton.setOnClickListener(this)

        // Only the display list gets drag support: this helper goes to the display adapter and is
        // attached to displayList, while the follow adapter gets null.
        val separatorDecoration = ItemTouchHelper(StockDragCallback())
        // The first argument is true for the follow list and false for the display list; both
        // adapters share the same listener.
        followAdapter = StockSettingAdapter(true, dataChangeListener, null)
        displayAdapter = StockSettingAdapter(false, dataChangeListener, separatorDecoration)

        followList.adapter = followAdapter
        followList.layoutManager = LinearLayoutManager(context)
        displayList.adapter = displayAdapter
        displayList.layoutManager = LinearLayoutManager(context)
        separatorDecoration.attachToRecyclerView(displayList)
        // Starts the label at zero until command 1 or 4 supplies the real count.
        updateDisplayListLabel(0)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Becoming visible flushes pending adapter changes and reports the colour state; becoming
        // hidden does nothing here.
        if (visible) {
            refreshPendingAdapters()
            showColorTip()
        }
    }

    fun loadStockData(context: Context) {
        // The loader and the consumer get the application context, not the activity passed in.
        val appContext = context.applicationContext
        val stockViewModel = stockViewModel
        BackgroundLoader.load(DataMigrationSupplier(appContext, 0)).then(
            StockSettingConsumer(appContext, this, stockViewModel), null
        )
    }


    fun getStockViewModel(): StockViewModel = stockViewModel

    fun updateRedGrowColor(isChecked: Boolean) {
        // Both stored values default to true when unset; the checked state is compared with each
        // to see whether anything changed.
        val isRedGrowMainScreen = PreferenceUtils.prefs.getBoolean("stock_is_red_grow", true)
        val isRedGrowRearScreen =
            PreferenceUtils.prefs.getBoolean("is_back_screen_stock_red_grow", true)

        val rearScreenColorChange =
            if (isChecked != isRedGrowRearScreen) true else false
        val mainScreenColorChange =
            if (isChecked != isRedGrowMainScreen) true else false

        Log.i(TAG,"isColorChange rearScreenColorChange $rearScreenColorChange, mainScreenColorChange $mainScreenColorChange")

        // In the rear-screen host only the rear key is written, the rear screen is notified, and
        // the method returns without touching the main-screen key.
        if (context is RearStockSettingActivity && rearScreenColorChange) {
            DataStoreWriter.putBoolean("is_back_screen_stock_red_grow", isChecked)
            val context = requireContext()
            StockRearNotifier.sendRearStockNotification(
                 Int.MIN_VALUE, context
            )
            showColorChangedMessage(isChecked)
            return
        }
        // A rear-screen host with no rear change ends here, so the main-screen value is never
        // written from that host.
        if (context is RearStockSettingActivity) return
        if (mainScreenColorChange) {
            DataStoreWriter.putBoolean("stock_is_red_grow", isChecked)
            val stockViewModel = stockViewModel
            // After the main-screen value is written, a DismissTask is queued with the view model.
            WorkExecutor.execute (DismissTask(stockViewModel, 0))
            showColorChangedMessage(isChecked)
        }

    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        updateRootPadding()
        actionBar.setStyle(FragmentActionBar.Style.NORMAL)
        // Normal mode hides the medium button; preview mode shows it again.
        actionBar.mediumButton.visibility = View.GONE
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        updateRootPadding()
        // Preview mode removes the back button and shows the medium button, which carries
        // WidgetPreviewClickListener from onViewCreated.
        actionBar.setStyle(FragmentActionBar.Style.NO_BACK)
        actionBar.mediumButton.visibility = View.VISIBLE
        val color =
            requireContext().getColor(R.color.pa_miuix_on_surface)
        actionBar.mediumButton.setTextColor(color)
    }

    fun updateDisplayListLabel(item: Int) {
        // The rear-screen host always shows its label with a fixed 3 and ignores item; other hosts
        // use the plural form with the real count.
        val content = if (context is RearStockSettingActivity)
            resources.getString(R.string.pa_stock_rear_screen_displays, 3)
        else
            resources.getQuantityString(R.plurals.pa_stock_display_list_label, item, item)
        displayListLabel.text = content
    }

    fun updateListVisibility() {
        // Asserts that a widget is loaded; callers must only reach this after command 1 delivered
        // a non-null widget.
        val widget = stockViewModel.currentWidget!!
        val display = widget.display
        val follow = widget.follow
        updateDisplayListLabel(display.size)
        // Each block flips visibility only when the current state disagrees with the data, so
        // lists already in the right state are left alone.
        if (display.isNotEmpty() && displayList.visibility == View.GONE) {
            displayList.visibility = View.VISIBLE
            emptyDisplayList.visibility = View.GONE
        }
        if (display.isEmpty() && displayList.visibility == View.VISIBLE) {
            displayList.visibility = View.GONE
            emptyDisplayList.visibility = View.VISIBLE
        }
        if (follow.isNotEmpty() && followList.visibility == View.GONE) {
            followList.visibility = View.VISIBLE
            emptyFollowList.visibility = View.GONE
        }
        if (follow.isEmpty() && followList.visibility == View.VISIBLE) {
            followList.visibility = View.GONE
            emptyFollowList.visibility = View.VISIBLE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshPendingAdapters() {
        // Returns early when nothing is flagged, so updateListVisibility, which needs a loaded
        // widget, runs only after an addition was flagged.
        if (!pendingDisplayRefresh && !pendingFollowRefresh) return
        if (pendingDisplayRefresh) {
            displayAdapter.notifyDataSetChanged()
            pendingDisplayRefresh = false
        }
        if (pendingFollowRefresh) {
            followAdapter.notifyDataSetChanged()
            pendingFollowRefresh = false
        }
        updateListVisibility()
    }

    fun updateRootPadding() {
        // Only the top padding is replaced, from a dimension resource; the other sides keep their
        // current values, and both mode switches call this.
        rootContentView.setPadding(
            rootContentView.paddingLeft,
            rootContentView.resources.getDimensionPixelOffset(R.dimen.pa_stock_setting_fragment_padding_top),
            rootContentView.paddingRight,
            rootContentView.paddingBottom
        )
    }

    fun showColorChangedMessage(isChecked: Boolean) {
        // The previous label is the opposite of the new state. Example: isChecked true gives
        // previous "green grow" and current "red grow".
        val preContentDefaultValue =
            getString(if (!isChecked) R.string.pa_stock_red_grow else R.string.pa_stock_green_grow)
        val currentContentDefaultValue =
            getString(if (isChecked) R.string.pa_stock_red_grow else R.string.pa_stock_green_grow)

        val orderedWidget = stockViewModel.currentWidget
        // With no widget loaded there is no page info, so no tracking runnable is queued.
        val pageEventInfo = if (orderedWidget == null) null else {
            StockTrackingUtil.PageEventInfo().apply {
                appWidgetId = orderedWidget.appWidgetId
                itemCount = orderedWidget.display.size
                pageName = preContentDefaultValue
                elementName = currentContentDefaultValue
                isFloating = stockViewModel.dirty
            }
        }
        pageEventInfo?.let {
            val context = context
            WorkExecutor.execute(
                RecommendTrackRunnable(
                    1,
                    pageEventInfo,
                    context
                )
            )
        }
    }

    /** Whether the view is gone (read by the Java runnable that shows the colour tip). */
    fun isViewDestroyed(): Boolean = viewDestroyed

    fun showColorTip() {
        // 确保数据加载完成后再show color tip
        if (dataLoadedLatch.count <= 0) {
            // Reads the rear-screen key in the rear host and the main-screen key elsewhere, both
            // defaulting to red grow.
            val redGrow = if (context is RearStockSettingActivity) {
                PreferenceUtils.prefs.getBoolean("is_back_screen_stock_red_grow", true)
            } else {
                PreferenceUtils.prefs.getBoolean("stock_is_red_grow", true)
            }
            val current = if (redGrow) resources.getString(R.string.pa_stock_red_grow)
            else resources.getString(R.string.pa_stock_green_grow)
            val context = requireContext()
            WorkExecutor.execute (StockEditPageTask(stockViewModel.currentWidget, context, current, stockViewModel.dirty))
        }
    }

    /**
     * Empty defaults for both menu callbacks, so subclasses override only the one they need.
     */
    open class SimpleMenuClickListener : DropDownSingleChoiceMenu.OnMenuListener {
        override fun onItemSelected(menu: DropDownSingleChoiceMenu, position: Int) {}
        override fun onDismiss() {}
    }
}
