/*
 * Hosts a shortcut-settings screen that reads recommended shortcuts from the launching intent into
 * its view model, attaches one settings fragment tagged "setting" when onCtaAgree runs, and relays
 * numbered view model events to that fragment's adapters. It switches the decor background between
 * transparent in preview mode and a surface color in normal mode. It also applies a blurred
 * background to a card owned by the assistant overlay window on resume and clears it on pause.
 * isCardShown links onResume and onPause, so the card background is rebuilt only after it was
 * cleared.
 */
package com.miui.personalassistant.service.prinorix.page

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.ViewGroup
import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.device.PAContextThemeWrapper
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.core.blur.BlurManager
import com.miui.personalassistant.service.prinorix.page.PrinoRixViewModel.ChangeInfo
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.ToastUtils

@ViewModelSetting(enable = true)
class PrinoRixActivity : WidgetPreviewMVVMActivity<PrinoRixViewModel>() {
    /**
     * Set true by updateCardBackground and reset in onPause, so onResume reapplies the card
     * background only after a pause has cleared it.
     */
    var isCardShown = false

    /**
     * Assigned in onCtaAgree; every view model event in onAcceptFromViewModel is dropped while it
     * is null.
     */
    var settingFragment: PrinoRixSettingFragment? = null

    override fun createContentView(savedInstanceState: Bundle?) {
        super.createContentView(savedInstanceState)
        val extras = intent.extras
        // Missing extras or a missing key give null or "", and isEmpty skips both, leaving the
        // view model's list unchanged.
        val recommendShortcutStr = extras?.getString("recommend_shortcuts", "")
        if (!TextUtils.isEmpty(recommendShortcutStr)) {
            // The TypeToken subclass keeps the List<Shortcut> generic type at runtime, so Gson
            // builds Shortcut objects rather than maps.
            val recommendShortcuts: List<Shortcut> = Gson().fromJson(
                recommendShortcutStr,
                ShortcutListTypeToken().type
            )
            mViewModel.recommendShortcuts = recommendShortcuts
        }
        // A non-null bundle means the activity is being recreated, so the view model is told this
        // is not the first load and the card background is restored at once.
        if (savedInstanceState != null) {
            mViewModel.isFirstLoad = false
            updateCardBackground()
        }
    }

    override fun startAnimationWhenEnter(): Boolean {
        return false
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        // Preview mode shows a transparent decor and reapplies the card background that shows
        // through it.
        setDecorBackgroundColor(Color.TRANSPARENT)
        updateCardBackground()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setDecorBackgroundColor(getColor(R.color.pa_miuix_surface_low))
    }

    /**
     * Dispatches on the numeric event id sent by the view model; ids without a branch are ignored.
     */
    override fun onAcceptFromViewModel(id: Int, data: Any?) {
        when (id) {
            // Full refresh: the selected list is rebound only when something is selected, with
            // editStatus 1 in edit mode, 0 otherwise and a limit of 4. The groups are then
            // rebuilt, and drag is enabled only in edit mode.
            1 -> if (settingFragment != null) {
                if (!settingFragment!!.viewModel.selectedShortcuts.isEmpty()) {
                    settingFragment!!.selectedAdapter.apply {
                        shortcuts = settingFragment!!.viewModel.selectedShortcuts
                        editStatus = if (settingFragment!!.viewModel.isEditMode) 1 else 0
                        limit = 4
                        notifyDataSetChanged()
                    }
                }
                val groups = settingFragment!!.viewModel.groupShortcuts
                if (groups != null) {
                    settingFragment!!.groupAdapter.updateGroups(
                        settingFragment!!.getEditSpanCount(),
                        groups
                    )
                }
                settingFragment!!.dragCallback.longPressDragEnabled =
                    settingFragment!!.viewModel.isEditMode
            }

            // A single shortcut changed, so only its row in the selected list and its row in the
            // group list are redrawn.
            2 -> if (data is ChangeInfo && settingFragment != null) {
                settingFragment!!.selectedAdapter.notifyItemChanged(data.selectedPosition)
                settingFragment!!.groupAdapter.notifyItemChanged(data.groupPosition)
            }

            // For a removal, the rows from the removed position onward are rebound for data.count
            // items so their positions stay current. A groupPosition below 0 means no group row
            // needs redrawing.
            3 -> if (data is ChangeInfo && settingFragment != null) {
                settingFragment!!.selectedAdapter.notifyItemRemoved(data.selectedPosition)
                settingFragment!!.selectedAdapter.notifyItemRangeChanged(
                    data.selectedPosition,
                    data.count
                )
                if (data.groupPosition > -1) {
                    settingFragment!!.groupAdapter.notifyItemChanged(data.groupPosition)
                }
            }

            // Redraws the selected list with its current data and rebuilds the groups when they
            // exist.
            10 -> if (settingFragment != null) {
                settingFragment!!.selectedAdapter.notifyDataSetChanged()
                val groups = settingFragment!!.viewModel.groupShortcuts
                if (groups != null) {
                    settingFragment!!.groupAdapter.updateGroups(
                        settingFragment!!.getEditSpanCount(),
                        groups
                    )
                }
            }

            // The span count is used both as the new displayMode and as the payload for a partial
            // rebind of every group row.
            4 -> if (settingFragment != null) {
                val spanCount = settingFragment!!.getEditSpanCount()
                settingFragment!!.groupAdapter.displayMode = spanCount
                settingFragment!!.groupAdapter.notifyItemRangeChanged(
                    0,
                    settingFragment!!.groupAdapter.groups.size,
                    spanCount
                )
            }

            5 -> if (settingFragment != null) {
                // The cast throws if data is not a Boolean; this edit flag then drives the edit
                // button, drag and both adapters.
                val editMode = data as Boolean
                settingFragment!!.updateEditButton()
                settingFragment!!.dragCallback.longPressDragEnabled = editMode
                settingFragment!!.selectedAdapter.apply {
                    shortcuts = settingFragment!!.viewModel.selectedShortcuts
                    editStatus = if (settingFragment!!.viewModel.isEditMode) 1 else 0
                    limit = 4
                    notifyDataSetChanged()
                }
                // Unlike id 1, groupShortcuts is asserted non-null here, so a null value crashes.
                settingFragment!!.groupAdapter.updateGroups(
                    settingFragment!!.getEditSpanCount(),
                    settingFragment!!.viewModel.groupShortcuts!!
                )
            }

            // Shows the limit message with 4 filled in, matching the limit set on the selected
            // adapter.
            6 -> if (settingFragment != null) ToastUtils.showToast(
                settingFragment!!.context,
                settingFragment!!.getString(
                    R.string.pa_shortcut_add_limit,
                    4
                )
            )
        }
    }

    override fun onBackPressed() {
        // The settings fragment is itself on the back stack, so with a single entry, back finishes
        // the activity instead of popping to an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onCtaAgree() {
        super.onCtaAgree()

        if (!isPreviewMode) {
            setDecorBackgroundColor(getColor(R.color.pa_miuix_surface_low))
        }
        // Reusing the fragment found by tag keeps a recreated activity from stacking a second
        // settings fragment.
        if (supportFragmentManager.findFragmentByTag("setting") != null) {
            settingFragment =
                supportFragmentManager.findFragmentByTag("setting") as PrinoRixSettingFragment
        } else {
            settingFragment = PrinoRixSettingFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.content_container, settingFragment!!, "setting")
                .addToBackStack("setting")
                .commit()
        }
        setContentContainerRadius(resources.getDimension(R.dimen.dp_14))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "exit PrinoRixActivity")
        // A null at any step of this chain skips the cleanup when the overlay, its views or the
        // controller are absent.
        val controller =
            AssistantOverlayWindow.getInstance()?.contentView2?.getScrollView()?.prinoRixController
        if (controller != null) {
            val card = controller.card
            // Only a card flagged by updateCardBackground is cleared, and the flag is reset so the
            // next resume can apply the blur again.
            if (card != null && card.isBlurApplied) {
                val container = card.cardContainer
                if (container != null) {
                    container.background = null
                    BlurManager.clearContainerBlur(container)
                    card.isBlurApplied = false
                }
            }
        }
        isCardShown = false
    }

    override fun onResume() {
        // Skips rebuilding when the background is already applied, as after createContentView
        // restored it on recreation.
        if (!isCardShown) {
            updateCardBackground()
        }
        super.onResume()
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        setDecorBackgroundColor(getColor(R.color.pa_miuix_surface_low))
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        setDecorBackgroundColor(Color.TRANSPARENT)
    }

    fun updateCardBackground() {
        Log.i(TAG, "enter PrinoRixActivity")
        val controller =
            AssistantOverlayWindow.getInstance()?.contentView2?.getScrollView()?.prinoRixController
        if (controller != null) {
            val card = controller.card
            // Background and blur are applied only on large screens, but isCardShown is still set
            // true on other screens.
            if (card != null && DeviceUtils.isLargeScreen) {
                val container = card.cardContainer
                if (container != null) {
                    container.background =
                        card.context.getDrawable(R.drawable.pa_top_shortcut_large_mode_bg)
                    BlurManager.setWidgetContainerBlur(container)
                    val overlayWindow = AssistantOverlayWindow.getInstance()
                    if (overlayWindow != null && overlayWindow.context is PAContextThemeWrapper) {
                        // The blur observer's refresh is posted 150 ms later on the card's root view
                        // rather than run immediately.
                        card.rootView
                            .postDelayed(
                                { BlurManager.onChange(true) },
                                150L
                            )
                    }
                    // Recording the blur on the card tells onPause that it must remove it.
                    card.isBlurApplied = true
                }
            }
        }
        isCardShown = true
    }

    /**
     * Colors the decor view's first child rather than the window background, so the decor view
     * must have at least one child.
     */
    fun setDecorBackgroundColor(color: Int) {
        val decorView = window.decorView as ViewGroup
        decorView.getChildAt(0).setBackgroundColor(color)
    }

    companion object {
        private const val TAG = "PrinoRixActivity"
    }
}
