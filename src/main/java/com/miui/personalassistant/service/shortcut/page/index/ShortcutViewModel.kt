/*
 * Holds the state of the shortcut picking screen: the widget being edited, the groups of shortcuts
 * still on offer, and the count limit. loadWidget fills widget and groups and posts
 * VIEW_ACTION_INIT_VIEW. selectShortcut and removeShortcut then move a Shortcut in place between
 * the widget's list and its source group. Each move is reported to the view through postToView
 * with an ItemChangeParams that holds both positions. The view is also told to update its edit
 * state when the widget becomes full or stops being full.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Application
import android.graphics.Rect
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutGroup
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.homepage.utils.PendingMamlSupplier
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher
import com.miui.personalassistant.utils.PackageUtils2

class ShortcutViewModel(application: Application) : BasicViewModel(application) {
    /**
     * Stays -1 until the caller sets it; loadWidget looks the widget up by this id.
     */
    var appWidgetId: Int = -1
    var lastClickTime: Long = 0
    private val clickIntervalMillis: Long = 1000 // 1 second in milliseconds
    var widget: ShortcutWidget? = null
    var countLimit: Int = 0
    var needsRefresh: Boolean = true
    /**
     * Compared against STATE_EDIT_MODE (2), so the default of 1 means not in edit mode.
     */
    var editState = 1
    var loadType = 1
    /**
     * When a shortcut's groupId is 0, its groupIndex is used as a direct index here, so this order
     * must match the order buildSelectableGroups produced.
     */
    var groups: ArrayList<ShortcutGroup>? = null
    var itemRect: Rect? = null

    fun isEditMode(): Boolean {
        return editState == STATE_EDIT_MODE
    }

    fun selectShortcut(
        activity: FragmentActivity,
        shortcut: Shortcut,
    ) {
        val currentTime = System.currentTimeMillis()
        // An app that is not installed gets a download dialog instead of being added, at most once
        // per second. For example, with the last click at 5000 ms, a click at 5800 ms is dropped
        // and one at 6000 ms shows the dialog.
        if (!PackageUtils2.isAppInstalled(
                mContext,
                shortcut.packageName
            )
        ) {
            // Check if the click happened within 1 second of the last click
            if (lastClickTime + clickIntervalMillis > currentTime) {
                Log.w(TAG, "click too frequently")
                return
            }
            lastClickTime = currentTime

            ShortcutLauncher.showDownloadDialog(activity, shortcut)
            return
        }

        val shortcutWidget = this.widget
        if (shortcutWidget != null) {
            // The cast lets the widget's own shortcut list be changed in place.
            val shortcutList = shortcutWidget.shortcuts as MutableList<Shortcut>
            // Fullness is checked before duplicates, so tapping an item already on a full widget
            // still shows the limit dialog.
            if (shortcutList.size >= countLimit) {
                postToView(VIEW_ACTION_SHOW_LIMIT_DIALOG, null)
                return
            }
            // If already exists, ignore
            if (shortcutList.contains(shortcut)) {
                return
            }

            // Add new
            if (shortcut.groupId == 8) {
                shortcut.category = CATEGORY_TYPE_RTA
            } else {
                shortcut.category = CATEGORY_TYPE_SELECTED
            }

            shortcutList.add(shortcut)
            // The new item sits at the end: with 3 shortcuts before adding, itemIndex is 3 and
            // itemCount is 4.
            val itemIndex = shortcutList.size - 1

            // A groupId of 0 finds the group by position groupIndex, and any other id searches by
            // id. A missing id throws on the !!, and a bad index throws on get.
            val sourceGroup: ShortcutGroup = if (shortcut.groupId == 0) {
                groups!!.get(shortcut.groupIndex)!!
            } else {
                groups!!.find { it?.id == shortcut.groupId }!!
            }
            val groupIndex = if (shortcut.groupId == 0) {
                shortcut.groupIndex
            } else {
                groups!!.indexOf(sourceGroup)
            }

            // Remove from source group
            sourceGroup.shortcuts.remove(shortcut)

            val params = ItemChangeParams(shortcut, itemIndex, groupIndex, shortcutList.size)
            postToView(VIEW_ACTION_ADD_TO_WIDGET, params)

            // Check if limit reached
            if (this.widget?.shortcuts?.size == countLimit) {
                postToView(VIEW_ACTION_UPDATE_EDIT_STATE, false)
            }
        }
    }

    fun removeShortcut(shortcut: Shortcut) {
        if (widget == null || groups == null) {
            val msg = PendingMamlSupplier.appendFlags(
                "onRemoveItem ", " ", widget == null,
                groups == null
            )
            Log.w(TAG, msg)
            return
        }

        // Remove from widget
        val shortcutList = widget!!.shortcuts as MutableList<Shortcut>
        // Fullness is read before removal, so the view gets true when the widget drops from full
        // to one below.
        val isFull = shortcutList.size == countLimit
        // Gives -1 if the shortcut is not in the list. The remove then changes nothing, but for
        // "app" and "shortcut" types the action is still posted with that index.
        val itemIndex = shortcutList.indexOf(shortcut)
        shortcutList.remove(shortcut)

        var groupIndex: Int
        // Only the "shortcut" type goes back into a group and gets the default category; every
        // other type gets groupIndex -1.
        if (shortcut.type == "shortcut") {
            shortcut.category = CATEGORY_TYPE_DEFAULT
            groupIndex = shortcut.groupIndex
            val targetGroup = if (shortcut.groupId == 0) {
                groups?.get(groupIndex)
            } else {
                groups?.find { it?.id == shortcut.groupId }
            }
            // 为空时将会忽略，并且后续 groupIndex 将会被判定为无效，并不会崩溃
            if (targetGroup != null) {
                targetGroup.shortcuts.add(shortcut)
                groupIndex = if (shortcut.groupId == 0) {
                    shortcut.groupIndex
                } else {
                    groups!!.indexOf(targetGroup)
                }
            } else {
                groupIndex = -1
            }
        } else {
            groupIndex = -1
        }

        // The "app" type, and a "shortcut" whose group is gone, pass with -1 so the view still
        // removes it from the widget. Other types without a valid group stop here and post nothing.
        if (groupIndex < 0 && (shortcut.type != "app") && (shortcut.type != "shortcut")) {
            Log.w(
                TAG,
                "onRemoveItem invalid groupIndex, groupIndex = -1"
            )
            return
        }
        val params = ItemChangeParams(shortcut, itemIndex, groupIndex, shortcutList.size)
        postToView(VIEW_ACTION_REMOVE_FROM_WIDGET, params)

        if (isFull) {
            postToView(VIEW_ACTION_UPDATE_EDIT_STATE, true)
        }
    }

    override fun onDestroy() {
        // Tells the view through VIEW_ACTION_FINISH_APPLY that this view model is being destroyed.
        postToView(VIEW_ACTION_FINISH_APPLY, null)
    }

    /**
     * Payload for add and remove posts. itemIndex is the position in the widget list (before
     * removal, or after adding), groupIndex is the group's position or -1, and itemCount is the
     * widget list size after the change.
     */
    data class ItemChangeParams(
        val shortcut: Shortcut,
        val itemIndex: Int,
        val groupIndex: Int,
        val itemCount: Int
    ) {
        /**
         * Prints only the three numbers and leaves the shortcut out.
         */
        override fun toString(): String {
            return "ConfigChangedParams(itemIndex=$itemIndex, groupIndex=$groupIndex, itemCount=$itemCount)"
        }
    }

    companion object {
        private const val TAG = "ShortcutViewModel"

        @JvmStatic
        fun loadWidget(vm:ShortcutViewModel) {
                vm.widget =
                    ShortcutWidgetRepository.getInstance(vm.mContext!!).getWidgetByAppWidgetId(vm.appWidgetId)

                val shortcutDataStore: ShortcutDataStore =
                    ShortcutDataStore.getInstance(vm.mContext!!)
                //根据是否是快捷方式编辑页面，给不同的展示规则
                val disabledReason = if (vm.isEditMode()) {
                    0
                } else {
                    5
                }
                vm.groups = shortcutDataStore.buildSelectableGroups(
                    vm.mContext!!, vm.widget!!.shortcuts, vm.widget!!.additionalShortcuts, disabledReason
                )
                // The posted flag lets the view pick its layout rules for edit or non-edit mode.
                vm.postToView(
                    ShortcutViewModel.VIEW_ACTION_INIT_VIEW,
                    vm.isEditMode()
                )
        }

        const val CATEGORY_TYPE_DEFAULT: String = "default"
        const val CATEGORY_TYPE_SELECTED: String = "selected"
        const val CATEGORY_TYPE_RTA: String = "rta"

        const val STATE_EDIT_MODE: Int = 2

        /**
         * Action codes passed to postToView; 10 is the one ShortcutRefreshTask posts.
         */
        const val VIEW_ACTION_ADD_TO_WIDGET: Int = 2
        const val VIEW_ACTION_REMOVE_FROM_WIDGET: Int = 3
        const val VIEW_ACTION_UPDATE_EDIT_STATE: Int = 4
        const val VIEW_ACTION_INIT_VIEW: Int = 5
        const val VIEW_ACTION_SHOW_LIMIT_DIALOG: Int = 6
        const val VIEW_ACTION_UPDATE_LIST: Int = 10
        const val VIEW_ACTION_FINISH_APPLY: Int = 99
    }
}
