/*
 * Shows a grid of stickers for picking one from a maml resource package. onCreate picks up the
 * host activity's view model and records the current orientation. onViewCreated reads the
 * arguments, opens a ResourceManager over the zip at resPath, wires up the buttons and binds a
 * StickerListAdapter to the data list. updateGridLayout derives the column count and list margins
 * from type, preview mode and orientation, and runs again on every orientation change. Corner
 * radii follow the fold state only when the host is EditMamlActivity, and the ResourceManager is
 * finished when the view is destroyed.
 */
package com.miui.personalassistant.maml.edit

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.state.CardStateViewModel
import com.miui.maml.ResourceManager
import com.miui.maml.util.ZipResourceLoader
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.maml.edit.data.SelectStickersData
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerLayoutHelper
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DeviceUtil2
import editviewmodel.EditMamlViewModel
import miuix.smooth.SmoothFrameLayout2
import sticker.picker.StickerListAdapter

@ContentView(R.layout.pa_edit_maml_stickers_select)
class MamlSelectStickersFragment : BasicFragment() {

    companion object {
        var sSpanCache: Int = -1
    }

    private var closeButton: ImageView? = null
    private var finishButton: ImageView? = null
    private var titleView: TextView? = null
    private var stickersList: RecyclerView? = null
    private lateinit var dataList: MutableList<SelectStickersData>
    private lateinit var mSmoothBody: SmoothFrameLayout2
    private lateinit var mRootView: ConstraintLayout
    private lateinit var mLayoutManager: GridLayoutManager
    lateinit var resMgr: ResourceManager
    var viewHeight = 0

    var viewWidth = 0
    var isPreview = false
    var viewModel: BasicViewModel? = null
    private val logTag = "MamlSelectStickersFragment"
    /**
     * Index of the preselected sticker, passed to the adapter. It is -1 only until onViewCreated
     * reads it; after that, a missing key gives 0.
     */
    var selectIndex = -1
    var resPath = ""
    var title = ""
    /**
     * Holds a Configuration orientation value, where 1 is portrait and 2 is landscape.
     */
    var orientation1 = 1
    var type = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, resMgr stays uninitialized, which is why onDestroyView checks it
        // before finishing it.
        arguments?.let {
            resPath = it.getString("mResPath") ?: ""
            title = it.getString("title") ?: ""
            // Missing int keys read as 0, so selectIndex, type and the view sizes all default to
            // 0.
            selectIndex = it.getInt("selectIndex")
            type = it.getInt("type")
            it.getInt("high")
            viewHeight = it.getInt("viewHeight")
            viewWidth = it.getInt("viewWidth")
            @Suppress("UNCHECKED_CAST")
            dataList = it.getSerializable("data") as MutableList<SelectStickersData>
            isPreview = it.getBoolean("isPreview")
            val loader = ZipResourceLoader(resPath)
            // Opened for each view and released in onDestroyView with finish(false).
            resMgr = ResourceManager(loader)
        }
        closeButton = mContentView?.findViewById(R.id.iv_close)
        finishButton = mContentView?.findViewById(R.id.iv_select)
        titleView = mContentView?.findViewById(R.id.tv_title)
        stickersList = mContentView?.findViewById(R.id.rv_list)
        mSmoothBody = view.requireViewById(R.id.picker_fragment_smooth_body)
        mRootView = view.requireViewById(R.id.sticker_root)
        titleView?.text = title
        closeButton?.setOnClickListener(BackPressClickListener(this))
        stickersList?.let {
            // The span of 1 is a placeholder. mLayoutManager must exist before updateGridLayout
            // sets the real count.
            mLayoutManager = GridLayoutManager(context, 1)
            updateGridLayout()
            it.layoutManager = mLayoutManager
            val adapter = StickerListAdapter(
                requireContext(), dataList,
                viewHeight, viewWidth, selectIndex, resMgr
            )
            it.adapter = adapter
            adapter.indexListener = StickerIndexListener(this)
        }
        finishButton?.setOnClickListener(StickerSelectClickListener(this, 0))
        // Stored so the night-mode refresh can reapply the same corner layout.
        isNormalScreen = !DeviceUtil2.isLargeScreen()
        applyFoldLayout(isNormalScreen)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::resMgr.isInitialized) {
            resMgr.finish(false)
        }
    }

    override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNightMode)
        stickersList?.let {
            // Setting the same adapter again makes RecyclerView discard its item views and bind
            // them anew, so they pick up the new mode's resources.
            it.adapter = it.adapter
        }
        // Colors and icons are looked up again from resources so that they resolve for the new
        // night mode.
        mRootView.setBackgroundColor(resources.getColor(R.color.pa_edit_maml_bg, null))
        closeButton?.setImageResource(R.drawable.pa_ic_edit_maml_close)
        titleView?.setTextColor(
            resources.getColor(
                R.color.pa_text_color_light_black_80_night_white_90, null
            )
        )
        finishButton?.setImageResource(R.drawable.pa_ic_edit_maml_finish)
        applyFoldLayout(isNormalScreen)
    }

    override fun resizeUIWhenFoldStatusChange(isNormalScreen: Boolean) {
        super.resizeUIWhenFoldStatusChange(isNormalScreen)
        applyFoldLayout(isNormalScreen)
    }

    private fun updateGridLayout() {
        // In portrait or preview, type 10 gets 2 columns and type 20 gets 3; otherwise both get 4.
        // Any other type always gets 2. For example, type 20 with orientation1 = 2 and no preview
        // gives 4 columns. An undefined orientation of 0 also counts as landscape.
        val spanCount = when (type) {
            10 -> {
                if (isPreview || orientation1 == 1) {
                    2  // 竖屏固定2列
                } else {
                    4  // 横屏固定4列
                }
            }

            20 -> {
                if (isPreview || orientation1 == 1) {
                    3  // 竖屏固定3列
                } else {
                    4  // 横屏保持4列
                }
            }

            else -> 2
        }

        mLayoutManager.setSpanCount(spanCount)
        // Only type 20 on a large screen, outside preview and in landscape, gets horizontal
        // margins. Every other case resets both margins to 0.
        if (DeviceUtil2.isLargeScreen() && !isPreview && orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
            if (type == 20) {
                val horizontalMargin = resources.getDimensionPixelSize(
                    R.dimen.pa_edit_maml_stickers_rv_margin_horizon
                )
                setMarginPixels(horizontalMargin, horizontalMargin, stickersList)
            } else {
                setMarginPixels(0, 0, stickersList)
            }
        } else {
            setMarginPixels(0, 0, stickersList)
        }
    }

    override fun onScreenOrientationChange(orientation: Int) {
        super.onScreenOrientationChange(orientation)
        // Kept so that later layout passes use the latest orientation, and the grid is then
        // recalculated at once.
        orientation1 = orientation
        updateGridLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        // Any host other than these two leaves viewModel null.
        if (activity is PickerHomeActivity) {
            viewModel = ViewModelProvider(activity)[CardStateViewModel::class.java]
        } else if (activity is EditMamlActivity) {
            viewModel = ViewModelProvider(activity)[EditMamlViewModel::class.java]
        }
        // Set here, before onViewCreated first calls updateGridLayout.
        orientation1 = resources.configuration.orientation
    }

    private fun applyFoldLayout(isNormalScreen: Boolean) {
        // Any other host leaves the corner radii unchanged.
        when (activity) {
            is EditMamlActivity -> {
                PickerLayoutHelper.setLayoutCornerRadii(
                    mSmoothBody, isNormalScreen,
                    PickerViewUtils.isHyperMaterialSupported(requireContext())
                )
            }
        }
    }

    private fun setMarginPixels(start: Int, end: Int, view: View?) {
        // A value of -1 leaves that side untouched. A null view, or -1 for both sides, makes the
        // call a no-op.
        if (view != null && (start != -1 || end != -1)) {
            try {
                val layoutParams = view.layoutParams
                if (layoutParams == null) {
                    Log.e(logTag, "setMarginPixels failed, LayoutParams is null")
                    return
                }
                var isChangeMargin = false
                val marginLayoutParams: ViewGroup.MarginLayoutParams =
                    if (layoutParams !is ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams(layoutParams)
                    } else {
                        view.layoutParams as ViewGroup.MarginLayoutParams
                    }
                if (start != -1) {
                    if (start != marginLayoutParams.marginStart) {
                        marginLayoutParams.setMarginStart(start)
                        isChangeMargin = true
                    }
                }
                if (end != -1) {
                    if (end != marginLayoutParams.marginEnd) {
                        marginLayoutParams.setMarginEnd(end)
                        isChangeMargin = true
                    }
                }
                // Params are reassigned only on a real change, which avoids a layout request when
                // the margins already match.
                if (isChangeMargin) {
                    view.layoutParams = marginLayoutParams
                    return
                }
                return
            } catch (e: Exception) {
                Log.e(logTag, "setMarginPixels failed, error: $e")
                return
            }
        }
    }
}
