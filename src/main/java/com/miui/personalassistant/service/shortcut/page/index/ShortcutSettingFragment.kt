/*
 * Shows a widget's shortcut groups and a grid of its selected shortcuts, and switches between
 * browsing and edit mode through a view model shared with the host activity. The calls run in a
 * fixed order: onInflateView binds the views, onViewCreated wires the adapters, the drag helper
 * and the package-change receivers and posts the data load, and onDestroy unregisters the
 * receivers and dismisses the progress dialog. Clicks on items either launch a shortcut or, in
 * edit mode, add or remove it through the view model. The finish click hands the widget's
 * shortcuts to ShortcutWidgetUpdater2. Preview and normal mode change what is visible and the
 * action bar style.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.UserHandle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.miui.launcher.overlay.server.pane.OverlayLogger
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.homepage.cell.view.DispatchRunnable
import com.miui.personalassistant.service.base.FragmentActionBar
import com.miui.personalassistant.service.base.WidgetPreviewFragment
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.shortcut.receiver.ShortcutPackageChangeReceiver
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher
import com.miui.personalassistant.utils.DeviceUtil
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil

import app.callbacks.ActionSupplier
import app.shortcut.track.PageExposureTask
import app.shortcut.track.ShortcutClickTask
import app.task2.TaskScheduler
import shortcut.ShortcutWidgetUpdater2

import miuix.appcompat.app.q0_2
import miuix.core.widget.NestedScrollView
import miuix.recyclerview.widget.RecyclerView

/**
 * 快捷方式首页
 */
class ShortcutSettingFragment : WidgetPreviewFragment(R.layout.pa_fragment_shortcut_index),
    View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Scoped to the host activity, so the widget, editState and edit mode read here are the same
     * objects other fragments of that activity see.
     */
    val viewModel: ShortcutViewModel by activityViewModels()

    lateinit var editButton: TextView
    lateinit var selectOtherAppButton: View

    private lateinit var groups: RecyclerView

    lateinit var groupAdapter: ShortcutGroupAdapter

    private lateinit var selectedListTitleContainer: View
    private lateinit var selectedList: RecyclerView

    lateinit var selectedAdapter: ShortcutAdapter

    lateinit var dragCallback: ShortcutDragCallback

    /**
     * Created on the first finish click and reused after that; dismissed and cleared in onDestroy.
     */
    private var progressDialog: q0_2? = null
    private lateinit var rootContentView: View

    private lateinit var mNestedScrollView: NestedScrollView
    lateinit var actionBar: FragmentActionBar
    /**
     * Becomes true when a widget update starts and nothing in this class sets it back, so later
     * finish clicks on this fragment start no second update.
     */
    private var selectingMode: Boolean = false

    /**
     * Two receivers with the same filter: the first is registered for the current user, the second
     * for UserHandle(999); both are unregistered and nulled in onDestroy.
     */
    private var packageChangeReceiver: ShortcutPackageChangeReceiver? = null
    private var userPackageChangeReceiver: ShortcutPackageChangeReceiver? = null

    /**
     * setupOnPreviewMode also applies the root padding, so the padding ends up applied twice here,
     * with the same result.
     */
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        setupOnPreviewMode()
        updateRootPadding()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setupOnNormalMode()
        updateRootPadding()
    }

    /**
     * Unregisters the receivers registered in onViewCreated; the null checks skip this when
     * onViewCreated never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (packageChangeReceiver != null) {
            context?.unregisterReceiver(packageChangeReceiver)
            packageChangeReceiver = null
        }
        if (userPackageChangeReceiver != null) {
            context?.unregisterReceiver(userPackageChangeReceiver)
            userPackageChangeReceiver = null
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        progressDialog = null
    }

    /**
     * Fills the lateinit view fields; onViewCreated and the mode setup methods read them, so this
     * must run first.
     */
    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onInflateView(inflater, container, savedInstanceState)!!

        groups = view.requireViewById(R.id.shortcut_groups)
        editButton = view.requireViewById(R.id.edit_button)
        selectedList = view.requireViewById(R.id.selected_shortcuts)
        selectedListTitleContainer = view.requireViewById(R.id.selected_list_title_container)
        val selectedListTitle: TextView = view.requireViewById(R.id.selected_list_title)
        selectOtherAppButton = view.requireViewById(R.id.select_other_app_button)
        actionBar = view.requireViewById(R.id.fav_action_bar)
        rootContentView = view.requireViewById(R.id.rootView)
        mNestedScrollView = view.requireViewById(R.id.nested_scroll_view)
        return view
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume")
        // The exposure task is posted only in edit mode, on every resume.
        if (viewModel.isEditMode()) {
            TaskScheduler.post(PageExposureTask(viewModel.appWidgetId))
        }
    }

    override fun onGlobalLayout() {
        // Waits for a layout pass where the groups list has real height; only then, and only in
        // edit mode, is the button shown and the listener removed, so outside edit mode it keeps
        // firing on each layout.
        if (groups.height > 0 && viewModel.isEditMode()) {
            selectOtherAppButton.setVisibility(View.VISIBLE)
            groups.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * The edit button and the action bar's medium button share one branch: outside edit mode they
     * enter editing, inside it they finish and push the selection to the widget.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.edit_button, R.id.fab_medium_button -> {
                if (!viewModel.isEditMode()) {
                    // editState 2 is the value the editMode getter treats as adding still allowed;
                    // the same value is dispatched to the view model.
                    viewModel.editState = 2
                    TaskScheduler.post(DispatchRunnable(viewModel, 2))
                } else {
                    Log.i(TAG, "click")
                    // With no widget there is nothing to save, so the page just closes.
                    if (viewModel.widget == null) {
                        Log.w(TAG, "widget is null")
                        activity?.finish()
                        return
                    }
                    val appWidgetId = viewModel.appWidgetId
                    if (!selectingMode) {
                        OverlayLogger.log(appWidgetId, "start update widget ", TAG)
                        selectingMode = true
                        if (progressDialog == null) {
                            val act: Activity? = activity
                            val dialog = q0_2(act)
                            dialog.setMessage(dialog.context.getString(R.string.pa_stock_change_cp_code_progress_msg))
                            dialog.f(100)
                            progressDialog = dialog
                        }
                        progressDialog?.show()
                        val activity = requireActivity()
                        val applicationContext: Context? = activity.applicationContext
                        val limit = viewModel.countLimit
                        // Carries the widget id, -1, the load type and the count limit, so the
                        // updater knows how many shortcuts the widget holds.
                        val widgetMeta = WidgetMeta(appWidgetId, -1, viewModel.loadType, limit)
                        // The application context and the activity holder are passed together; the
                        // progress dialog stays up until other code closes it.
                        ShortcutWidgetUpdater2.loadWidgetShortcuts(
                            applicationContext!!,
                            widgetMeta,
                            viewModel.widget!!,
                            ShortcutActivity.ActivityHolder(activity)
                        )
                    }
                }
            }
            R.id.select_other_app_button -> {
                val widget: ShortcutWidget? = viewModel.widget
                // Opens the other-app picker (event 9) unless the widget already has exactly
                // countLimit shortcuts. With a limit of 8: 7 shortcuts post 9, 8 show the limit
                // toast, and a null widget or list also posts 9.
                if (widget == null ||
                    widget.shortcuts == null ||
                    widget.shortcuts.size != viewModel.countLimit
                ) {
                    viewModel.postToView(9, null)
                } else {
                    ToastUtils.showToast(
                        context,
                        getString(R.string.pa_shortcut_add_limit, viewModel.countLimit)
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectOtherAppButton.setOnClickListener(this)

        actionBar.setMediumButtonClickListener(this)
        actionBar.setMediumButtonBackground(R.drawable.pa_shape_capsule_blue)
        actionBar.setMediumButtonTextColor(requireContext().getColor(R.color.pa_common_blue))
        actionBar.setBackClickListener(BackOrExitClickListener(this, 0))
        actionBar.attachScrollView(mNestedScrollView, viewLifecycleOwner)

        // The medium button shows only in edit mode; the mode setup methods later set its
        // visibility again.
        actionBar.mediumButton
            .setVisibility(if (viewModel.isEditMode()) View.VISIBLE else View.GONE)

        editButton.setOnClickListener(this)
        // Both buttons get the same label, color and background so they stay in step with
        // isEditMode.
        updateEditButton(editButton)
        updateEditButton(actionBar.mediumButton)

        // The check keeps spacing from being added twice when the same list runs this code again.
        // The column count matches spanCount below: 5 for loadType 2 and 4 otherwise.
        if (selectedList.getItemDecorationCount() == 0) {
            val verticalSpacingRes: Int
            val horizontalSpacingRes: Int
            if (viewModel.loadType == 2) {
                verticalSpacingRes = R.dimen.pa_shortcut_setting_selected_item_4x2_spacing_vertical
                horizontalSpacingRes =
                    R.dimen.pa_shortcut_setting_selected_item_4x2_spacing_horizontal
            } else {
                verticalSpacingRes = R.dimen.pa_shortcut_setting_selected_item_2x2_spacing_vertical
                horizontalSpacingRes =
                    R.dimen.pa_shortcut_setting_selected_item_2x2_spacing_horizontal
            }
            val spacingVertical =
                getResources().getDimension(verticalSpacingRes)
            val spacingHorizontal =
                getResources().getDimension(horizontalSpacingRes)
            selectedList.addItemDecoration(GridSpacingItemDecoration(spacingVertical, spacingHorizontal, if (viewModel.loadType == 2) 5 else 4))
        }
        selectedAdapter = ShortcutAdapter(
            viewModel.countLimit, viewModel.loadType, selectedItemClickListener
        )
        // loadType 2 uses the wider 5-column grid and the 4x2 spacing dimens; any other value uses
        // 4 columns and the 2x2 dimens.
        val spanCount = if (viewModel.loadType == 2) 5 else 4
        val selectedLayoutManager = GridLayoutManager(getContext(), spanCount)
        selectedList.setItemAnimator(null)
        selectedList.setLayoutManager(selectedLayoutManager)
        selectedList.setAdapter(selectedAdapter)

        dragCallback = ShortcutDragCallback()
        // Long-press dragging is set once from the mode at creation time; this line does not
        // update it later.
        dragCallback.longPressDragEnabled = viewModel.isEditMode()
        val helper = ItemTouchHelper(dragCallback)
        helper.attachToRecyclerView(selectedList)

        groupAdapter = ShortcutGroupAdapter(groupItemClickListener)
        // Stable ids let the group list match items across updates by id.
        groupAdapter.setHasStableIds(true)
        groups.setLayoutManager(LinearLayoutManager(getContext()))
        groups.setAdapter(groupAdapter)

        groups.viewTreeObserver.addOnGlobalLayoutListener(this)

        // Receivers are built only once per fragment, so a recreated view reuses the same
        // instances.
        if (packageChangeReceiver == null) {
            packageChangeReceiver =
                ShortcutPackageChangeReceiver { ActionInvoker(this, 0).invoke() }
        }
        if (userPackageChangeReceiver == null) {
            userPackageChangeReceiver =
                ShortcutPackageChangeReceiver { ActionSupplier(this, 1).invoke() }
        }
        val packageChangeFilter = IntentFilter()
        packageChangeFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        packageChangeFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        packageChangeFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of the three actions.
        packageChangeFilter.addDataScheme("package")
        // The same filter is registered twice, once for UserHandle(999) and once for the context's
        // own user; each receiver gets its own callback.
        requireContext().registerReceiverAsUser(
            userPackageChangeReceiver, UserHandle(999),
            packageChangeFilter, null, null
        )
        requireContext().registerReceiver(
            packageChangeReceiver,
            packageChangeFilter, null, null
        )

        // The preview flag is read now and fixed in the task; later mode switches do not reach
        // this load.
        val previewMode = isPreviewMode
        val application = viewModel.getApplication<Application>()
        TaskScheduler.post(
            ShortcutDataLoadTask(
                viewModel, ShortcutWidgetRepository.getInstance(application),
                viewModel.appWidgetId, application, previewMode
            )
        )
        ViewUtil.setGroupInsetsListener(rootContentView, mNestedScrollView)
    }

    /**
     * For items in the selected grid: in edit mode a tap removes the shortcut, otherwise it
     * launches it.
     */
    private val selectedItemClickListener = object : ShortcutAdapter.ItemClickCallback {
        override fun onShortcutClick(shortcut: Shortcut) {
            if (viewModel.isEditMode()) {
                viewModel.removeShortcut(shortcut)
            } else {
                selectShortcut(this@ShortcutSettingFragment, shortcut)
            }
        }
    }

    /**
     * For items in the group list: in edit mode a tap adds the shortcut through the view model
     * with the activity, otherwise it launches it.
     */
    val groupItemClickListener = object : ShortcutAdapter.ItemClickCallback {
        override fun onShortcutClick(shortcut: Shortcut) {
            if (viewModel.isEditMode()) {
                viewModel.selectShortcut(requireActivity(), shortcut)
            } else {
                selectShortcut(this@ShortcutSettingFragment, shortcut)
            }
        }
    }

    /**
     * 0 outside edit mode; 1 when editing with editState 2, a widget present and room left; 2
     * otherwise. With limit 4: editing, editState 2 and 3 shortcuts give 1; 4 shortcuts, or
     * editState not 2, give 2.
     */
    val editMode: Int
        get() {
            var editMode = if (viewModel.isEditMode()) 1 else 0
            if (editMode == 1) {
                val widget = viewModel.widget
                if (viewModel.editState != 2
                    || widget == null
                    || widget.shortcuts.size >= viewModel.countLimit
                ) {
                    editMode = 2
                }
            }
            return editMode
        }

    /**
     * @param button 保证与[ShortcutViewModel.isEditMode]的value一致
     */
    fun updateEditButton(button: TextView) {
        // Text, text color and background all come from one isEditMode check: finish text on a
        // gray capsule while editing, edit text on a blue capsule otherwise.
        button.setText(requireContext().getString(if (viewModel.isEditMode()) R.string.pa_finish else R.string.pa_edit))
        button.setTextColor(requireContext().getColor(if (viewModel.isEditMode()) R.color.pa_fab_button_gray_text else R.color.pa_fab_button_blue_text))
        button.background =
            requireContext().getDrawable(if (viewModel.isEditMode()) R.drawable.pa_shape_capsule_gray else R.drawable.pa_shape_capsule_blue)!!
    }

    /**
     * Normal mode always shows the selected list and its title and hides the medium button; the
     * back button stays.
     */
    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        updateRootPadding()
        selectedListTitleContainer.setVisibility(View.VISIBLE)
        selectedList.setVisibility(View.VISIBLE)
        actionBar.setStyle(FragmentActionBar.Style.NORMAL)
        actionBar.mediumButton.setVisibility(View.GONE)
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        updateRootPadding()
        // On an expanded isLhasaExpanded device preview keeps the normal layout; otherwise the
        // selected list is hidden, the back button is dropped and the medium button becomes the
        // way to act.
        if (DeviceUtil.isLhasaExpanded) {
            selectedListTitleContainer.setVisibility(View.VISIBLE)
            selectedList.setVisibility(View.VISIBLE)
            actionBar.setStyle(FragmentActionBar.Style.NORMAL)
            actionBar.mediumButton.setVisibility(View.GONE)
        } else {
            selectedListTitleContainer.setVisibility(View.GONE)
            selectedList.setVisibility(View.GONE)
            actionBar.setStyle(FragmentActionBar.Style.NO_BACK)
            actionBar.mediumButton.setVisibility(View.VISIBLE)
        }
    }

    private fun updateRootPadding() {
        // Only the top padding gets a resource; the other three sides are passed -1.
        ViewUtil.setPaddingsRes(
            rootContentView,
            -1,
            R.dimen.pa_shortcut_fragment_padding_top,
            -1,
            -1
        )
    }

    companion object {
        private const val TAG = "ShortcutIndexFragment"
        /**
         * Shared by both click listeners outside edit mode. It posts the click task first, then
         * starts the shortcut, and closes the activity only when the launch returns true and the
         * device is foldable.
         */
        private fun selectShortcut(fragment: ShortcutSettingFragment, shortcut: Shortcut) {
            val appWidgetId = fragment.viewModel.appWidgetId

            TaskScheduler.post(ShortcutClickTask(appWidgetId, shortcut))
            if (ShortcutLauncher.startShortcut(
                    fragment.requireContext(), appWidgetId, shortcut, true
                ) && DeviceUtil.isFoldableDevice
            ) {
                val activity: Activity? = fragment.getActivity()
                activity?.finish()
            }
        }
    }
}
