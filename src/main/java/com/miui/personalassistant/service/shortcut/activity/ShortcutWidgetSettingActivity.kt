/*
 * Configures a shortcut widget. It reads the widget id, count limit and style from the launching
 * Uri. It shows a vertical list of shortcut groups above a grid of selected shortcuts, and the
 * grid's columns and spacing follow the style. Data is loaded asynchronously after CTA agreement,
 * after a new Uri arrives, and after any package add, remove or replace. The finish button passes
 * the loaded widget to ShortcutWidgetProvider once, with the activity wrapped in a weak reference.
 */
package com.miui.personalassistant.service.shortcut.activity

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.ShortcutGroup
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.base.BasicBusinessActivity
import com.miui.personalassistant.service.shortcut.adapter.GridSpacingDecoration
import com.miui.personalassistant.service.shortcut.adapter.ShortcutItemTouchCallback
import com.miui.personalassistant.service.shortcut.adapter.ShortcutSettingGroupAdapter
import com.miui.personalassistant.service.shortcut.adapter.ShortcutSettingSelectedAdapter
import com.miui.personalassistant.service.shortcut.receiver.ShortcutPackageChangeReceiver
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider
import com.miui.personalassistant.utils.ActivityWindowUtils
import com.miui.personalassistant.utils.AsyncLoader
import com.miui.personalassistant.utils.Logger
import miuix.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class ShortcutWidgetSettingActivity : BasicBusinessActivity(), View.OnClickListener {

    companion object {

        private const val TAG = "ShortcutWidgetSettingActivity"

        /**
         * 根据widgetId，创建快捷方式widget设置Uri
         */
        fun buildSettingUri(
            widgetId: Int,
            limitCount: Int,
            styleType: Int
        ): Uri {
            // Writes the same three query keys that parseSettingUri reads, so buildSettingUri(12,
            // 8, 2) yields a query of limit=8&appWidgetId=12&widgetSpecification=2.
            return Uri.Builder()
                .scheme("shortcut")
                .authority("com.miui.personalassistant")
                .path("setting")
                .appendQueryParameter("limit", limitCount.toString())
                .appendQueryParameter("appWidgetId", widgetId.toString())
                .appendQueryParameter("widgetSpecification", styleType.toString())
                .build()
        }
    }

    // 快捷方式widgetId
    private var appWidgetId: Int = -1

    // 快捷方式widget的样式，决定已选快捷方式的排列列数
    private var widgetStyle: Int = 1

    // 快捷方式数量限制，可通过设置Uri的limit参数来指定
    private var countLimit: Int = 0

    // 快捷方式组
    private var widget: ShortcutWidget? = null
    private var shortcutGroups: List<ShortcutGroup>? = null

    // 应用卸载安装的广播接收
    private var packageChangeReceiver: ShortcutPackageChangeReceiver? = null

    /* Views */
    private lateinit var rootView: View
    private lateinit var groupList: RecyclerView
    private lateinit var groupAdapter: ShortcutSettingGroupAdapter
    private lateinit var finishButton: TextView
    private lateinit var selectOtherAppButton: TextView
    private lateinit var selectedShortcutList: RecyclerView
    private lateinit var selectedShortcutAdapter: ShortcutSettingSelectedAdapter
    private var itemDecoration: androidx.recyclerview.widget.RecyclerView.ItemDecoration? = null
    private var touchHelper: ItemTouchHelper? = null

    /**
     * Set to true just before the provider update, so later finish taps return early.
     */
    private var updating = false

    private val groupSelectListener =
        GroupSelectListener(this)
    private val selectedRemoveListener =
        SelectedRemoveListener(this)

    /**
     * Registered in a property initializer because activity result launchers must be registered
     * before the activity is started; picker results go to PickerResultCallback.
     */
    private val pickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult(), PickerResultCallback(this))

    override fun createContentView(savedInstanceState: Bundle?) {
        setContentView(R.layout.pa_activity_shortcut_widget_setting)
        rootView = requireViewById(R.id.root_view)
        groupList = requireViewById(R.id.shortcut_groups)
        finishButton = requireViewById(R.id.finish_button)
        selectedShortcutList = requireViewById(R.id.selected_shortcuts)
        selectOtherAppButton = requireViewById(R.id.select_other_app_button)
        // Must run before the adapters and refreshSelectedLayout, because the selected adapter
        // takes countLimit at construction and the grid depends on widgetStyle.
        parseSettingUri(intent.data)
        // Reads the system wallpaper only when external storage read permission is granted;
        // otherwise the layout's own background is kept.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            rootView.background = WallpaperManager.getInstance(this).drawable
        }
        groupAdapter = ShortcutSettingGroupAdapter(groupSelectListener)
        groupList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        groupList.adapter = groupAdapter

        selectedShortcutAdapter = ShortcutSettingSelectedAdapter(countLimit, selectedRemoveListener)
        selectedShortcutList.adapter = selectedShortcutAdapter

        refreshSelectedLayout()

        finishButton.setOnClickListener(this)
        selectOtherAppButton.setOnClickListener(this)

        // The null check keeps the receiver from being registered twice; each package change
        // triggers a full reload through loadData.
        if (packageChangeReceiver == null) {
            packageChangeReceiver = ShortcutPackageChangeReceiver { loadData() }
            val intentFilter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                // Package broadcasts carry a package: data Uri, so without this scheme the filter
                // would match none of the three actions.
                addDataScheme("package")
            }
            registerReceiver(packageChangeReceiver, intentFilter)
        }
    }

    /**
     * 加载快捷方式数据
     */
    fun loadData() {
        val context = applicationContext
        val repo = ShortcutWidgetRepository.getInstance(context)
        // The task gets both the activity and the application context; its result is delivered to
        // LoadShortcutDataCallback.
        AsyncLoader(LoadShortcutDataTask(this, repo, context)).start(LoadShortcutDataCallback(this), null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.finish_button -> {
                Logger.i(TAG, "click")
                // With no loaded widget there is nothing to push to the provider, so the activity
                // just closes.
                if (widget == null) {
                    Logger.e(
                        TAG,
                        "widget is null"
                    )
                    finish()
                    return
                }
                if (updating) return
                Logger.i(TAG, "start update widget $appWidgetId")
                updating = true
                // Passes the current appWidgetId, countLimit and widgetStyle together with the
                // loaded widget; the activity goes through ActivityRef, so the provider does not
                // keep it alive.
                ShortcutWidgetProvider.update(
                    applicationContext,
                    appWidgetId,
                    countLimit,
                    widgetStyle,
                    widget!!,
                    ActivityRef(this)
                )
            }
            R.id.select_other_app_button -> {
                // The picker's result comes back through pickerLauncher to PickerResultCallback.
                pickerLauncher.launch(ShortcutPickerActivity.createIntent(this), null)
            }
        }
    }

    /**
     * The first data load happens here, once the CTA has been agreed to.
     */
    override fun onCtaAgree() {
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration in createContentView; nulling the field prevents a second
        // unregister.
        if (packageChangeReceiver != null) {
            unregisterReceiver(packageChangeReceiver)
            packageChangeReceiver = null
        }
    }

    override fun onNewIntentAfterCta(intent: Intent) {
        // An intent without data changes nothing; otherwise the Uri is parsed again, the adapter
        // limit and grid are rebuilt for the new values, and the data is reloaded.
        if (intent.data != null) {
            parseSettingUri(intent.data)
            selectedShortcutAdapter.countLimit = countLimit
            refreshSelectedLayout()
            loadData()
        }
    }

    /**
     * 刷新选中快捷方式区域的显示
     * [widgetStyle]为1时每行两列，否则每行四列
     */
    private fun refreshSelectedLayout() {
        val spanCount: Int
        val marginRes: Int
        val spaceRes: Int
        // Style 1 gives 2 columns with the small margin and dp_1 spacing; any other value, such as
        // 2, gives 4 columns with the large margin and dp_13 spacing.
        if (widgetStyle == 1) {
            spanCount = 2
            marginRes = R.dimen.pa_shortcut_setting_selected_group_margin_horizontal_small
            spaceRes = R.dimen.dp_1
        } else {
            spanCount = 4
            marginRes = R.dimen.pa_shortcut_setting_selected_group_margin_horizontal_large
            spaceRes = R.dimen.dp_13
        }

        // 通过横向外边距控制显示区域
        val params = (selectedShortcutList.layoutParams as LinearLayout.LayoutParams).apply {
            val marginHorizontal = resources.getDimensionPixelSize(marginRes)
            setMargins(
                marginHorizontal,
                topMargin,
                marginHorizontal,
                bottomMargin
            )
        }
        selectedShortcutList.layoutParams = params
        selectedShortcutList.itemAnimator = null
        selectedShortcutList.layoutManager = GridLayoutManager(this, spanCount)
        val callback = ShortcutItemTouchCallback()
        // This method can run again from onNewIntentAfterCta, so the old helper is detached first;
        // otherwise two helpers would both handle drags on the list.
        touchHelper?.attachToRecyclerView(null)
        touchHelper = ItemTouchHelper(callback).also { it.attachToRecyclerView(selectedShortcutList) }
        // Removes the previous decoration so that spacing does not stack on every rebuild.
        itemDecoration?.let { selectedShortcutList.removeItemDecoration(it) }
        itemDecoration = GridSpacingDecoration(
            spanCount,
            resources.getDimensionPixelSize(R.dimen.dp_7),
            resources.getDimensionPixelSize(spaceRes),
        )
        selectedShortcutList.addItemDecoration(itemDecoration!!)
    }

    /**
     * 添加快捷方式达到上限时显示提示信息
     */
    private fun showAddLimitToast() {
        // The current countLimit is formatted into the message, for example a limit of 8 shows 8.
        ActivityWindowUtils.showToast(this, getString(R.string.pa_shortcut_add_limit, countLimit))
    }

    /**
     * 解析快捷方式widget设置uri，获取其中的参数
     */
    private fun parseSettingUri(uri: Uri?) {
        if (uri != null) {
            // Each key falls back to its current value when it is missing or not an integer, so
            // limit=abc keeps the earlier countLimit; a null Uri changes nothing and only logs.
            countLimit = uri.getQueryParameter("limit")?.toIntOrNull() ?: countLimit
            appWidgetId = uri.getQueryParameter("appWidgetId")?.toIntOrNull() ?: appWidgetId
            widgetStyle =
                uri.getQueryParameter("widgetSpecification")?.toIntOrNull() ?: widgetStyle
        }
        Logger.i(
            TAG,
            "widgetMetaInfo appWidgetId: $appWidgetId widgetStyle: $widgetStyle countLimit $countLimit"
        )
    }

    /**
     * 持有Activity的弱引用
     */
    class ActivityRef(activity: Activity) {

        /**
         * The weak reference lets the activity be collected if it finishes during an update, so
         * get() may return null to whoever reads it.
         */
        val activity: WeakReference<Activity> = WeakReference(activity)
    }
}
