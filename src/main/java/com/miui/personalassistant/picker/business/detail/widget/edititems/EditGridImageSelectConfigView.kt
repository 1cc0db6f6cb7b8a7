/*
 * Shows a grid of images for one MAML image setting and applies the picked image path to the MAML
 * view. The images come from the zip resource package at mResPath, and their paths come from the
 * config's values list. Init logs the config and records a default value, then builds a
 * GridImageSelector on the layout's recycler view and resolves the first selection. Later user
 * picks arrive through the selector's observed selection. A pick, the initial pass and reset all
 * go through onDataChanged, which writes the path into the variable named by the config, caches it
 * and records tracking.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.content.res.Configuration
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.ResourceManager
import com.miui.maml.component.MamlView
import com.miui.maml.util.ZipResourceLoader
import com.miui.maml.widget.edit.ImageSelectConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.widget.edit.EditContainerTracker
import app.colorpicker.GridImageSelector

class EditGridImageSelectConfigView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    mMamlView: MamlView?,
    cacheHelper: CacheHelper,
    private val mResPath: String,
    private val reEdit: Boolean = false,
    private val mConfig: ImageSelectConfig,
    private val lifecycleOwner: LifecycleOwner,
    private val trackParams: MutableMap<String, String>
) : BasicEditItemView(mConfig, mEditRoot, mInflater, mMamlView, cacheHelper) {
    /**
     * Starts as the first config value. The initial pass replaces it with the MAML view's own
     * variable when nothing is cached, so reset can go back to it.
     */
    private var defaultValue = ""
    private var gridImageList: GridImageSelector? = null

    init {
        printUsefulConfigInfo()
        when {
            // When either check fails, no grid is built and gridImageList stays null, so no
            // initial selection is loaded.
            mResPath.isEmpty() -> Log.e(TAG, "initViewAndData err: mResPath is empty.")
            mCacheHelper == null -> Log.e(TAG, "initViewAndData err: mCacheHelper is null.")
            else -> {
                // collectDefaultConfig must come first because the initial updateDataChanged may
                // overwrite defaultValue. createView must run before that pass so the grid exists
                // for it to select.
                collectDefaultConfig()
                createView()
                gridImageList?.run {
                    updateDataChanged(isInitial = true)
                }
            }
        }
    }

    private fun createView() {
        val resourceManager = ResourceManager(ZipResourceLoader(mResPath))
        val recyclerView: RecyclerView? = findViewById(R.id.recycler_view)
        if (recyclerView != null) {
            // If the layout has no recycler_view, the grid stays null and every later grid step is
            // skipped.
            gridImageList = GridImageSelector(recyclerView, mConfig, resourceManager, reEdit)
        }
        gridImageList?.apply {
            // Picks come in with isUseDefault and isInitial both false, so onDataChanged does not
            // move the adapter selection again. It only applies, caches and tracks the path.
            selection.observe(lifecycleOwner) { path: String ->
                onDataChanged(path, isUseDefault = false, isInitial = false)
            }
        }
    }

    /**
     * Reports a 1-based position in the config values. For example, with values [a, b, c], path b
     * gives "2". A null path or one not in the list gives "0".
     */
    private fun doTrack(path: String?) {
        with(EditContainerTracker) {
            addSelectedItemDataForApplyTracker(
                mConfig.name,
                (mConfig.values.indexOf(path) + 1).toString(), trackParams
            )
        }
    }

    /**
     * Only the initial pass and reset move the grid selection to match the path. If no grid item
     * has that path, the selection stays as it is.
     */
    private fun onDataChanged(path: String?, isUseDefault: Boolean, isInitial: Boolean = false) {
        if (isUseDefault || isInitial) {
            gridImageList?.let { list ->
                if (path != null) {
                    // Select the grid item that shows the given image path
                    val adapter = list.adapter
                    val index = adapter.items.indexOfFirst { it.path == path }
                    if (index > -1) {
                        adapter.select(index)
                    }
                }
            }
        }
        // A missing path (no default yet) leaves the variable and the cache as they are.
        path?.let {
            setMamlViewString(mConfig.name, it)
            mCacheHelper?.saveImagePath(mConfig, it)
        }
        doTrack(path)
        Log.i(
            TAG,
            "onDataChanged---------->path=$path, isInitial=$isInitial, isUseDefault=$isUseDefault"
        )
    }

    /**
     * Picks the value in this order: the default on reset, otherwise the cached path, then the
     * MAML variable, then the first config value. With no cache and a variable of "x.png" on the
     * initial pass, defaultValue becomes "x.png". An empty variable string is still applied but is
     * not kept as the default. An empty values list with no variable gives null.
     */
    private fun updateDataChanged(isInitial: Boolean = false, isUseDefault: Boolean = false) {
        val value: String? = if (isUseDefault) {
            defaultValue
        } else {
            val cache = mCacheHelper?.getImagePath(mConfig.name)
            Log.i(TAG, "updateDataChanged cache=$cache")
            if (cache == null) {
                val variableString = mMamlView?.getVariableString(mConfig.name)
                if (isInitial && !variableString.isNullOrEmpty()) {
                    defaultValue = variableString
                    Log.i(TAG, "updateDataChanged: defaultValue=${defaultValue}")
                }
                variableString ?: mConfig.values.firstOrNull()
            } else {
                cache
            }
        }
        onDataChanged(value, isUseDefault, isInitial)
    }

    override fun collectDefaultConfig() {
        // With no values the default is an empty string, not null, so reset still writes and
        // caches it.
        defaultValue = if (mConfig.values.isNotEmpty()) mConfig.values[0] else ""
        Log.i(TAG, "collectDefaultValue: default=${defaultValue}")
    }

    override fun getLayoutResId() = R.layout.pa_maml_edit_grid_image

    override fun onScreenConfigurationChanged() {
        // Columns are only re-laid out when not re-editing: 2 in portrait and 3 otherwise.
        if (gridImageList != null && !reEdit) {
            mRootView?.apply {
                val orientation = DeviceUtil2.getOrientation(context)
                gridImageList?.run {
                    layoutManager?.run {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) spanCount =
                            2
                        else spanCount = 3
                    }
                    // Setting the adapter again makes the recycler view drop and rebind its item
                    // views under the new span count.
                    recyclerView2.adapter = adapter
                }
            }
        }
    }

    override fun onUIModeChanged(isNightMode: Boolean) {
        // The colour is looked up again from the current resources, so the title follows the new
        // UI mode.
        mTitle?.setTextColor(mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0)
    }

    override fun printUsefulConfigInfo() {
        Log.i(
            TAG, "GridImageSelectConfig={" +
                    "width=${mConfig.width}" +
                    ", height=${mConfig.height}" +
                    ", uiType=${mConfig.uiType}" +
                    ", values=${mConfig.values.joinToString(", ")}" +
                    "}"
        )
    }

    /**
     * Goes through the use-default path, so the grid selection also moves back to the default
     * image.
     */
    override fun reset() = updateDataChanged(isUseDefault = true)

    companion object {
        // The grid selection observer's lambda as the split function classes call it.

        @JvmStatic
        fun onImagePathSelected(view: EditGridImageSelectConfigView, path: String): Any {
            view.onDataChanged(path, isUseDefault = false, isInitial = false)
            return Unit
        }
    }
}
