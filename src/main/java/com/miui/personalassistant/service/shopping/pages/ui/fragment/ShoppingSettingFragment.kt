/*
 * Shows the shopping channel settings as a list of toggles backed by the activity-scoped
 * `ShoppingViewModel`. `onViewCreated` builds the list over `viewModel.items`, wires the retry
 * button and triggers the one-time initial post. Each toggle, when online, sends the enable state
 * of every channel in a background task. `refreshList` later redraws the list after the data
 * changes. The preview and normal modes differ only in the page background.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.elements.BackgroundTaskRunnable
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.WidgetReportRunnable
import com.miui.personalassistant.service.base.WidgetPreviewFragment
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingChannelUpdateRequestParams.ChannelPatch
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import app.shopping.ShoppingSettingAdapter
import app.task2.TaskScheduler
import com.miui.personalassistant.utils.DeviceUtils
import actionbar.ActionBarUtils
import cardlist.SpacingItemDecoration
import shopping2.ShoppingViewModel

class ShoppingSettingFragment :
    WidgetPreviewFragment(R.layout.pa_shopping_fragment_setting),
    ShoppingAppItem.OnCheckedChangeListener {

    /**
     * `activityViewModels` returns the activity-scoped instance, so every fragment of the same
     * activity shares `items`, `firstLoad` and `loadedCount`.
     */
    private val viewModelDelegate = activityViewModels<ShoppingViewModel>()
    val viewModel by viewModelDelegate
    private var loaded = false

    /** Set once the channel settings were saved; back navigation then reloads the products. */
    var listenSettingChanged = false

    /**
     * These fields are assigned in `onViewCreated`; calling `refreshList` before that throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var listView: RecyclerView
    lateinit var errorView: LinearLayout

    lateinit var adapter: ShoppingSettingAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBar?.setTitle(R.string.pa_shopping_widget_title)

        // Pad and foldable devices get a different action bar expand setup from other devices.
        if (DeviceUtils.isPadOrFoldable()) {
            ActionBarUtils.setExpandState(actionBar, 0, false)
        } else {
            ActionBarUtils.setExpandState(actionBar, 2, true)
        }

        listView = view.requireViewById(R.id.rv_channels_list)
        listView.layoutManager = LinearLayoutManager(activity)
        listView.overScrollMode = View.OVER_SCROLL_NEVER // disable overscroll
        listView.addItemDecoration(SpacingItemDecoration(requireContext()))
        // The adapter is built over the view model's `items`, which `onCheckedChanged` also reads
        // to build patches.
        adapter = ShoppingSettingAdapter(viewModel.items)
        listView.adapter = adapter

        ViewUtil.setGroupInsetsListener(view, listView)

        errorView = view.requireViewById(R.id.error_view)
        val refresh = view.requireViewById<TextView>(R.id.btn_retry)
        refresh.setOnClickListener(MultiActionClickListener(this, 0))

        // `firstLoad` lives in the shared view model, so the initial post runs once per view model
        // rather than on every view recreation.
        if (viewModel.firstLoad) {
            viewModel.postToView(4, true)
            viewModel.firstLoad = false
        }

        // A report task is queued each time the view is created.
        TaskScheduler.execute(WidgetReportRunnable(viewModel, 2))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                val actionBar = actionBar
                // Home acts as back only when the home-as-up display bit is set; otherwise the
                // default handling applies.
                if (actionBar != null && actionBar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0) {
                    activity?.onBackPressed()
                    return true
                }
                return super.onOptionsItemSelected(item)
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Hides the error view, shows the list and rebinds every row after `updateGroupInfo`, then
     * queues a background task.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshList() {
        errorView.visibility = View.GONE
        listView.visibility = View.VISIBLE
        adapter.updateGroupInfo()
        adapter.notifyDataSetChanged()
        TaskScheduler.execute(BackgroundTaskRunnable(this, 2))
    }

    override fun getTitleStyle() = R.style.PaShopping_SettingPage

    /**
     * After the base transition, preview mode gets the fragment background drawable.
     */
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        setupOnPreviewMode()
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        view?.setBackgroundResource(R.drawable.pa_fragment_bg)
    }

    /**
     * After the base transition, normal mode resets the background to transparent.
     */
    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setupOnNormalMode()
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        view?.setBackgroundResource(R.color.pa_transparent)
    }

    /**
     * `position` is an index into `viewModel.items`, which may include non-channel rows.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean, position: Int) {
        if (buttonView == null) {
            Log.w(TAG, "onCheckedChanged: buttonView is null!")
            return
        }

        if (!NetworkUtils.isNetworkAvailableByCm(activity)) {
            ToastUtils.showToast(
                activity,
                getString(R.string.pa_shopping_page_setting_update_channel_failure)
            )
            // Offline, the switch is flipped back so it matches the unchanged server state.
            buttonView.setChecked(!isChecked)
            return
        }

        // Records the toggled position in the shared view model before the update is sent.
        viewModel.loadedCount = position

        // A patch is built for every `ShoppingAppItem`: the toggled row gets the new value and
        // each other row keeps its stored `enable`. For example, with items [header, A enabled, B
        // disabled] and B switched on at position 2, the patches are A true and B true.
        val requestParams = ArrayList<ChannelPatch>().apply {
            viewModel.items.forEachIndexed { index, item ->
                if (item is ShoppingAppItem) {
                    add(
                        ChannelPatch(
                            id = item.id,
                            enable = if (index == position) isChecked else item.enable
                        )
                    )
                }
            }
        }
        // The view model is read into a local before the lambda that runs on the background task.
        val model = viewModel
        TaskScheduler.execute {
            ShoppingViewModel.updateShoppingChannels(model, ArrayList<Any>(requestParams), isChecked, position)
        }
    }

    companion object {
        private const val TAG = "ShoppingSettingFragment"
    }
}
