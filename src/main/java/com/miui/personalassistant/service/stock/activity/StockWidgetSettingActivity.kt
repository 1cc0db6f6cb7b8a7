/*
 * Settings screen for a stock widget: it shows the followed and displayed stock lists, the
 * rise/fall color scheme and the data source, and lets the user add stocks through a search
 * screen. The widget's id, count limit and style arrive as query parameters of the intent URI,
 * which buildSettingUri produces and readWidgetMetaFromUri parses into widgetMeta. Loading and
 * data source changes are handed to AsyncLoader tasks paired with separate callback classes that
 * receive this activity, which is why many fields are internal. The loaded stockWidget must be
 * present before canProceed lets user actions through. cpCodeUpdating keeps the data source menu
 * closed while a change started by changeCpCode is pending.
 */
package com.miui.personalassistant.service.stock.activity

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockWidget
import com.miui.personalassistant.database.repository.StockRepository
import com.miui.personalassistant.service.base.BasicBusinessActivity
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.stock.adapter.ItemDragCallback
import com.miui.personalassistant.service.stock.adapter.StockSettingItemAdapter
import com.miui.personalassistant.service.stock.entity.StockCpCode
import com.miui.personalassistant.service.stock.helper.StockPriceFetcher
import com.miui.personalassistant.service.stock.widget.LargeStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.SmallStockWidgetProvider
import com.miui.personalassistant.utils.AsyncLoader
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.Logger

import kotlin.jvm.internal.Ref

import miuix.appcompat.app.ProgressDialog
import miuix.popupwidget.widget.DropDownSingleChoiceMenu
import miuix.recyclerview.widget.RecyclerView

/**
 * 小组件设置activity
 */
class StockWidgetSettingActivity : BasicBusinessActivity(), View.OnClickListener {
    // 控件绑定
    private lateinit var addButton: View
    /**
     * Anchors are looked up with findViewById and may be null, unlike the required views below.
     */
    private var colorSchemaPopupAnchor: View? = null
    private var dataSourcePopupAnchor: View? = null

    /**
     * Elapsed-realtime timestamp of the last click accepted by canProceed; clickInterval is the
     * minimum gap in milliseconds.
     */
    private var lastClickTime: Long = 0
    private val clickInterval = 1000
    /**
     * Starts as all zeros until readWidgetMetaFromUri fills it, and is sent to the search screen
     * and the price fetcher.
     */
    internal val widgetMeta: WidgetMeta = WidgetMeta(0, 0, 0)
    internal lateinit var followList: RecyclerView
    internal lateinit var emptyFollowList: View
    internal lateinit var displayList: RecyclerView
    internal lateinit var emptyDisplayList: View
    private lateinit var displayListLabel: TextView
    internal lateinit var colorSchemeText: TextView
    private lateinit var colorSchemaContainer: View
    private var colorSchemaMenu: DropDownSingleChoiceMenu? = null
    private var colorSchemeList: MutableList<String>? = null

    private lateinit var dataSourceText: TextView
    internal var dataSourceMenu: DropDownSingleChoiceMenu? = null
    private var cpNames: MutableList<String> = mutableListOf()
    private lateinit var dataSourceContainer: View

    /**
     * Read from preferences once, when the activity is constructed; cpCode is the working
     * selection and starts equal to it.
     */
    internal var savedCpCode: Int = CommonUtils.getPrefInt("stock_cp_code", 6)
    internal var cpCode: Int = savedCpCode
    /**
     * Filled by a load callback; an empty list makes the data source row ignore clicks.
     */
    internal val cpCodes: MutableList<StockCpCode> = mutableListOf()

    /**
     * Stays null until a load completes; canProceed and refreshListVisibility depend on it.
     */
    internal var stockWidget: StockWidget? = null
    internal var cpCodeUpdating: Boolean = false


    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the AndroidX result API requires.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CpCodeResultHandler(this))

    private val stockItemListener = StockItemListener(this)

    // 股票列表
    internal lateinit var followItemAdapter: StockSettingItemAdapter
    internal lateinit var displayItemAdapter: StockSettingItemAdapter
    internal var progressDialog : ProgressDialog? = null

    // 颜色方案
    private val colorSchemeMenuListener: DropDownSingleChoiceMenu.OnMenuListener = ColorSchemeMenuListener(this)

    // 数据源
    private val dataSourceMenuListener: DropDownSingleChoiceMenu.OnMenuListener = DataSourceMenuListener(this)
    /**
     * Views are bound before the intent URI is read and before the adapters are built, and the
     * display label shows a count of 0 until data arrives.
     */
    override fun createContentView(bundle: Bundle?) {
        setContentView(R.layout.pa_activity_stock_widget_setting)

        addButton = requireViewById(R.id.add_stock_button)
        colorSchemaPopupAnchor = findViewById(R.id.color_schema_popup_anchor)
        dataSourcePopupAnchor = findViewById(R.id.data_source_popup_anchor)
        dataSourceContainer = requireViewById(R.id.data_source_container)
        dataSourceText = requireViewById(R.id.data_source_value)
        colorSchemeText = requireViewById(R.id.color_schema_value)
        colorSchemaContainer = requireViewById(R.id.color_schema_container)
        followList = requireViewById(R.id.follow_list)
        emptyFollowList = requireViewById(R.id.empty_follow_list)
        displayList = requireViewById(R.id.display_list)
        emptyDisplayList = requireViewById(R.id.empty_display_list)
        displayListLabel = requireViewById(R.id.stock_display_list_label)
        readWidgetMetaFromUri(intent.data)

        val actionBar = appCompatActionBar
        actionBar?.setTitle(R.string.pa_stock_widget_name)
        actionBar?.setSubtitle(R.string.pa_stock_update_limitation_tip)

        // 设置监听
        addButton.setOnClickListener(this)
        colorSchemaContainer.setOnClickListener(this)
        dataSourceContainer.setOnClickListener(this)
        // Starts a load with LoadStockTask and CpCodesLoadedCallback; loadData with the other task
        // pair runs from onCtaAgree.
        loadCpCodes()

        // 颜色方案初始化
        colorSchemeText.setText(if (CommonUtils.getPrefBoolean("stock_is_red_grow", true)) R.string.pa_stock_red_grow else R.string.pa_stock_green_grow)

        updateDisplayLabel(0)
        // The drag helper goes only to the display adapter and display list, so the follow list is
        // not reorderable by drag.
        val helper = ItemTouchHelper(ItemDragCallback())
        followItemAdapter = StockSettingItemAdapter(true, stockItemListener, null)
        displayItemAdapter = StockSettingItemAdapter(false, stockItemListener, helper)
        followList.adapter = followItemAdapter
        followList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        displayList.adapter = displayItemAdapter
        displayList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        helper.attachToRecyclerView(displayList)
    }

    /**
     * Each call makes a new AsyncLoader; canProceed also calls this whenever stockWidget is still
     * null.
     */
    fun loadData() {
        val loader = AsyncLoader<StockWidget>(LoadCpCodesTask(this))
        loader.load(LoadCpCodesCallback(this), null)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.add_stock_button -> {
                if (canProceed()) {
                    val intent = Intent(this, StockSearchActivity::class.java)
                    // widgetMeta is passed as a JSON string so the search screen knows which
                    // widget and count limit apply.
                    intent.putExtra("widgetMeta", Gson().toJson(widgetMeta))
                    activityLauncher.launch(intent, null)
                }
            }
            // The menu and its two labels are built on first click and reused; the label order
            // (red-grow first) must match the index computed below.
            R.id.color_schema_container -> {
                if (colorSchemaMenu == null) {
                    if (colorSchemeList == null) {
                        colorSchemeList = mutableListOf()
                        colorSchemeList!!.add(resources.getString(R.string.pa_stock_red_grow))
                        colorSchemeList!!.add(resources.getString(R.string.pa_stock_green_grow))
                    }
                    colorSchemaMenu = DropDownSingleChoiceMenu(this)
                    colorSchemaMenu!!.setItems(colorSchemeList)
                    colorSchemaMenu!!.setAnchorView(colorSchemaPopupAnchor)
                    colorSchemaMenu!!.setOnMenuListener(colorSchemeMenuListener)
                }
                val isRedGrow = if (CommonUtils.getPrefBoolean("stock_is_red_grow", true)) 1 else 0
                // Red grow gives 1 xor 1 = 0, selecting the first item; green grow gives 0 xor 1 =
                // 1, the second item.
                colorSchemaMenu!!.setSelectedIndex(isRedGrow xor 1)
                colorSchemaMenu!!.show()
            }
            R.id.data_source_container -> {
                if (cpCodes.isEmpty()) {
                    return
                }
                // The warning toast appears on every click, even when the menu is then withheld
                // because an update is running.
                CommonUtils.showToast(this, R.string.pa_stock_change_cp_code_alert)
                if (dataSourceMenu == null) {
                    dataSourceMenu = DropDownSingleChoiceMenu(this)
                    dataSourceMenu!!.setAnchorView(dataSourcePopupAnchor)
                    dataSourceMenu!!.setOnMenuListener(dataSourceMenuListener)
                    updateCpNames()
                }

                if (!cpCodeUpdating) {
                    // Picks the menu row whose code equals the working cpCode; with no match
                    // indexOfFirst yields -1.
                    val index = cpCodes.indexOfFirst { it.cpCode == cpCode }
                    dataSourceMenu!!.setSelectedIndex(index)
                    dataSourceMenu!!.show()
                }
            }
            else -> {

            }
        }
    }

    override fun onCtaAgree() {
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed and cleared only if it is still showing.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    /**
     * Only an intent carrying data reloads; it rereads the widget meta and then starts both load
     * pairs, as createContentView and onCtaAgree do together.
     */
    override fun onNewIntentAfterCta(intent: Intent) {
        if (intent.data != null) {
            readWidgetMetaFromUri(intent.data)
            loadData()
            val loader = AsyncLoader(LoadStockTask(this))
            loader.load(CpCodesLoadedCallback(this), null)
        }
    }

    /**
     * Dropdowns and the progress dialog are dismissed when the screen stops; the objects are kept
     * for reuse.
     */
    override fun onStop() {
        super.onStop()
        if (colorSchemaMenu != null) {
            colorSchemaMenu!!.dismiss()
        }
        if (dataSourceMenu != null) {
            dataSourceMenu!!.dismiss()
        }
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Empty implementations of all three callbacks, so a subclass overrides only the ones it
     * needs.
     */
    open class SimpleMenuClickListener : DropDownSingleChoiceMenu.OnMenuListener {
        override fun onItemSelected(menu: DropDownSingleChoiceMenu, position: Int) {}
        override fun onDismiss() {}
        override fun onShow() {}
    }

    data class ChangeCpCodeResult(var realNewCode: Int, var updated: Boolean)

    /**
     * 处理点击事件
     * @return 检查是否能继续处理用户操作
     */
    internal fun canProceed(): Boolean {
        // 两次点击按钮至少要有1秒的间隔
        val currentTime = SystemClock.elapsedRealtime()
        /**
         * Example: last accepted click at 5000 ms and now 5600 ms gives 5600 - 5000 - 1000 = -400,
         * so the click is rejected; rejected clicks do not move lastClickTime.
         */
        if (currentTime - lastClickTime - clickInterval < 0) {
            Logger.w("StockWidgetSetting.Activity", "click interval less than 1s")
            return false
        }
        /**
         * The time is recorded before the widget check, so a click that only triggers loadData
         * still blocks another click for one second.
         */
        lastClickTime = currentTime

        // widget尚未加载完成，不能进行添加股票、删除股票等操作
        if (stockWidget == null) {
            CommonUtils.showToast(this, R.string.pa_stock_init_toast)
            loadData()
            return false
        }
        return true
    }

    private fun loadCpCodes() {
        val loader = AsyncLoader(LoadStockTask(this))
        loader.load(CpCodesLoadedCallback(this), null)
    }

    /**
     * Rebuilds the names in cpCodes order, so a menu position maps straight back to cpCodes.
     */
    internal fun updateCpNames() {
        cpNames = mutableListOf()
        for (i in cpCodes) {
            cpNames.add(i.cpName)
        }
        if (dataSourceMenu != null) {
            dataSourceMenu!!.setItems(cpNames)
        }
    }

    internal fun refreshDataSourceText() {
        // Looks up the working cpCode; when it is absent, the entry with code 4 becomes the
        // working code, and the label is left empty if neither exists.
        var current = cpCodes.firstOrNull { it.cpCode == cpCode }
        if (current == null) {
            // 找不到当前数据源时，取编号为4的数据源并切换为该编号
            current = cpCodes.firstOrNull { it.cpCode == 4 }
            current?.let { cpCode = it.cpCode }
        } else {
            dataSourceText.text = current.cpName
        }
        dataSourceText.text = current?.cpName ?: ""
    }

    /**
     * Requires a loaded stockWidget. Each list swaps with its empty placeholder only when its
     * visibility has to flip, e.g. a display list going from 2 stocks to 0 while VISIBLE becomes
     * GONE and shows the placeholder.
     */
    internal fun refreshListVisibility() {
        val display: List<Stock> = stockWidget!!.display
        val follow: List<Stock> = stockWidget!!.follow
        updateDisplayLabel(display.size)

        if (!display.isNullOrEmpty() && displayList.getVisibility() == View.GONE) {
            displayList.setVisibility(View.VISIBLE)
            emptyDisplayList.setVisibility(View.GONE)
        }
        if (display.isNullOrEmpty() && displayList.getVisibility() == View.VISIBLE) {
            displayList.setVisibility(View.GONE)
            emptyDisplayList.setVisibility(View.VISIBLE)
        }

        if (!follow.isNullOrEmpty() && followList.getVisibility() == View.GONE) {
            followList.setVisibility(View.VISIBLE)
            emptyFollowList.setVisibility(View.GONE)
        }
        if (follow.isNullOrEmpty() && followList.getVisibility() == View.VISIBLE) {
            followList.setVisibility(View.GONE)
            emptyFollowList.setVisibility(View.VISIBLE)
        }
    }

    internal fun updateDisplayLabel(size: Int) {
        // The count is used both to choose the plural form and as the format argument.
        val labelText = resources.getQuantityString(R.plurals.pa_stock_display_list_label, size, size)
        displayListLabel.setText(labelText)
    }

    /**
     * All three query parameters are parsed as integers; a null URI leaves widgetMeta as it was.
     */
    private fun readWidgetMetaFromUri(uri: Uri?) {
        if (uri != null) {
            widgetMeta.countLimit = uri.getQueryParameter("countLimit")!!.toInt()
            widgetMeta.appWidgetId = uri.getQueryParameter("appWidgetId")!!.toInt()
            widgetMeta.widgetStyle = uri.getQueryParameter("widgetStyle")!!.toInt()
        }
        Logger.i("StockWidgetSetting.Activity", "widgetMeta $widgetMeta")
    }

    /**
     * Returns early when the code is unchanged. Otherwise it sets cpCodeUpdating, which nothing in
     * this class clears, and shows a progress dialog that is created once and reused.
     */
    internal fun changeCpCode(cpCode: Int, newCode: Int) {
        if (cpCode == newCode) {
            return
        }
        val applicationContext = applicationContext

        cpCodeUpdating = true

        // A mutable holder that starts at newCode and is shared with the task, so the task can
        // change the code that ends up applied.
        val updatedCode = Ref.IntRef()
        updatedCode.element = newCode
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.pa_stock_change_cp_code_progress_msg))
                setMax(100)
                setProgressStyle(0)
            }
        }
        progressDialog?.show()
        val loader = AsyncLoader(ChangeCpCodeTask(this, updatedCode, applicationContext, cpCode))
        loader.load(ChangeCpCodeCallback(this, cpCode, applicationContext), null)
    }

    /**
     * Merges the instance ids of the large, medium and small providers in that order and drops
     * zeros; e.g. large [5], medium [0, 7], small [] gives [5, 7].
     */
    internal fun collectWidgetIds(appWidgetManager: AppWidgetManager): IntArray {
        val largeIds = appWidgetManager.getAppWidgetIds(ComponentName(packageName, LargeStockWidgetProvider::class.java.name))
        val mediumIds = appWidgetManager.getAppWidgetIds(ComponentName(packageName, MediumStockWidgetProvider::class.java.name))
        val smallIds = appWidgetManager.getAppWidgetIds(ComponentName(packageName, SmallStockWidgetProvider::class.java.name))
        val ids = mutableListOf<Int>()
        for (id in largeIds) {
            if (id != 0) {
                ids.add(id)
            }
        }
        for (id in mediumIds) {
            if (id != 0) {
                ids.add(id)
            }
        }
        for (id in smallIds) {
            if (id != 0) {
                ids.add(id)
            }
        }
        return ids.toIntArray()
    }

    /**
     * Only followed stocks with an empty name are fetched and matched back by symbol; stocks
     * without a match keep their empty name, but every stock in the missing list is still written
     * to the repository.
     */
    internal fun fillMissingStockNames(widget: StockWidget?) {
        if (widget != null) {
            val missingNameStocks = widget.follow.filter { TextUtils.isEmpty(it.name) }.toMutableList()
            if (!missingNameStocks.isNullOrEmpty()) {
                // Runs the fetch in the calling thread, so this must not be called where blocking
                // is not allowed.
                val resp = StockPriceFetcher.fetch(widgetMeta, missingNameStocks, 0, 4)
                val latestStocks = resp?.stockPriceList
                missingNameStocks.forEach { stock ->
                    val latestStock = latestStocks?.find { it.symbol == stock.symbol }
                    if (latestStock != null) {
                        stock.setName(latestStock.name)
                    }
                }
                StockRepository.getInstance(this).updateStocks(missingNameStocks)
            }
        }
    }

    companion object {
        /**
         * 小组件设置页面的地址
         * @param appWidgetId 小组件id
         * @param countLimit 添加数量上限
         * @param widgetStyle 小组件样式
         */
        @JvmStatic
        fun buildSettingUri(appWidgetId: Int, countLimit: Int, widgetStyle: Int): Uri {
            // The parameter names must match those read in readWidgetMetaFromUri.
            return Uri.Builder().scheme("stock").authority("com.miui.personalassistant").path("setting")
                    .appendQueryParameter("countLimit", countLimit.toString())
                    .appendQueryParameter("appWidgetId", appWidgetId.toString())
                    .appendQueryParameter("widgetStyle", widgetStyle.toString())
                    .build()
        }
    }
}
