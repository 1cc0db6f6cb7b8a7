/*
 * Drives the delete-selection action mode of the travel list: it inflates the delete menu, tints
 * the action bar and bottom menu to the list background, asks for confirmation through a dialog,
 * and on exit restores the list activity's navigation bar and clears the selection. The actionMode
 * and menu fields are set in onCreateActionMode and cleared in onDestroyActionMode, so
 * onPrepareActionMode and applyActionMenuBackground only reach the menu between those two calls.
 * All work on the list activity goes through activityHolder, which the caller must assign; while
 * it is null, deletion, clearing the selection and restoring the navigation bar are skipped.
 */
package com.miui.personalassistant.service.travel.util

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope

import com.miui.personalassistant.core.view.DispatchRunnable

import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.TravelListActivity.ActivityRef as ActionModeCallbackHolder
import com.miui.personalassistant.utils.DeviceUtils

import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.internal.app.widget.ActionBarContainer
import miuix.appcompat.internal.app.widget.ActionBarContextView
import miuix.appcompat.internal.view.menu.action.ActionMenuItemView
import miuix.appcompat.internal.view.menu.action.ResponsiveActionMenuView

class TravelActionModeControllerImpl(private val activity: AppCompatActivity) :
    ActionMode.Callback {

    /**
     * Non-null only while the action mode is active.
     */
    var actionMode: ActionMode? = null
    var menu: Menu? = null
    /**
     * Route to the list activity; a null holder or activity turns the dialog's confirm action and
     * the teardown steps into no-ops.
     */
    var activityHolder: ActionModeCallbackHolder? = null

    /**
     * Title for zero selected items: the plural form for a count of 0, with 0 formatted in.
     */
    private val defaultActionModeTitle: String by lazy { activity.resources.getQuantityString(R.plurals.pa_travel_select_title, 0).format(0) }
    /**
     * Built once on first access; cancel only dismisses, and confirm deletes the selected items
     * using the view model's scope.
     */
    private val deleteDialog: AlertDialog by lazy {
        val builder = AlertDialog.Builder(activity, R.style.PATravelDeleteDialog)
            .setTitle(R.string.pa_travel_delete_dialog_title)
            .setMessage(R.string.pa_travel_delete_dialog_message)
            .setNegativeButton(R.string.pa_travel_delete_dialog_negative) { dialog, _ ->
                dialog?.dismiss()
            }
            .setPositiveButton(R.string.pa_travel_delete_dialog_positive) { _, _ ->
                activityHolder?.activity?.apply {
                    mScrollView.deleteSelectedItems(viewModel?.viewModelScope)
                }
            }
        builder.create()
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Without a menu inflater, false is returned and the action mode is not started.
        val inflater = mode?.menuInflater ?: return false
        inflater.inflate(R.menu.pa_menu_travel_action_delete, menu)
        // Stored so that later callbacks and applyActionMenuBackground can reach the mode and its
        // menu.
        actionMode = mode
        this.menu = menu
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Registers the observer only while the activity is alive; on a finishing activity it only
        // logs.
        if (activity.isFinishing || activity.isDestroyed) {
            Log.e("Travel.TravelActionModeDelegateImpl", "initActivityLifecycle failed: activity is finished.")
        } else {
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    // Reading deleteDialog here builds the dialog if it does not exist yet; a
                    // showing dialog is closed when the activity stops.
                    if (deleteDialog.isShowing) {
                        deleteDialog.dismiss()
                    }
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    // The observer removes itself when the activity is destroyed.
                    owner.lifecycle.removeObserver(this)
                }
            })
        }
        // Every prepare pass resets the title to the zero-selection text.
        this.actionMode?.title = defaultActionModeTitle

        if (actionMode is miuix.view.d_2) {
            if (DeviceUtils.isDarkMode()) {
                (actionMode as miuix.view.d_2).h(android.R.id.button1, null, R.drawable.miuix_appcompat_action_mode_title_button_cancel_dark)
            } else {
                (actionMode as miuix.view.d_2).h(android.R.id.button1, null, R.drawable.miuix_appcompat_action_mode_title_button_cancel_light)
            }
            (actionMode as miuix.view.d_2).c(android.R.id.button2, null, null, R.drawable.pa_action_mode_button)
        }

        val deleteMenuItem = this.menu?.findItem(R.id.delete)
        // Delete starts disabled, matching the zero-count title.
        deleteMenuItem?.isEnabled = false

        val rootView = activity.window.decorView
        // Uses the window's decor view, so the action bar views are found wherever they sit in the
        // hierarchy.
        applyActionBarTheme(rootView, DeviceUtils.isDarkMode())

        // Per ActionMode.Callback, false reports that the menu or mode was not updated by this
        // call.
        return false
    }

    /**
     * requireViewById throws if the context bar or its movable container is missing, while the
     * title and button1 lookups tolerate absence.
     */
    fun applyActionBarTheme(rootView: View, isDarkMode: Boolean) {
        val background = activity.getColor(R.color.pa_travel_list_background_color)
        val actionBarContextView = rootView.requireViewById<ActionBarContextView>(R.id.action_context_bar).apply {
            setBackgroundColor(background)
        }
        val textColor = activity.getColor(R.color.pa_text_color_light_black_80_night_white_80)
        actionBarContextView.requireViewById<ViewGroup>(R.id.action_bar_movable_container).apply {
            // Only the container's first child is tinted, and only when it is a TextView.
            if (childCount > 0) {
                val view = getChildAt(0)
                if (view is TextView) {
                    view.setTextColor(textColor)
                }
            }
        }
        actionBarContextView.findViewById<View>(android.R.id.title).apply {
            // findViewById may return null, and the type check also filters that case out.
            if (this is TextView) {
                this.setTextColor(textColor)
            }
        }
        actionBarContextView.findViewById<View>(android.R.id.button1).apply {
            if (this is Button) {
                if (isDarkMode) {
                    this.setBackgroundResource(R.drawable.miuix_appcompat_action_mode_title_button_cancel_dark)
                } else {
                    this.setBackgroundResource(R.drawable.miuix_appcompat_action_mode_title_button_cancel_light)
                }
            }
        }
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item == null) {
            return false
        }
        // Returning true consumes the click; any id not listed here returns false.
        when (item.itemId) {
            R.id.delete -> {
                if (deleteDialog.isShowing) {
                    // A repeat tap while the dialog is up is consumed without showing it again.
                    return true
                }
                deleteDialog.show()
                val alertDialog = deleteDialog

                // Buttons are looked up after show(), once the dialog's views exist; the safe
                // calls skip any missing button.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    ?.contentDescription = activity.getString(R.string.pa_travel_content_description_list_delete_dialog_button_cancel)
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    ?.contentDescription = activity.getString(R.string.pa_travel_content_description_list_delete_dialog_button_confirm)
            }
            android.R.id.button1 -> {
                // The button1 id is handled as the cancel action and ends the mode, which leads to
                // onDestroyActionMode.
                actionMode?.finish()
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Clears the stored mode and menu, so later menu lookups in this class yield null.
        actionMode = null
        menu = null
        activityHolder?.activity?.apply {
            mScrollView.clearSelection()
            if (showVirtualKeyboardNav) {
                val abContainer = navBarBackground
                // The background is shown again only while it is still attached to a parent.
                if ((abContainer.parent != null)) {
                    abContainer.visibility = View.VISIBLE
                }
            }
            // Posted to the view's message queue, so it runs after this callback returns.
            mIvManualAdd.post(DispatchRunnable(this, 2))
            setDarkModeForNavigationBarAndRecentsScreen()
        }
    }

    /**
     * Clearing translucent navigation and drawing system bar backgrounds are both required for
     * navigationBarColor to take effect.
     */
    private fun setDarkModeForNavigationBarAndRecentsScreen() {
        activityHolder?.activity?.apply {
            val color: Int = ContextCompat.getColor(this, R.color.pa_travel_list_background_color)
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                navigationBarColor = color
            }
        }
    }

    /**
     * Expects the split action bar to hold the menu view as its second child; with fewer children,
     * or a different view type there, nothing changes.
     */
    fun applyActionMenuBackground(rootView: View) {
        val actionBarContainer = rootView.requireViewById<ActionBarContainer>(R.id.split_action_bar)
        if (actionBarContainer.childCount > 1) {
            val view = actionBarContainer.getChildAt(1)
            if (view is ResponsiveActionMenuView) {
                val actionMenuView = view as ResponsiveActionMenuView
                val actionMenuContext = actionMenuView.context

                // The menu backgrounds are private fields, so they are replaced via reflection.
                actionMenuContext.getColor(R.color.pa_travel_list_background_color).let { color ->
                    ColorDrawable(color).let { drawable ->
                        try {
                            // getDeclaredField looks only at the runtime class itself, so a field
                            // declared in a superclass fails here and is only logged.
                            val field = actionMenuView.javaClass.getDeclaredField("mBottomMenuBackground")
                            field.isAccessible = true
                            field.set(actionMenuView, drawable)
                        } catch (e: Exception) {
                            Log.e("Travel.ResponsiveActionMenuViewHelper", "reflectSetBottomMenuBackground err", e)
                        }
                    }
                }

                // A separate try block means a failure on the first field still lets this one be
                // set.
                actionMenuContext.getColor(R.color.pa_travel_list_background_color).let { color ->
                    ColorDrawable(color).let { drawable ->
                        try {
                            val field = actionMenuView.javaClass.getDeclaredField("mSuspendMenuBackground")
                            field.isAccessible = true
                            field.set(actionMenuView, drawable)
                        } catch (e: Exception) {
                            Log.e("Travel.ResponsiveActionMenuViewHelper", "reflectSetSuspendMenuBackground err", e)
                        }
                    }
                }

                // The menu view's first child is taken to be the delete item; its icon is set
                // through the stored menu, which is null outside the action mode.
                val deleteHolder = actionMenuView.getChildAt(0)
                if (deleteHolder is ActionMenuItemView) {
                    val menuItem = menu?.findItem(R.id.delete)
                    menuItem?.setIcon(R.drawable.pa_action_button_delete)

                    val textView = deleteHolder.findViewById<TextView>(R.id.action_menu_item_child_text)
                    textView?.setTextColor(activity.getColor(R.color.pa_text_color_light_black_80_night_white_80))
                }
            }
        }
    }
}
