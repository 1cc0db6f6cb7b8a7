package com.miui.personalassistant.service.prinorix.page

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutGroup
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher
import com.miui.personalassistant.utils.PackageUtils2
import usershortcut.ShortcutStore

/**
 * The top-shortcuts page: the user's selected shortcuts (at most [LIMIT], first from the stored
 * user edit) and the groups to pick more from (the card's recommendations among them).
 */
class PrinoRixViewModel(application: Application) : BasicViewModel(application) {
    var recommendShortcuts: List<Shortcut> = emptyList()
    var isFirstLoad = true
    val selectedShortcuts = ArrayList<Shortcut>()
    var groups: ArrayList<ShortcutGroup>? = null
    val groupShortcuts: ArrayList<ShortcutGroup>? get() = groups
    var editMode = 1
    var isEditing = false
    val isEditMode: Boolean get() = isEditing

    /** Reads the stored user edit into the selected list, then the groups; tells the page (1). */
    fun initData(application: Application) {
        val store = ShortcutDataStore.getInstance(application)
        selectedShortcuts.clear()
        ShortcutStore.getInstance().getShortcuts().forEach { edit ->
            val shortcut = store.getShortcutById(edit.identity)
            if (shortcut != null && selectedShortcuts.size < LIMIT) {
                shortcut.xspace = edit.xspace
                shortcut.category = "selected"
                selectedShortcuts.add(shortcut)
            }
        }
        buildGroups()
        postToView(1, null)
    }

    /** Rebuilds the groups (an app was added or removed) and tells the page (10). */
    fun initGroups() {
        buildGroups()
        postToView(10, null)
    }

    fun startEdit() {
        isEditing = true
        buildGroups()
        postToView(5, true)
    }

    private fun buildGroups() {
        val context = mContext!!
        groups = ShortcutDataStore.getInstance(context)
            .buildSelectableGroups(context, selectedShortcuts, recommendShortcuts, if (isEditing) 0 else 5)
    }

    /** Moves a shortcut from its group to the selected list (2), or shows the limit (6). */
    fun addShortcut(activity: FragmentActivity, shortcut: Shortcut) {
        if (!PackageUtils2.isAppInstalled(mContext, shortcut.packageName)) {
            ShortcutLauncher.showDownloadDialog(activity, shortcut)
            return
        }
        if (selectedShortcuts.size >= LIMIT) {
            postToView(6, null)
            return
        }
        if (selectedShortcuts.contains(shortcut)) {
            return
        }
        val groups = groups ?: return
        shortcut.category = "selected"
        selectedShortcuts.add(shortcut)
        val group = if (shortcut.groupId == 0) groups.getOrNull(shortcut.groupIndex) else groups.firstOrNull { it.id == shortcut.groupId }
        group?.shortcuts?.remove(shortcut)
        val groupIndex = if (group == null) -1 else groups.indexOf(group)
        postToView(2, ChangeInfo(shortcut, selectedShortcuts.size - 1, groupIndex, selectedShortcuts.size))
        if (selectedShortcuts.size == LIMIT) {
            postToView(4, false)
        }
    }

    data class ChangeInfo(
        val shortcut: Shortcut,
        val selectedPosition: Int,
        val groupPosition: Int,
        val count: Int,
    )

    companion object {
        const val LIMIT = 4
    }
}
