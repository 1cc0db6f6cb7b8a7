/*
 * Shows the shopping product list backed by an activity-scoped ShoppingViewModel, along with
 * loading, error and content panels and an optional multi-choice mode for picking products.
 * onViewCreated sets things up in order: action bar, adapter and load-more footer, exposure
 * tracking, state panels, and then the first load only if the network is connected. A tap either
 * opens the product through ShoppingCouponJumper or, in multi-choice mode, toggles the position in
 * the view model's selectedIds, which is capped at productLimit. exitMulChoiceMode resets the
 * fragment, adapter and view-model selection state together, and onDestroyView releases the list
 * adapter and tracking engine.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ActionMode
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miui.personalassistant.R
import actionbar.ActionBarUtils
import com.miui.personalassistant.picker.business.list.view.PickerListLoadMoreView
import com.miui.personalassistant.picker.business.search.fragment.delegate.SearchCenterClickListener
import com.miui.personalassistant.service.base.WidgetPreviewActionModeCallback
import com.miui.personalassistant.service.base.WidgetPreviewFragment
import com.miui.personalassistant.service.shopping.pages.ui.adapter.ShoppingProductAdapter
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtils2
import com.miui.personalassistant.utils.DeviceUtils
import app.shopping.tracking.TrackingConfig
import app.task2.TaskBase
import shopping.ShoppingCouponJumper
import shopping2.ShoppingViewModel
import ui.ext.setGone
import ui.ext.setVisible
import exposure.WidgetCallback
import java.lang.ref.WeakReference
import miuix.internal.util.ViewUtils
import miuix.springback.view.SpringBackLayout

class ShoppingProductFragment : WidgetPreviewFragment(R.layout.pa_shopping_fragment_product), ShoppingProductAdapter.OnItemClickListener,
    WidgetCallback, WidgetPreviewActionModeCallback.WidgetPreviewActionListener {

    /**
     * Scoped to the host activity, so the product list and selectedIds are shared with anything
     * else using the same activity and outlive this fragment's view.
     */
    private val viewModelDelegate by activityViewModels<ShoppingViewModel>()

    /**
     * These lateinit views are assigned in onViewCreated, so setViewState and the selection
     * methods must not run before it or after the view is rebuilt without it.
     */
    lateinit var contentView: SpringBackLayout
    lateinit var listView: RecyclerView
    lateinit var loadingView: LinearLayout
    lateinit var errorView: LinearLayout
    lateinit var deleteButton: LinearLayout
    lateinit var deleteImage: ImageView
    lateinit var adapter: ShoppingProductAdapter

    /**
     * Built with this fragment as its listener, so exitActionMode below is how the action-mode
     * callback ends multi-choice mode.
     */
    val previewHelper = WidgetPreviewActionModeCallback(this)
    var actionMode: ActionMode? = null
    /**
     * Decides how onProductClick treats a tap: true toggles selection, false opens the product.
     * exitMulChoiceMode sets it back to false.
     */
    var isMulChoiceMode = false
    lateinit var exposureEngine: TrackingConfig

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarView = ImageView(context)
        toolbarView.setImageResource(R.drawable.pa_shopping_ic_setting)
        toolbarView.setOnClickListener(ShoppingJumpClickListener(this))
        toolbarView.contentDescription = getString(R.string.pa_setting)

        actionBar?.let {
            it.setTitle(R.string.pa_shopping_page_product_action_bar_title)
            it.setEndView(toolbarView)
        }
        if (DeviceUtils.isPad()) {
            ActionBarUtils.setExpandState(actionBar, 0, false)
        } else {
            ActionBarUtils.setExpandState(actionBar, 2, true)
        }
        contentView = view.requireViewById(R.id.content_view)

        listView = view.requireViewById(R.id.rv_products_list)
        listView.layoutManager = LinearLayoutManager(activity)
        adapter = ShoppingProductAdapter(this)
        // The adapter is given the view model's products list itself, so adapter positions match
        // indexes into products, which onProductClick relies on.
        adapter.setNewInstance(getShoppingViewModel().products)
        adapter.callbackFragment = this
        // The load-more footer uses PickerListLoadMoreView, and reaching the list end fires
        // ShoppingLoadMoreListener.
        adapter.loadMoreModule.also {
            it.loadMoreView = PickerListLoadMoreView()
            it.setOnLoadMoreListener(ShoppingLoadMoreListener(this))
        }
        listView.adapter = adapter
        // A new engine is made on each view creation. It holds the list only through a
        // WeakReference, and it must be attached and started before refresh; onDestroyView
        // releases it.
        exposureEngine = TrackingConfig()
        exposureEngine.also {
            it.attach(this)
            it.target = WeakReference(listView)
            it.owner = this
            it.start()
            it.refresh()
        }

        errorView = view.requireViewById(R.id.error_view)
        view.requireViewById<TextView>(R.id.btn_retry)
            .setOnClickListener(SearchCenterClickListener(this, 1))
        loadingView = view.requireViewById(R.id.loading_view)
        // INIT hides all three panels until the network check below picks loading or error.
        setViewState(VIEW_STATE_INIT)

        deleteButton = view.requireViewById(R.id.delete_button)
        deleteImage = view.requireViewById(R.id.delete_image)

        // Accessibility grouping is set up only outside preview mode.
        if (!isPreviewMode) {
            ViewUtils2.setupAccessibilityGroup(contentView, listView)
            ViewUtils2.setupAccessibilityDelegate(deleteButton.paddingBottom, deleteButton)
        }

        TaskBase.execute(ShoppingExposeTask(this, 0))
        // When offline, no request is made and only the error panel shows; its retry button is
        // wired to SearchCenterClickListener.
        if (NetworkUtils2.isNetworkConnected(activity)) {
            setViewState(VIEW_STATE_LOADING)
            getShoppingViewModel().loadShoppingItems(false)
        } else {
            setViewState(VIEW_STATE_ERROR)
        }
        previewHelper.selectAllEnabled = false
    }

    /**
     * Returns false for holders that are not BaseViewHolder. Only rows of view type 0 queue a
     * per-item exposure task, but every BaseViewHolder returns true.
     */
    override fun onViewHolderExposed(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        if (holder !is BaseViewHolder) {
            return false
        }
        if (holder.itemViewType == 0) {
            TaskBase.execute(ShoppingExposeItemTask(this, position))
        }
        return true
    }

    fun getShoppingViewModel(): ShoppingViewModel = viewModelDelegate

    /**
     * Example with productLimit 3 and selectedIds {0, 2, 5}: tapping 2 removes it, because
     * deselecting is allowed at the limit, while tapping 7 only shows the limit toast. With {0,
     * 2}, tapping 7 adds it.
     */
    fun onProductClick(position: Int) {
        if (isMulChoiceMode) {
            val viewModel = getShoppingViewModel()
            if (viewModel.selectedIds.contains(position)
                || viewModel.selectedIds.size < viewModel.productLimit) {
                if (viewModel.selectedIds.contains(position)) {
                    viewModel.selectedIds.remove(position)
                } else {
                    viewModel.selectedIds.add(position)
                }
                // Only the tapped row is redrawn, then the delete button and the count title are
                // refreshed.
                adapter.notifyItemChanged(position)
                updateMulChoiceMode()
            } else {
                ToastUtils.showToast(activity, getString(R.string.pa_shopping_page_product_delete_limit))
            }
        } else {
            // The click-tracking task is queued before the jump. The product's channel, deeplinks,
            // H5 links and skuId are passed as Intent extras, so position must be a valid index
            // into products.
            TaskBase.execute(ShoppingItemClickTask(this, position))
            ShoppingCouponJumper.jumpToPartnerCouponPage(
                activity,
                Intent().also { intent ->
                    getShoppingViewModel().products[position].run {
                        intent.putExtra("channel", channel)
                        intent.putExtra("couponDeeplink", couponDeeplink)
                        intent.putExtra("h5CouponUrl", couponLink)
                        intent.putExtra("productPageDeeplink", detailPageDeeplink)
                        intent.putExtra("h5ProductPageUrl", detailPageLink)
                        intent.putExtra("skuId", skuId)
                    }
                }
            )
        }
    }

    /**
     * LOADING, SUCCESS and ERROR each leave exactly one panel visible, INIT hides all three, and
     * any other value leaves visibility unchanged.
     */
    fun setViewState(state: Int) {
        when (state) {
            VIEW_STATE_INIT -> {
                contentView.setGone()
                loadingView.setGone()
                errorView.setGone()
            }
            VIEW_STATE_LOADING -> {
                contentView.setGone()
                errorView.setGone()
                loadingView.setVisible()
            }
            VIEW_STATE_SUCCESS -> {
                loadingView.setGone()
                errorView.setGone()
                contentView.setVisible()
            }
            VIEW_STATE_ERROR -> {
                contentView.setGone()
                loadingView.setGone()
                errorView.setVisible()
            }
        }
    }

    /**
     * Preview mode draws the fragment background, and normal mode below makes it transparent.
     */
    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        view?.setBackgroundResource(R.drawable.pa_fragment_bg)
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        view?.setBackgroundResource(R.color.pa_transparent)
    }

    /**
     * Calls super first and then reapplies the preview background, so a configuration change ends
     * with the matching look.
     */
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        setupOnPreviewMode()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setupOnNormalMode()
    }

    override fun getTitleStyle(): Int {
        return R.style.PaFragmentActionBar
    }

    /**
     * Only the home item is handled here, and it triggers back navigation only when the action bar
     * has DISPLAY_HOME_AS_UP set; anything else goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home != item.itemId) {
            return super.onOptionsItemSelected(item)
        }
        actionBar?.also {
            if (it.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0) {
                activity?.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Left empty because onViewCreated turns off select-all on previewHelper.
     */
    override fun selectAll() {
    }

    /**
     * With a count of 0 the delete button is disabled; the icon is the dark variant when
     * ViewUtils.d(activity) is true. The title is the plural string formatted with the count, so
     * two selections use the plural form filled with 2.
     */
    fun updateMulChoiceMode() {
        val count = getShoppingViewModel().selectedIds.size
        val titleRes = R.drawable.miuix_action_icon_delete_light
        if (count == 0) {
            deleteButton.isEnabled = false
            deleteImage.setImageResource(if (ViewUtils.d(activity)) R.drawable.miuix_action_icon_delete_dark else titleRes)
        } else {
            deleteButton.isEnabled = true
            deleteImage.setImageResource(if (ViewUtils.d(activity)) R.drawable.miuix_action_icon_delete_dark else titleRes)
        }
        val title = activity?.resources
            ?.getQuantityString(R.plurals.pa_express_main_mul_choice_title, count)
            ?.let { String.format(it, count) }
        actionMode?.title = title.toString()
    }

    /**
     * Clears the adapter's selectedPositions and the view model's selectedIds together, and
     * redraws every row so no check marks remain. It then finishes the action mode and hides the
     * delete button.
     */
    fun exitMulChoiceMode() {
        isMulChoiceMode = false
        adapter.selectionMode = false
        adapter.selectedPositions?.clear()
        adapter.notifyDataSetChanged()
        getShoppingViewModel().selectedIds.clear()
        actionMode?.finish()
        deleteButton.visibility = View.GONE
    }

    override fun exitActionMode() {
        exitMulChoiceMode()
    }

    /**
     * Detaching the adapter and releasing the tracking engine keeps neither bound to the destroyed
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listView.adapter = null
        exposureEngine.release()
    }

    companion object {

        /**
         * Values accepted by setViewState.
         */
        private const val VIEW_STATE_INIT = 0
        private const val VIEW_STATE_LOADING = 1
        private const val VIEW_STATE_SUCCESS = 2
        private const val VIEW_STATE_ERROR = 3
    }
}
