/*
 * Validates a shortcut launch URI, copies its widget style, count limit, widget id and mode into
 * the view model, and then hosts a settings fragment, a picker that can be stacked above it and,
 * in preview mode when DeviceUtil2.isLhasaExpanded() is false, a preview fragment in its own
 * container. The view model drives the screen by sending integer events to onAcceptFromViewModel.
 * That method handles activity-level events first, then passes the same event to the settings
 * fragment and, if it is visible, to the preview fragment. createContentView sets invalidLaunch
 * and skipEnterAnimation, and onCtaAgree and the enter-animation path read them later.
 * ShortcutUriFactory builds URIs in the format that parseLaunchParams reads.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.service.shortcut.page.picker.ShortcutPickerFragment
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ToastUtils
import shortcut.preview.ShortcutPreviewItemViewsManager
import java.lang.ref.WeakReference
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty

@ViewModelSetting(enable = true)
class ShortcutActivity : WidgetPreviewMVVMActivity<ShortcutViewModel>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Holds the activity only through a WeakReference, so keeping a holder alive does not keep the
     * activity from being garbage collected.
     */
    class ActivityHolder(activity: FragmentActivity) {
        val activityRef = WeakReference<Activity>(activity)
    }

    /**
     * Performs no range checks. For example, buildUri(5, 4, 1, 1) yields a URI that
     * parseLaunchParams rejects with "countLimit=outOfRange", because style 1 needs a limit of
     * exactly 3.
     */
    object ShortcutUriFactory {
        @JvmStatic
        fun buildUri(
            appWidgetId: Int,
            countLimit: Int,
            widgetStyle: Int,
            mode: Int
        ): Uri {
            // One string feeds both appWidgetId and miuiWidgetId, so the two query parameters
            // always match.
            val appWidgetIdStr = appWidgetId.toString()
            return Uri.Builder().scheme("shortcut").authority("com.miui.personalassistant")
                .path("index").appendQueryParameter("countLimit", countLimit.toString())
                .appendQueryParameter("appWidgetId", appWidgetIdStr)
                .appendQueryParameter("widgetStyle", widgetStyle.toString())
                .appendQueryParameter("mode", mode.toString())
                .appendQueryParameter("miuiWidgetId", appWidgetIdStr)
                .appendQueryParameter(
                    "miuiEditIntentFlags",
                    (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).toString()
                ).build()
        }
    }

    /**
     * After re-creation these are filled from fragments the FragmentManager restored under the
     * tags "setting", "picker" and "preview", so no second instance gets added.
     */
    private var settingFragment: ShortcutSettingFragment? = null
    private var pickerFragment: ShortcutPickerFragment? = null
    private var previewFragment: ShortcutPreviewFragment? = null

    /**
     * True only when the activity is re-created from saved state. performEnterAnimation consumes
     * it once, and it also stops setupOnPreviewMode from hiding the root view.
     */
    private var skipEnterAnimation = false
    /**
     * Set by rejectLaunch. onCtaAgree checks it so that no fragments are added to an activity that
     * is already finishing.
     */
    private var invalidLaunch = false

    /**
     * Returns Unit, so createContentView can end with `return rejectLaunch(...)`. The referrer
     * authority in the log may be null.
     */
    private fun rejectLaunch(invalidReason: String?) {
        invalidLaunch = true
        val finishReason =
            "parseIntent: invalid launch, invalid=$invalidReason, referrer=${referrer?.authority}"
        Log.w("ShortcutActivity", finishReason)
        finish()
    }

    override fun createContentView(savedInstanceState: Bundle?) {
        super.createContentView(savedInstanceState)

        skipEnterAnimation = savedInstanceState != null

        if (savedInstanceState == null) {
            // getQueryParameter throws UnsupportedOperationException on opaque URIs, so such URIs
            // are filtered out before parsing.
            val data = intent.data
                ?. takeIf { !it.isOpaque }
            if (data == null) {
                return rejectLaunch(if (intent.data == null) "data=null" else "data=opaque")
            }
            // run is inline, so the `return` inside it leaves createContentView itself. If no
            // reason was given, the log uses "params=null".
            val params = parseLaunchParams(data).run {
                params ?: return rejectLaunch(invalidReason ?: "params=null")
            }

            val orientation = resources.configuration.orientation
            // The URI's widgetStyle is stored as loadType and its mode as editState.
            mViewModel.loadType = params.widgetStyle
            mViewModel.countLimit = params.countLimit
            mViewModel.appWidgetId = params.appWidgetId
            mViewModel.editState = params.mode
            if (isPreviewMode) {
                // Only preview mode reads the "miuiWidgetScreenBound" extra. itemRect stays null
                // if the extra is absent.
                mViewModel.itemRect = (intent.getParcelableExtra<Rect>("miuiWidgetScreenBound"))
            }
        } else {
            // On re-creation the URI is not parsed again and the fields above are not reassigned.
            // Only needsRefresh is cleared and the screen rect is re-read.
            mViewModel.needsRefresh = false
            if (isPreviewMode) {
                mViewModel.itemRect = (intent.getParcelableExtra<Rect>("miuiWidgetScreenBound"))
            }
        }
    }

    // A missing or unparsable parameter is reported by its name, a value out of range with "=outOfRange"
    private fun parseLaunchParams(data: Uri): ShortcutLaunchResult {
        // The checks run in order and the first failure wins. For example,
        // "widgetStyle=2&countLimit=3" fails with "countLimit=outOfRange" before appWidgetId is
        // even read.
        val widgetStyle = data.getQueryParameter("widgetStyle")?.toIntOrNull()
            ?: return ShortcutLaunchResult(null, "widgetStyle")
        if (widgetStyle != 1 && widgetStyle != 2) {
            return ShortcutLaunchResult(null, "widgetStyle=outOfRange")
        }

        val countLimit = data.getQueryParameter("countLimit")?.toIntOrNull()
            ?: return ShortcutLaunchResult(null, "countLimit")
        // The limit must equal exactly 3 for style 1 or exactly 9 for style 2; a smaller value is
        // also rejected.
        if (countLimit != if (widgetStyle == 1) 3 else 9) {
            return ShortcutLaunchResult(null, "countLimit=outOfRange")
        }

        val appWidgetId = data.getQueryParameter("appWidgetId")?.toIntOrNull()
            ?: return ShortcutLaunchResult(null, "appWidgetId")
        // Zero is accepted; only negative ids are rejected.
        if (appWidgetId < 0) {
            return ShortcutLaunchResult(null, "appWidgetId=outOfRange")
        }

        val mode = data.getQueryParameter("mode")?.toIntOrNull()
            ?: return ShortcutLaunchResult(null, "mode")
        if (mode != 1 && mode != 2) {
            return ShortcutLaunchResult(null, "mode=outOfRange")
        }
        return ShortcutLaunchResult(
            ShortcutLaunchParams(
                widgetStyle, countLimit, appWidgetId, mode
            ), null
        )
    }

    /**
     * The enter animation runs only when DeviceUtil2.isLhasaExpanded() returns true.
     */
    override fun startAnimationWhenEnter() = DeviceUtil2.isLhasaExpanded()

    override fun performEnterAnimation(containerView: View, contentView: View, rect: Rect?) {
        // The first call after re-creation only clears the flag, so a later call, for example from
        // event 12, does animate.
        if (skipEnterAnimation) {
            skipEnterAnimation = false
            return
        }
        // setupOnNormalMode sets this flag, so normal mode never gets the fade-in.
        if (enterAnimationCompleted) {
            return
        }
        val decorViewGroup = window.decorView as ViewGroup
        val rootChild = decorViewGroup.getChildAt(0)
        // Fades the decor view's first child to full opacity. This undoes the alpha of 0 that
        // setupOnPreviewMode set.
        val alphaShow = AnimState("alphaShow").add(ViewProperty.ALPHA, 1f)
        val config = alphaShow.config
        Folme.useAt(rootChild).state().to(alphaShow, config)

        super.performEnterAnimation(containerView, contentView, rect)
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)

        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

        if (!DeviceUtil2.isLhasaExpanded()) {
            // The layout is inflated into rootView only if the container is absent, so repeated
            // transitions do not add a second preview_container.
            if (findViewById<View?>(R.id.preview_container) == null) {
                LayoutInflater.from(this@ShortcutActivity).inflate(R.layout.pa_shortcut_preview, rootView, true)
            }
            if (previewFragment == null) {
                if (supportFragmentManager.findFragmentByTag("preview") != null) {
                    previewFragment = supportFragmentManager.findFragmentByTag("preview") as ShortcutPreviewFragment
                } else {
                    previewFragment = ShortcutPreviewFragment()
                }
            }
            // A fragment left detached by fromPreviewToNormalMode is attached again. A new or
            // unattached one is added to preview_container under the tag "preview".
            if (previewFragment!!.isAdded || previewFragment!!.isDetached) {
                supportFragmentManager.commit {
                    attach(previewFragment!!)
                }
            } else {
                // A failed commit is only logged, and the activity stays in preview mode without
                // the pane.
                try {
                    supportFragmentManager.commit {
                        add(R.id.preview_container, previewFragment!!, "preview")
                    }
                } catch (e: Exception) {
                    Log.e("ShortcutActivity", "fromNormalToPreviewMode : ${e.message}")
                }
            }
        }
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)

        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

        // detach keeps the instance and its tag, so the next fromNormalToPreviewMode can re-attach
        // it. setupOnNormalMode instead removes it and drops the reference.
        if (previewFragment != null) {
            supportFragmentManager.commit {
                this.detach(previewFragment!!)
            }
        }
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()

        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
        if (!DeviceUtil2.isLhasaExpanded()) {
            if (findViewById<View?>(R.id.preview_container) == null) {
                LayoutInflater.from(this@ShortcutActivity).inflate(R.layout.pa_shortcut_preview, rootView, true)
            }
            // The root view starts transparent so that performEnterAnimation can fade it in. On
            // re-creation that fade is skipped, so the root is left visible.
            if (!skipEnterAnimation) {
                (window.decorView as ViewGroup).getChildAt(0).alpha = 0f
            }
        }
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()

        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

        // The lookup is by tag rather than by the field, so a fragment restored by the
        // FragmentManager is also removed. Clearing the field makes the next preview transition
        // start fresh.
        val previewFragment = supportFragmentManager.findFragmentByTag("preview")
        if (previewFragment != null) {
            supportFragmentManager.commit {
                remove(previewFragment)
            }
            this.previewFragment = null
        }

        // Makes performEnterAnimation return early from now on.
        this.enterAnimationCompleted = true
    }

    override fun onCtaAgree() {
        // rejectLaunch has already called finish(), so no fragments are set up.
        if (invalidLaunch) {
            return
        }
        super.onCtaAgree()
        if (!isPreviewMode) {
            (window.decorView as ViewGroup).getChildAt(0)
                .setBackgroundColor(getColor(R.color.pa_miuix_surface_low))
        }
        // The first add puts "setting" on the back stack as its bottom entry. onBackPressed relies
        // on this and finishes instead of popping when only that entry is left.
        if (supportFragmentManager.findFragmentByTag("setting") != null) {
            this.settingFragment = supportFragmentManager.findFragmentByTag("setting") as ShortcutSettingFragment
        } else {
            settingFragment = ShortcutSettingFragment()
            supportFragmentManager.commit {
                add(R.id.content_container, settingFragment!!, "setting")
                addToBackStack("setting")
            }
        }
        // The picker is only looked up here; event 9 creates it.
        if (supportFragmentManager.findFragmentByTag("picker") != null) {
            this.pickerFragment = supportFragmentManager.findFragmentByTag("picker") as ShortcutPickerFragment
        }
        setContentContainerRadius(resources.getDimension(R.dimen.dp_14));
    }

    override fun onNewWidgetRect(rect: Rect) {
        super.onNewWidgetRect(rect)

        // Copies the new bounds into the existing rect. If itemRect is null, nothing is stored.
        viewModel.itemRect?.set(rect)
        if (previewFragment?.isAdded == true) {
            previewFragment?.applyDragLayerBounds(rect)
        }
    }

    /**
     * Activity events (8, 9, 11, 12, 13) are handled first. The same event then reaches the
     * settings and preview handlers below, whose else branches ignore it.
     */
    override fun onAcceptFromViewModel(event: Int, args: Any?) {
        when (event) {
            // show the preview pane
            8 -> {
                // The isAdded check prevents the fragment from being added twice. Unlike
                // fromNormalToPreviewMode, this path neither looks up the tag nor inflates
                // preview_container.
                if (!DeviceUtil2.isLhasaExpanded() && isPreviewMode && (previewFragment?.isAdded != true)) {
                    if (previewFragment == null) {
                        previewFragment = ShortcutPreviewFragment()
                    }
                    try {
                        supportFragmentManager.commit {
                            add(R.id.preview_container, previewFragment!!, "preview")
                        }
                    } catch (e: Exception) {
                        Log.e("ShortcutActivity", "fromNormalToPreviewMode : ${e.message}")
                    }
                }
            }
            // open the picker above the settings page
            9 -> {
                if (pickerFragment == null) {
                    pickerFragment = ShortcutPickerFragment()
                }
                supportFragmentManager.commit {
                    // Requires settingFragment to be set by onCtaAgree, otherwise the `!!` throws.
                    // Hiding the settings page instead of removing it keeps its state, and popping
                    // "picker" shows it again.
                    hide(settingFragment!!)
                    add(R.id.content_container, pickerFragment!!, "picker")
                    addToBackStack("picker")
                }
            }
            11 -> supportFragmentManager.popBackStackImmediate()
            // Replays the enter animation on the content container's first child, with no rect.
            12 -> (contentContainer as? ViewGroup)?.getChildAt(0)
                ?.let { performEnterAnimation(contentContainer, it, null) }
            13 -> finish()
        }

        settingFragment?.run {
            when (event) {
                // content loaded
                1 -> {
                    // If widget is null the selected list is left unchanged, but groups and drag
                    // settings are still updated.
                    viewModel.widget?.run {
                        selectedAdapter.shortcuts = shortcuts
                        selectedAdapter.editStatus = editMode
                        selectedAdapter.limit = viewModel.countLimit
                        selectedAdapter.notifyDataSetChanged()

                        val appWidgetId = viewModel.appWidgetId
                        val widgetStyle = viewModel.loadType
                        val limit = viewModel.countLimit
                        Log.i(
                            "ShortcutIndexFragment",
                            "appWidgetId: $appWidgetId, widgetStyle: $widgetStyle, limit: $limit"
                        )
                    }
                    viewModel.groups?.run {
                        groupAdapter.updateGroups(editMode, this)
                    }
                    dragCallback.longPressDragEnabled = viewModel.isEditMode()
                }
                // edit mode switched
                5 -> {
                    // args must be a Boolean, otherwise this cast throws. Unlike event 1, this
                    // branch requires widget and groups to be non-null.
                    val newState = args as Boolean

                    updateEditButton(editButton)
                    updateEditButton(actionBar.mediumButton)

                    dragCallback.longPressDragEnabled = newState
                    selectedAdapter.shortcuts = viewModel.widget!!.shortcuts
                    selectedAdapter.editStatus = editMode
                    selectedAdapter.limit = viewModel.countLimit
                    selectedAdapter.notifyDataSetChanged()
                    groupAdapter.updateGroups(editMode, viewModel.groups!!)
                    // The medium button and the select-other-app button are shown only in edit
                    // mode.
                    actionBar.mediumButton.visibility = if (newState) View.VISIBLE else View.GONE
                    selectOtherAppButton.visibility = if (newState) View.VISIBLE else View.GONE
                }
                // limit reached
                6 -> ToastUtils.showToast(
                    context,
                    getString(
                        R.string.pa_shortcut_add_limit,
                        viewModel.countLimit
                    )
                )
                10 -> {
                    selectedAdapter.notifyDataSetChanged()
                    viewModel.groups?.let {
                        groupAdapter.updateGroups(editMode, it)
                    }
                }
                // item inserted
                7 -> {
                    // A wrong args type ends only the settings handling; the preview handler below
                    // still runs.
                    val params = args as? ShortcutViewModel.ItemChangeParams ?: return@run
                    // The inserted item is the last one. For example, itemCount 4 refreshes
                    // position 3.
                    selectedAdapter.notifyItemChanged(params.itemCount - 1)
                }
                // item updated
                2 -> {
                    val params = args as? ShortcutViewModel.ItemChangeParams ?: return@run
                    selectedAdapter.notifyItemChanged(params.itemIndex)
                    groupAdapter.notifyItemChanged(params.groupIndex)
                }
                // item deleted
                3 -> {
                    val params = args as? ShortcutViewModel.ItemChangeParams ?: return@run
                    // Removes the row and then refreshes itemCount rows from the removed index on.
                    // For example, itemIndex 1 and itemCount 3 remove row 1 and refresh rows 1 to
                    // 3.
                    selectedAdapter.notifyItemRemoved(params.itemIndex)
                    selectedAdapter.notifyItemRangeChanged(params.itemIndex, params.itemCount)
                    // A negative groupIndex means there is no group row to refresh.
                    if (params.groupIndex > -1) {
                        groupAdapter.notifyItemChanged(params.groupIndex)
                    }
                }
                4 -> {
                    groupAdapter.displayMode = editMode
                    // Passes displayMode as the payload, so the group rows can do a partial rebind
                    // instead of a full one.
                    groupAdapter.notifyItemRangeChanged(0, groupAdapter.groups.size, groupAdapter.displayMode)
                }
                else -> {}
            }
        }

        previewFragment?.run {
            // This `return` leaves onAcceptFromViewModel, so a hidden or detached preview ignores
            // every event.
            if (!isVisible) {
                return
            }
            when (event) {
                1 -> {
                    computeDragLayerBounds()
                    itemViewsManager.bindAllItems(previewType, viewModel.widget!!.shortcuts)
                    setItemsDraggable(viewModel.isEditMode())
                }
                5 -> {
                    setItemsDraggable(viewModel.isEditMode())
                    itemViewsManager.bindAllItems(previewType, viewModel.widget!!.shortcuts)
                }
                10 -> itemViewsManager.bindAllItems(
                    previewType,
                    viewModel.widget!!.shortcuts
                )
                7 -> {
                    // This is a hard cast, unlike the settings branch, so args must be an
                    // ItemChangeParams.
                    val params = args as ShortcutViewModel.ItemChangeParams
                    itemViewsManager.bindItemView(
                        params.itemCount - 1,
                        ShortcutPreviewItemViewsManager.getShortcutAt(params.itemCount - 1, viewModel.widget!!.shortcuts),
                        previewType
                    )
                }
                2 -> {
                    val params = args as ShortcutViewModel.ItemChangeParams
                    itemViewsManager.bindItemView(
                        params.itemIndex,
                        ShortcutPreviewItemViewsManager.getShortcutAt(params.itemIndex, viewModel.widget!!.shortcuts),
                        previewType
                    )
                }
                3 -> {
                    val params = args as ShortcutViewModel.ItemChangeParams
                    Log.i("ShortcutPreviewFragment", "onDeleteItem params $params")
                    // The range is inclusive, so after a delete at itemIndex 1 with itemCount 3,
                    // positions 1, 2 and 3 are rebound to their shifted shortcuts.
                    for (position in params.itemIndex..params.itemCount) {
                        itemViewsManager.bindItemView(
                            position,
                            ShortcutPreviewItemViewsManager.getShortcutAt(position, viewModel.widget!!.shortcuts),
                            previewType
                        )
                    }
                }
                else -> {}
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home button goes through the same back-stack logic as the back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // With settings and picker on the stack the count is 2, so the picker is popped. With only
        // the "setting" entry the activity finishes instead of popping to an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            finish()
        }
    }

}
