/*
 * Runs the travel list's multi-select delete mode as an ActionMode.Callback. onCreateActionMode
 * inflates the delete menu and stores the mode and menu. onPrepareActionMode runs again on every
 * invalidate, including the one from updateDarkMode: it hooks the activity lifecycle once, sets
 * the title, restyles the title buttons, disables delete and themes the bar. onActionItemClicked
 * opens the delete dialog or finishes the mode, and onDestroyActionMode drops the stored state and
 * restores the host activity through activityHelper.
 */
package com.miui.personalassistant.service.travel.util

import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.ViewDispatchRunnable
import com.miui.personalassistant.service.travel.page.TravelListActivity.ActivityRef
import com.miui.personalassistant.service.shortcut.page.index.ShortcutFragmentInvoker
import com.miui.personalassistant.service.shortcut.page.index.TravelDeleteDialogInvoker
import com.miui.personalassistant.utils.DeviceUtils2

import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.internal.app.widget.ActionBarContainer
import miuix.appcompat.internal.app.widget.ActionBarContextView
import miuix.appcompat.internal.view.menu.action.ActionMenuItemView
import miuix.appcompat.internal.view.menu.action.ResponsiveActionMenuView

/**
 * 出行卡片多选模式代理
 * 负责：ActionMode创建/销毁、标题定制、底栏样式、activity生命周期监听
 */
class TravelActionModeDelegate(
    val activity: AppCompatActivity
) : ActionMode.Callback {

    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode, so it is null outside a mode;
     * styleActionMenu reads menu the same way.
     */
    var actionMode: ActionMode? = null
    var menu: Menu? = null
    /**
     * When null, or when its activity is null, onDestroyActionMode skips all host restoring.
     */
    var activityHelper: ActivityRef? = null
    /**
     * Keeps onPrepareActionMode, which runs on every invalidate, from adding a second lifecycle
     * observer; it is never reset.
     */
    private var lifecycleObserverAdded = false

    /** The action mode showing, null when none is. */
    fun getActionModeView(): ActionMode? = actionMode

    /** Prepares the showing action mode again, so its title buttons and bars take the new mode. */
    fun updateDarkMode() {
        actionMode?.invalidate()
    }

    /**
     * Both values are built on first access; the getters cast them to String and AlertDialog, so
     * another type throws ClassCastException.
     */
    val titleLazy = lazy(ShortcutFragmentInvoker(this, 1))
    val deleteDialogLazy = lazy(TravelDeleteDialogInvoker(this, 1))

    val deleteDialog: AlertDialog
        get() = deleteDialogLazy.value as AlertDialog

    /**
     * The context bar and movable container use requireViewById and throw if absent, while the
     * title and button1 lookups are skipped when missing or of another type.
     */
    fun applyActionBarTheme(windowDecorView: View, isDarkMode: Boolean) {
        val bgColor = activity.getColor(R.color.pa_travel_list_background_color)
        val actionBarContextView = windowDecorView.requireViewById<ActionBarContextView>(R.id.action_context_bar)
        actionBarContextView.setBackgroundColor(bgColor)
        val primaryTextColor = activity.getColor(R.color.pa_text_color_light_black_80_night_white_80)
        val movableContainer = actionBarContextView.requireViewById<ViewGroup>(R.id.action_bar_movable_container)
        // Only the first child of the movable container is recolored, and only if it is a
        // TextView.
        if (movableContainer.childCount > 0) {
            val firstChild: View? = movableContainer.getChildAt(0)
            if (firstChild is TextView) {
                firstChild.setTextColor(primaryTextColor)
            }
        }
        val titleView = actionBarContextView.findViewById<View>(android.R.id.title)
        if (titleView is TextView) {
            titleView.setTextColor(primaryTextColor)
        }
        val cancelButton = actionBarContextView.findViewById<View>(android.R.id.button1)
        if (cancelButton is Button) {
            if (isDarkMode) {
                cancelButton.setBackgroundResource(R.drawable.miuix_appcompat_action_mode_title_button_cancel_dark)
            } else {
                cancelButton.setBackgroundResource(R.drawable.miuix_appcompat_action_mode_title_button_cancel_light)
            }
        }
    }

    fun styleActionMenu(windowDecorView: View) {
        val splitActionBar = windowDecorView.requireViewById<ActionBarContainer>(R.id.split_action_bar)
        // The menu view is expected at index 1; with fewer children or another type, the method
        // returns without changes.
        if (splitActionBar.childCount <= 1) {
            return
        }
        val actionMenuView = splitActionBar.getChildAt(1)
        if (actionMenuView !is ResponsiveActionMenuView) {
            return
        }
        val resp = actionMenuView
        val context = resp.context
        val bgColor = context.getColor(R.color.pa_travel_list_background_color)
        val bottomMenuBg = ColorDrawable(bgColor)
        // Each private field is set in its own try, so a missing field only logs, and the other
        // field and the item styling still run.
        try {
            val field = resp.javaClass.getDeclaredField("mBottomMenuBackground")
            field.isAccessible = true
            field.set(resp, bottomMenuBg)
        } catch (e: Exception) {
            Log.e("Travel.ResponsiveActionMenuViewHelper", "reflectSetBottomMenuBackground err", e)
        }
        val suspendBgColor = context.getColor(R.color.pa_travel_list_background_color)
        val suspendBg = ColorDrawable(suspendBgColor)
        try {
            val field = resp.javaClass.getDeclaredField("mSuspendMenuBackground")
            field.isAccessible = true
            field.set(resp, suspendBg)
        } catch (e: Exception) {
            Log.e("Travel.ResponsiveActionMenuViewHelper", "reflectSetSuspendMenuBackground err", e)
        }
        val menuView = resp.getChildAt(0)
        // The delete icon and text color are set only when the menu's first child is an
        // ActionMenuItemView; the icon step does nothing while menu is null.
        if (menuView is ActionMenuItemView) {
            val deleteItem = menu?.findItem(R.id.delete)
            deleteItem?.setIcon(R.drawable.pa_action_button_delete)
            val textView = menuView.findViewById<TextView>(R.id.action_menu_item_child_text)
            textView?.setTextColor(activity.getColor(R.color.pa_text_color_light_black_80_night_white_80))
        }
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        // Returns true for delete and button1, and false for a null item or any other id.
        val itemId = item?.itemId ?: return false
        when (itemId) {
            R.id.delete -> {
                // A second tap while the dialog is open is consumed without showing it again.
                if (deleteDialog.isShowing) {
                    return true
                }
                deleteDialog.show()
                val deleteDialog = deleteDialog
                // Content descriptions are set after show: -2 gets the cancel text and -1 the
                // confirm text, and a null button is skipped.
                deleteDialog.getButton(-2)?.contentDescription =
                    activity.getString(R.string.pa_travel_content_description_list_delete_dialog_button_cancel)
                deleteDialog.getButton(-1)?.contentDescription =
                    activity.getString(R.string.pa_travel_content_description_list_delete_dialog_button_confirm)
            }
            android.R.id.button1 -> {
                actionMode?.finish()
            }
            else -> return false
        }
        return true
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Returning false for a null mode or inflater aborts starting the mode and leaves
        // actionMode and menu untouched.
        val actionModeArg = mode ?: return false
        val inflater = actionModeArg.menuInflater ?: return false
        inflater.inflate(R.menu.pa_menu_travel_action_delete, menu)
        actionMode = actionModeArg
        this.menu = menu
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Cleared before the helper checks, so the mode state is reset even when the host cannot
        // be restored.
        actionMode = null
        menu = null
        val helper = activityHelper
        if (helper == null) {
            return
        }
        val helperActivity = helper.activity ?: return
        val editableScrollView = helperActivity.mScrollView
        editableScrollView.clearSelection()
        // The nav bar background is shown again only when virtual key navigation is on and the
        // view still has a parent.
        if (helperActivity.showVirtualKeyboardNav && helperActivity.navBarBackground.parent != null) {
            helperActivity.navBarBackground.visibility = View.VISIBLE
        }
        val manualAddBtn = helperActivity.mIvManualAdd
        // Posted to the button's queue, so it runs after this callback returns rather than inside
        // it.
        manualAddBtn.post(ViewDispatchRunnable(helperActivity, 2))
        DeviceUtils2.isNightMode()
        val bgColor = ContextCompat.getColor(helperActivity, R.color.pa_travel_list_background_color)
        val window = helperActivity.window
        // 取消导航栏半透明，改由窗口绘制系统栏背景
        window.clearFlags(134217728)
        window.addFlags(Int.MIN_VALUE)
        helperActivity.window.navigationBarColor = bgColor
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        val activity = this@TravelActionModeDelegate.activity
        // A finishing or destroyed activity only logs; the title, button and theme steps below
        // still run.
        if (activity.isFinishing || activity.isDestroyed) {
            Log.e("Travel.TravelActionModeDelegateImpl", "initActivityLifecycle failed: activity is finished.")
        } else if (!lifecycleObserverAdded) {
            val lifecycleObserver = object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    // Reading deleteDialog here creates the dialog if it was never opened.
                    if (deleteDialog.isShowing) {
                        deleteDialog.dismiss()
                    }
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    owner.lifecycle.removeObserver(this)
                }
            }
            activity.lifecycle.addObserver(lifecycleObserver)
            lifecycleObserverAdded = true
        }

        actionMode?.setTitle(titleLazy.value as String)
        val modeImpl = actionMode
        // The title buttons are restyled only when the mode is of this type; otherwise only the
        // title and the later steps apply.
        if (modeImpl is miuix.view.d_2) {
            if (DeviceUtils2.isNightMode()) {
                modeImpl.h(android.R.id.button1, null, R.drawable.miuix_appcompat_action_mode_title_button_cancel_dark)
            } else {
                modeImpl.h(android.R.id.button1, null, R.drawable.miuix_appcompat_action_mode_title_button_cancel_light)
            }
            modeImpl.c(android.R.id.button2, null, null, R.drawable.pa_action_mode_button)
        }
        // 隐藏全选按钮
        try {
            // findViewById with safe calls tolerates a missing bar or button; the try only logs
            // anything else thrown.
            val contextBar = activity.window.decorView.findViewById<ActionBarContextView>(R.id.action_context_bar)
            val selectAllButton = contextBar?.findViewById<View>(android.R.id.button2)
            if (selectAllButton != null) {
                // INVISIBLE keeps the button's space in the bar while click, focus and
                // accessibility are turned off.
                selectAllButton.visibility = View.INVISIBLE
                selectAllButton.isClickable = false
                selectAllButton.isFocusable = false
                selectAllButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        } catch (e: Exception) {
            Log.e("Travel.TravelActionModeDelegateImpl", "hideActionModeSelectAllButton err", e)
        }
        // Delete starts disabled on every prepare, including each one after updateDarkMode.
        this.menu?.findItem(R.id.delete)?.isEnabled = false
        val decorView = activity.window.decorView
        applyActionBarTheme(decorView, DeviceUtils2.isNightMode())
        return false
    }
}
