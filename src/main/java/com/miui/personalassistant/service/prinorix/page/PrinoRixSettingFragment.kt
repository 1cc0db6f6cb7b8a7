/*
 * Runs the settings screen where the user edits a four-column grid of selected shortcuts and picks
 * new ones from a list of shortcut groups, sharing all state with the activity through
 * PrinoRixViewModel. Taps on either list change the selection through the view model while
 * editing, and otherwise launch the shortcut. onViewCreated wires the adapters, the drag helper
 * and two package-change receivers that reload groups on a background executor, then starts
 * loading data. Finishing an edit saves the selection, merges it into the overlay card's items,
 * refreshes that card and closes the activity.
 */
package com.miui.personalassistant.service.prinorix.page

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.UserHandle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutGroup
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout
import com.miui.personalassistant.service.base.FragmentActionBar
import com.miui.personalassistant.service.base.WidgetPreviewFragment
import com.miui.personalassistant.service.shortcut.page.index.GridSpacingItemDecoration
import com.miui.personalassistant.service.shortcut.page.index.ShortcutAdapter
import com.miui.personalassistant.service.shortcut.page.index.ShortcutDragCallback
import com.miui.personalassistant.service.shortcut.page.index.ShortcutGroupAdapter
import com.miui.personalassistant.service.shortcut.receiver.ShortcutPackageChangeReceiver
import com.miui.personalassistant.service.prinorix.bean.PrinoRixItem
import executor.TaskExecutor
import java.lang.ref.WeakReference
import miuix.appcompat.app.ProgressDialog
import miuix.recyclerview.widget.RecyclerView
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher
import usershortcut.ShortcutStore

class PrinoRixSettingFragment : WidgetPreviewFragment(R.layout.pa_fragment_top_shortcut_main),
    View.OnClickListener {
    private lateinit var rootContentView: LinearLayout
    private lateinit var actionBar: FragmentActionBar
    private lateinit var editButton: TextView
    private lateinit var selectedList: RecyclerView
    lateinit var selectedAdapter: ShortcutAdapter

    private lateinit var groupList: RecyclerView
    lateinit var groupAdapter: ShortcutGroupAdapter

    lateinit var dragCallback: ShortcutDragCallback
    /**
     * Both receivers are nullable so onDestroy can unregister them and clear the references.
     */
    private var packageReceiver: ShortcutPackageChangeReceiver? = null
    private var userPackageReceiver: ShortcutPackageChangeReceiver? = null

    /**
     * Guards finishEdit: it is set on the first run and never reset, so later calls on the same
     * fragment do nothing.
     */
    private var shortcutsChanged: Boolean = false

    /**
     * Created lazily in finishEdit and dismissed in onDestroy if it is still showing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Scoped to the activity, so every fragment of that activity reads and writes the same editing
     * state and selection.
     */
    val viewModel by activityViewModels<PrinoRixViewModel>()

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The views are looked up here, before onViewCreated uses them; requireViewById throws if
        // an id is missing from the layout.
        val view = super.onInflateView(inflater, container, savedInstanceState)!!
        rootContentView = view.requireViewById(R.id.rootView)
        actionBar = view.requireViewById(R.id.action_bar)
        editButton = view.requireViewById(R.id.edit_button)
        selectedList = view.requireViewById(R.id.selected_shortcuts)
        groupList = view.requireViewById(R.id.shortcut_groups)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBar.setBackClickListener { requireActivity().onBackPressed() }
        editButton.setOnClickListener(this)

        // Text, color and background follow viewModel.isEditing, so the button matches the current
        // mode even when the view is recreated.
        updateEditButton()

        if (selectedList.itemDecorationCount == 0) { // 保证只加一个
            val horizontalDecoration = resources.getDimension(
                R.dimen.pa_shortcut_setting_selected_item_2x2_spacing_horizontal,
            )
            val verticalDecoration = resources.getDimension(R.dimen.pa_shortcut_setting_selected_item_2x2_spacing_vertical)
            selectedList.addItemDecoration(
                GridSpacingItemDecoration(
                    verticalDecoration,
                    horizontalDecoration,
                    4,
                ),
            )
        }
        // The column count 4 matches the GridLayoutManager and the spacing decoration above; taps
        // on selected items go to removeListener.
        selectedAdapter = ShortcutAdapter(4, 0, removeListener)
        selectedList.itemAnimator = null
        selectedList.layoutManager = GridLayoutManager(context, 4)
        selectedList.adapter = selectedAdapter

        dragCallback = ShortcutDragCallback()
        // Long-press reordering is enabled only if the view model is already editing when the view
        // is created.
        dragCallback.longPressDragEnabled = viewModel.isEditing
        val touchHelper = ItemTouchHelper(dragCallback)
        touchHelper.attachToRecyclerView(selectedList)

        groupAdapter = ShortcutGroupAdapter(addListener)
        groupAdapter.setHasStableIds(true)
        groupList.layoutManager = LinearLayoutManager(context)
        groupList.adapter = groupAdapter

        // Same capture for the receivers: each package add, remove or replace re-runs initGroups.
        val onPackageChanged = {
            val model = viewModel
            TaskExecutor.execute {
                model.initGroups()
            }
        }
        // Each receiver is created once per fragment instance and reused if the view is created
        // again.
        if (packageReceiver == null) {
            packageReceiver = ShortcutPackageChangeReceiver(onPackageChanged)
        }
        if (userPackageReceiver == null) {
            userPackageReceiver = ShortcutPackageChangeReceiver(onPackageChanged)
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addDataScheme("package")
        }
        // The second receiver listens for package events of the user with handle 999, while
        // packageReceiver below uses the context's own user.
        requireContext().registerReceiverAsUser(
            userPackageReceiver, UserHandle(999), filter, null, null
        )
        requireContext().registerReceiver(packageReceiver, filter)
        // The view model and application are read on this thread and captured, so the background
        // task does not go through the fragment's property.
        val model = viewModel
        val application = model.getApplication<Application>()
        TaskExecutor.execute {
            model.initData(application)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the fragment no longer has a context, unregistering is skipped, but the reference is
        // still cleared.
        packageReceiver?.run {
            context?.unregisterReceiver(this)
        }
        packageReceiver = null
        userPackageReceiver?.run {
            context?.unregisterReceiver(this)
        }
        userPackageReceiver = null
        // Dismisses a dialog left showing by finishEdit so it does not stay attached to a
        // finishing activity.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        progressDialog = null
    }

    override fun onClick(v: View) {
        if (v.id == R.id.edit_button) {
            try {
                // While editing, the button reads as Finish, so a click ends the edit; otherwise
                // it starts one.
                if (viewModel.isEditing) {
                    finishEdit()
                } else {
                    val model = viewModel
                    // editMode is set before startEdit runs in the background; getEditSpanCount
                    // reads it to pick the span count.
                    model.editMode = 2
                    TaskExecutor.execute {
                        model.startEdit()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "onClickEditButton", e)
            }
        }
    }


    private val removeListener = object : ShortcutAdapter.ItemClickCallback {
        override fun onShortcutClick(shortcut: Shortcut) {
            if (viewModel.isEditing) {
                val model = viewModel
                if (model.groups == null) {
                    Log.w("PrinoRixViewModel", "onRemoveItem mGroup == null")
                } else {
                    // Captured before the removal: if four were selected, event 4 is posted with
                    // true after the change event.
                    val wasFull = model.selectedShortcuts.size == 4
                    // Read before removal, so the change event carries the shortcut's old
                    // position, or -1 if it was not selected.
                    val selectedIndex = model.selectedShortcuts.indexOf(shortcut)
                    model.selectedShortcuts.remove(shortcut)
                    var groupIndex: Int
                    if (shortcut.type == "shortcut") {
                        // return the shortcut to the group it came from
                        shortcut.category = "default"
                        // A groupId of 0 resolves the group by the stored index; otherwise it is
                        // looked up by id and the index is recomputed. If no group is found, the
                        // stored index is kept.
                        groupIndex = shortcut.groupIndex
                        val group: ShortcutGroup? = if (shortcut.groupId == 0) {
                            model.groups?.get(groupIndex)
                        } else {
                            model.groups?.firstOrNull { it.id == shortcut.groupId }
                        }
                        if (group != null) {
                            group.shortcuts.add(shortcut)
                            if (shortcut.groupId != 0) {
                                groupIndex = model.groups!!.indexOf(group)
                            }
                        }
                    } else {
                        // Only shortcuts of type "shortcut" go back into a group.
                        groupIndex = -1
                    }
                    // && binds tighter than ||, so an "app" is always posted even when groupIndex
                    // is -1, while a "shortcut" needs groupIndex >= 0.
                    val needPull2x3 = groupIndex >= 0 && shortcut.type == "shortcut" || shortcut.type == "app"
                    if (needPull2x3) {
                        // Carries the removed shortcut, its old selected position, its group index
                        // and the new selection size.
                        val event = PrinoRixViewModel.ChangeInfo(shortcut, selectedIndex, groupIndex, model.selectedShortcuts.size)
                        model.postToView(3, event)
                        if (wasFull) {
                            model.postToView(4, true)
                        }
                    } else {
                        Log.w("PrinoRixViewModel", "onRemoveItem invalid groupIndex, groupIndex = -1")
                    }
                }
            } else {
                // Outside edit mode, both lists launch the tapped shortcut instead of editing.
                ShortcutLauncher.launch(requireContext(), shortcut)
            }
        }

    }

    private val addListener = object : ShortcutAdapter.ItemClickCallback {
        override fun onShortcutClick(shortcut: Shortcut) {
            if (viewModel.isEditing) {
                viewModel.addShortcut(requireActivity(), shortcut)
            } else {
                ShortcutLauncher
                    .launch(requireContext(), shortcut)
            }
        }
    }

    /**
     * Returns 0 when not editing. While editing it returns 1 only in mode 2 with fewer than four
     * selected, otherwise 2. For example, editing in mode 2 with 3 selected gives 1, and with 4
     * selected gives 2.
     */
    fun getEditSpanCount(): Int {
        var newColumnCount = if (viewModel.isEditing) 1 else 0
        if (newColumnCount != 0) {
            if (viewModel.editMode != 2 || viewModel.selectedShortcuts.size >= 4) {
                newColumnCount = 2
            }
        }
        return newColumnCount
    }

    fun finishEdit() {
        Log.i(TAG, "click")

        // Despite the log text, the branch runs only while shortcutsChanged is still false, that
        // is, on the first call.
        if (!shortcutsChanged) {
            Log.i(TAG, "mSelectedShortcuts has data, need update")
            try {
                // A failed save is logged and the card is still updated and the activity closed.
                ShortcutStore.save(viewModel.selectedShortcuts)
            } catch (e: Exception) {
                Log.w("PrinoRixViewModel", "store selected shortcuts failed", e)
            }
            // Set before the card work, so a second tap on Finish cannot save or merge again.
            shortcutsChanged = true

            val app = requireActivity()
            // show progress
            if (progressDialog == null) {
                progressDialog = ProgressDialog(activity).apply {
                    setMessage(context.getString(R.string.pa_stock_change_cp_code_progress_msg))
                    setMax(100)
                }
            }
            progressDialog?.show()

            // add shortcuts into prinoRixCard
            val contentView = AssistantOverlayWindow.getInstance()?.contentView2
            val prinoRixController = contentView?.getScrollView()?.prinoRixController
            if (prinoRixController == null) {
                progressDialog?.dismiss()
                app.finish()
                return
            }
            val shortcuts = viewModel.selectedShortcuts
            // The activity is finished through this reference, which does nothing if it has
            // already been collected.
            val appRef = WeakReference(app)
            // Ids of the selected shortcuts, used below to skip card items that are already
            // selected.
            val ids = HashSet<Any?>()
            shortcuts.forEach { ids.add(it.id) }

            val wrapper = prinoRixController.card
            // Without a card, merging is skipped, but the activity is still finished and the
            // controller still refreshed.
            if (wrapper != null) {
                val cardView = wrapper.prinoRixView
                val finalShortcuts = ArrayList<ShortcutItem>()
                finalShortcuts.addAll(shortcuts)
                var i = 0
                val oldShortcuts = cardView.shortcutData.shortcuts
                // Tops the list up to 4 from the card's current items, in order. A PrinoRixItem
                // is always kept, while a Shortcut is kept only if its id is not already selected.
                // For example, with 2 selected and old items [A (selected), B, C], the result is
                // [selected1, selected2, B, C].
                while (finalShortcuts.size < 4 && i < oldShortcuts.size) { // align to fix spans
                    when (val shortcut = oldShortcuts[i++]) {
                        is PrinoRixItem -> finalShortcuts.add(shortcut)
                        else -> if (!ids.contains((shortcut as Shortcut).id)) {
                            finalShortcuts.add(shortcut)
                        }
                    }
                }

                // The card's list is replaced in place with the merged list before the view is
                // redrawn from it.
                cardView.shortcutData.shortcuts.clear()
                cardView.shortcutData.shortcuts.addAll(finalShortcuts)
                cardView.refreshView(finalShortcuts)
            }

            appRef.get()?.finish()
            // Runs after finish has been requested, with save set to true.
            prinoRixController.refresh(save = true)
        }
    }

    fun updateEditButton() {
        val buttonText =
            requireContext().getString(if (viewModel.isEditing) R.string.pa_finish else R.string.pa_edit)
        editButton.text = buttonText
        val textColor =
            if (viewModel.isEditing) R.color.pa_fab_button_gray_text else R.color.pa_fab_button_blue_text
        editButton.setTextColor(requireContext().getColor(textColor))
        val buttonBackgroundResId =
            if (viewModel.isEditing) R.drawable.pa_shape_capsule_gray else R.drawable.pa_shape_capsule_blue
        editButton.background = requireContext().getDrawable(buttonBackgroundResId)!!
    }

    companion object {
        private const val TAG = "PrinoRixSettingFragment"
    }

}
