/*
 * Edit item for a MAML MultiImageSelect config that keeps a selection vector of doubles, one per
 * config value, in step across the image selector, the MamlView variable, the CacheHelper and the
 * tracking params. Construction reads the defaults, builds either a FlowLayout adapter or a
 * RecyclerView controller, observes the selector's image data and then loads the initial
 * selection. Every change goes through onDataChanged. It writes back into the selector only for
 * the initial load or a reset, because user picks come from the selector itself. defaultValue must
 * be set before updateDataChanged runs, because both the fallback and reset copy it.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.miui.maml.ResourceManager
import com.miui.maml.component.MamlView
import com.miui.maml.util.ZipResourceLoader
import com.miui.maml.widget.edit.MultiImageSelect
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.views.FlowLayout

import app.colorpicker.EditPreviewHost
import app.colorpicker.MultiImageSelectAdapter
import app.colorpicker.MultiImageSelectController

class EditMultipleImageItemView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    mamlView: MamlView?,
    cacheHelper: CacheHelper,
    private val mConfig: MultiImageSelect,
    creatorMode: Boolean,
    private val mResPath: String,
    private val lifecycleOwner: LifecycleOwner,
    private val trackParams: MutableMap<String, String>
) : BasicEditItemView(mConfig, mEditRoot, mInflater, mamlView, cacheHelper) {
    /**
     * Stays null when initViewAndData returns early or the layout lacks the needed view; then no
     * observer is attached and no initial load happens.
     */
    private var selectMultiImage: EditPreviewHost? = null

    /**
     * Assigned only by collectDefaultConfig; its length is mConfig.values.size, and when non-empty
     * it holds at least one 1.0 after checkDefaultSelect.
     */
    private lateinit var defaultValue: DoubleArray

    /**
     * True selects the FlowLayout with MultiImageSelectAdapter; false selects the RecyclerView
     * with MultiImageSelectController.
     */
    private var mIsOnlyOneMode = false

    init {
        printUsefulConfigInfo()
        initViewAndData()
    }

    /**
     * Without a resource path or a cache helper the item gets no defaults, view or observer;
     * otherwise the defaults are collected first, since updateDataChanged may fall back to them.
     */
    private fun initViewAndData() {
        if (mResPath.isEmpty()) {
            Log.e(
                TAG,
                "initViewAndData err: mResPath is empty."
            )
            return
        }
        if (mCacheHelper == null) {
            Log.e(
                TAG,
                "initViewAndData err: mCacheHelper is null."
            )
            return
        }
        Log.e(
            TAG,
            "initViewAndData: mIsOnlyOneMode == $mIsOnlyOneMode"
        )
        collectDefaultConfig()
        createView()
        val selector = selectMultiImage
        if (selector != null) {
            // User selections arrive here with isInitial false, so they are not pushed back into
            // the selector that produced them; a null list is ignored.
            selector.getImageData().observe(lifecycleOwner) { selectList ->
                onDataChanged(selectList ?: return@observe, isUseDefault = false, isInitial = false)
            }
            // Initial load with isInitial true, so the restored selection is also shown in the
            // selector.
            updateDataChanged(
                isInitial = true,
                useDefault = false
            )
        }
    }

    /**
     * Stores the selected positions under the config name, e.g. [0.0, 1.0, 0.0, 1.0] gives "2,4".
     * A null array or an empty selection removes the key instead, so an earlier selection is not
     * reported.
     */
    private fun addTrack(doubleArray: DoubleArray?) {
        val params = trackParams
        val key = mConfig.name
        if (doubleArray == null) {
            Log.i(
                "EditContainerTracker",
                "addMultipleSelectedItemDataForApplyTracker : valueArray == null"
            )
            params.remove(key)
            return
        }
        // Track the 1-based positions of the selected items
        val selectedPositions = doubleArray.withIndex()
            .filter { it.value > 0.0 }
            .map { it.index + 1 }
        if (selectedPositions.isEmpty()) {
            params.remove(key)
            Log.i(
                "EditContainerTracker",
                "addMultipleSelectedItemDataForApplyTracker no selected item: params=$params"
            )
            return
        }
        val str = selectedPositions.joinToString(",")
        params[key] = str
        Log.i(
            "EditContainerTracker",
            "addMultipleSelectedItemDataForApplyTracker params=$params, str=$str"
        )
    }

    /**
     * Ensures the default selects something by changing the array in place: if no element is
     * exactly 1.0, the first becomes 1.0. For example [0.0, 0.0, 0.0] becomes [1.0, 0.0, 0.0] and
     * [0.0, 1.0] is unchanged; a value such as 0.5 does not count as selected.
     */
    private fun checkDefaultSelect(
        defValue: DoubleArray
    ) {
        if (defValue.isEmpty()) {
            return
        }
        var needAddDefSelect = true
        for (i in defValue) {
            if (i == 1.0) {
                needAddDefSelect = false
            }
        }
        if (needAddDefSelect) {
            defValue[0] = 1.0 // 塞一个
        }
    }

    /**
     * The ResourceManager reads the zip at mResPath and is handed to the selector so it can load
     * the images.
     */
    private fun createView() {
        val resourceManager = ResourceManager(ZipResourceLoader(mResPath))
        selectMultiImage = if (mIsOnlyOneMode) {
            val flowlayout: FlowLayout? = findViewById(R.id.flowLayout)
            if (flowlayout != null) {
                flowlayout.visibility = View.VISIBLE
                MultiImageSelectAdapter(
                    flowlayout,
                    mConfig,
                    resourceManager,
                )
            } else {
                null
            }
        } else {
            val mRecyclerView: RecyclerView? =
                findViewById(R.id.recycler_view)
            if (mRecyclerView != null) {
                mRecyclerView.visibility = View.VISIBLE
                MultiImageSelectController(
                    mRecyclerView,
                    mConfig,
                    resourceManager
                )
            } else {
                null
            }
        }
    }

    /**
     * Fans one selection out in order: to the selector (only when initial or default), the
     * MamlView list variable, the cache and the tracking params. The cache helper is non-null here
     * because initViewAndData returns before any load when it is missing.
     */
    private fun onDataChanged(
        selectList: DoubleArray,
        isUseDefault: Boolean,
        isInitial: Boolean = false
    ) {
        if (isInitial || isUseDefault) {
            selectMultiImage?.setValues(selectList)
        }
        setMamlViewList(
            mConfig.name, selectList
        )
        mCacheHelper!!.saveImageListPath(mConfig, selectList)
        addTrack(selectList)
        Log.i(
            TAG, "onDataChanged---------->${selectList.joinToString(", ")}" +
                    ", isInitial=" +
                    isInitial + ", isUseDefault=" +
                    isUseDefault
        )
    }

    /**
     * Picks the source in priority order: the defaults when useDefault is set; otherwise the cache
     * if its size matches the config values, then the MamlView variable if it is a DoubleArray of
     * that size, and finally the defaults. For example, with 3 config values a cached array of
     * length 2 is rejected. Each source is copied, so later in-place changes cannot alter the
     * cache array or defaultValue.
     */
    private fun updateDataChanged(isInitial: Boolean = false, useDefault: Boolean = false) {
        var newData = if (useDefault) {
            defaultValue.copyOf()
        } else {
            val cache = mCacheHelper!!.getImageListPath(mConfig.name)
            val s = cache?.let { list -> list.joinToString(", ") } ?: "null"
            Log.i(
                TAG, "updateDataChanged cache=$s"
            )
            if (cache != null && cache.size == mConfig.values.size) {
                cache.copyOf()
            } else {
                val value = mMamlView?.getVariableObject(mConfig.name)
                if (value is DoubleArray && value.size == mConfig.values.size) {
                    value.copyOf()
                } else {
                    defaultValue.copyOf()
                }
            }
        }
        onDataChanged(newData, isUseDefault = useDefault, isInitial = isInitial)
    }

    /**
     * Takes the MamlView variable when it is a DoubleArray of the config's size and otherwise uses
     * all zeros, then forces one selection. isDefaultSetFromMaml only records that the variable
     * existed, even if it was rejected by type or size, and is used only for logging.
     */
    public override fun collectDefaultConfig() {
        val value = mMamlView?.getVariableObject(
            mConfig.name,
        )
        val isDefaultSetFromMaml = value != null
        defaultValue = if (value is DoubleArray && value.size == mConfig.values.size) {
            value.copyOf()
        } else {
            DoubleArray(
                mConfig.values.size
            )
        }
        checkDefaultSelect(defaultValue)
        Log.i(
            TAG,
            "collectDefaultValue: mConfig.name=${mConfig.name}" +
                    ", isDefaultFromMaml=" +
                    isDefaultSetFromMaml + ", default=" +
                    defaultValue.joinToString(", ")
        )
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_maml_edit_image
    }

    override fun onScreenConfigurationChanged() {
        selectMultiImage?.onScreenConfigurationChanged()
    }

    /**
     * Re-reads the title color for the new mode, using 0 when there is no root view, and then
     * tells the selector to clear its images.
     */
    override fun onUIModeChanged(isNightMode: Boolean) {
        mTitle?.let {
            val context = mRootView?.resources
            it.setTextColor(context?.getColor(R.color.pa_edit_item_title_color) ?: 0)
        }
        selectMultiImage?.clearImage()
    }

    /**
     * Logging only; null subtitle entries are shown as a placeholder.
     */
    override fun printUsefulConfigInfo() {
        var subLayoutStr = ""
        val subtitleList = mConfig.subtitleList
        if (subtitleList != null && subtitleList.isNotEmpty()) {
            subLayoutStr = subtitleList.map {
                if (it == null) "{- -}" else "{subtitle=${it.subtitle}" +
                        ", titleMap=${it.titleMap}" +
                        ", value=${it.value}" +
                        ", valueDark=${it.valueDark}}"
            }
                .toString()
        }
        Log.i(
            TAG,
            "MultiImageSelect={width=" +
                    mConfig.width + ", height=" +
                    mConfig.height + ", shapeType=" +
                    mConfig.shapeType + ", single=" +
                    mConfig.single + ", uiType=" +
                    mConfig.uiType + ", values=" +
                    mConfig.values + "}" + " sub=" + subLayoutStr
        )
    }

    /**
     * Restores the default selection; useDefault also pushes it into the selector, then to MAML,
     * the cache and tracking.
     */
    override fun reset() {
        updateDataChanged(isInitial = false, useDefault = true)
    }

    companion object {
        // The selector observer's lambda as the split function classes call it.

        @JvmStatic
        fun dispatchSelectListChanged(view: EditMultipleImageItemView, selectList: DoubleArray): Any {
            view.onDataChanged(selectList, isUseDefault = false, isInitial = false)
            return Unit
        }

        @JvmStatic
        fun invokeCallback(function: (Any?) -> Any?, value: Any?) {
            function.invoke(value)
        }
    }
}
