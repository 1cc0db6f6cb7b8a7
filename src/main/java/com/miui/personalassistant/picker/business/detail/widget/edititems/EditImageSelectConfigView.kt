/*
 * Builds an image-choice editor for one ImageSelectConfig of a MAML widget and keeps the chosen
 * image path in step with the MamlView and the cache. On construction it logs the config and stops
 * early if the resource path is empty or the cache helper is null. Otherwise it seeds a default
 * from the config's first value and builds either a flow-layout or a list selector, which loads
 * images through a ResourceManager over the zip at mResPath. The selector's LiveData text feeds
 * onDataChanged, which writes the path to the view variable, saves it in the cache and records
 * tracking. updateDataChanged picks the starting or reset path.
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
import com.miui.maml.widget.edit.ImageSelectConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.views.FlowLayout
import com.miui.personalassistant.widget.edit.EditContainerTracker
import app.colorpicker.FlowImageSelector
import app.colorpicker.LinearImageSelector
import app.colorpicker.TextSelection

class EditImageSelectConfigView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    view: MamlView?,
    cacheHelper: CacheHelper,

    private val mResPath: String,
    private val isOnlyOneEditConfig: Boolean,
    private val mConfig: ImageSelectConfig,
    private val lifecycleOwner: LifecycleOwner,
    private val trackParams: MutableMap<String, String>
) : BasicEditItemView(
    mConfig,
    mEditRoot,
    mInflater,
    view,
    cacheHelper
) {
    /**
     * Stays null if the chosen container is not in the layout, and then no initial value is
     * applied.
     */
    private var list: TextSelection? = null
    /**
     * Path restored by reset. It starts as the config's first value and is replaced on initial
     * load by a non-empty value already on the MamlView when nothing is cached.
     */
    private var defaultValue: String = ""

    init {
        initViewAndData()
    }

    private fun initViewAndData() {
        printUsefulConfigInfo()
        if (mResPath.isEmpty()) {
            Log.e(TAG, "initViewAndData err: mResPath is empty.")
            return
        }
        if (mCacheHelper == null) {
            Log.e(TAG, "initViewAndData err: mCacheHelper is null.")
            return
        }
        // The default must be set before updateDataChanged, which may overwrite it from the view.
        collectDefaultConfig()
        createView()
        if (list != null) {
            updateDataChanged(true)
        }
    }

    private fun createView() {
        val zipResourceLoader = ZipResourceLoader(mResPath)
        val resourceManager = ResourceManager(zipResourceLoader)
        // A single edit config uses the FlowLayout container; otherwise the RecyclerView is used.
        list = if (isOnlyOneEditConfig) {
            findViewById<FlowLayout>(R.id.flowLayout)?.apply {
                visibility = View.VISIBLE
            }?.run {
                FlowImageSelector(
                    this,
                    mConfig,
                    resourceManager
                )
            }
        } else {
            findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                visibility = View.VISIBLE
            }?.run {
                LinearImageSelector(
                    this,
                    mConfig,
                    resourceManager
                )
            }
        }
        // User picks arrive with isUseDefault false, so onDataChanged does not push the path back
        // through setText; null paths are ignored.
        list?.getText()?.observe(lifecycleOwner) { path ->
            onDataChanged(path ?: return@observe, isUseDefault = false, isInitial = false)
        }
    }

    private fun doTrack(value: String) {
        val deviceType = EditContainerTracker.deviceType
        // The tracked index is 1-based, so the first value reports "1"; a value not in
        // config.values gives -1 here, so "0" is reported.
        val index = mConfig.values.indexOf(value)
        val selIndex = index + 1
        EditContainerTracker.addSelectedItemDataForApplyTracker(
            mConfig.name,
            "${selIndex}",
            trackParams
        )
    }

    private fun onDataChanged(path: String, isUseDefault: Boolean, isInitial: Boolean = false) {
        // Only initial and reset calls push the path into the selector, because observed picks
        // already show it.
        if (isInitial || isUseDefault) {
            list?.setText(path)
        }
        setMamlViewString(mConfig.name, path)
        mCacheHelper?.saveImagePath(mConfig, path)
        doTrack(path)
        Log.i(
            TAG,
            "onDataChanged---------->path=$path, isInitial=$isInitial, isUseDefault=$isUseDefault"
        )
    }

    private fun updateDataChanged(isInitial: Boolean = false, isUseDefault: Boolean = false) {
        // Source order is the default on reset; otherwise the cached path, then the view's
        // variable, then the config's first value. For example, with no cache and a view variable
        // "a.png" on initial load, defaultValue becomes "a.png" and that path is applied.
        val initialValue: String? = if (isUseDefault) {
            defaultValue
        } else {
            val cache = mCacheHelper?.getImagePath(mConfig.name)
            Log.i(TAG, "updateDataChanged cache=$cache")
            if (cache == null) {
                val viewValue = mMamlView?.getVariableString(mConfig.name)
                if (isInitial && !viewValue.isNullOrEmpty()) {
                    defaultValue = viewValue
                    Log.i(TAG, "updateDataChanged: defaultValue=$defaultValue")
                }

                // A non-null but empty view value is still chosen here, then dropped by the length
                // check below, so nothing is applied.
                viewValue ?: mConfig.values.let {
                    if (it.isEmpty()) "" else it[0]
                }
            } else {
                cache
            }
        }
        // Null or empty values are never applied, so an empty config with no cache or view value
        // changes nothing.
        if ((initialValue?.length ?: 0) > 0) {
            onDataChanged(initialValue!!, isUseDefault, isInitial)
        }
    }

    override fun collectDefaultConfig() {
        defaultValue = mConfig.values.let { if (it.isEmpty()) "" else it[0] }
        Log.i(TAG, "collectDefaultValue: default=$defaultValue")
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_maml_edit_image
    }

    override fun onUIModeChanged(isNightMode: Boolean) {
        // Only the title colour is refreshed; it is read again from resources so it follows the
        // new mode, and a missing root view gives colour 0.
        mTitle?.apply {
            setTextColor(mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0)
        }
    }

    override fun onScreenConfigurationChanged() {}

    override fun printUsefulConfigInfo() {
        val isOnlyOneEditConfig = isOnlyOneEditConfig
        val width = mConfig.width
        val height = mConfig.height
        val uiType = mConfig.uiType
        val values = mConfig.values.joinToString(", ")
        StringBuilder("isOnlyOneEditConfig=$isOnlyOneEditConfig, ").apply {
            append("ImageSelectConfig=")
            append("{width=$width, height=$height, uiType=$uiType, values=")
            append("$values}")
        }.apply {
            Log.i(TAG, toString())
        }
    }

    override fun reset() {
        // Restores defaultValue through the selector, view, cache and tracking; an empty default
        // does nothing.
        updateDataChanged(isInitial = false, true)
    }

    companion object {
        /** The image list's pick, as the split function classes call it. */
        @JvmStatic
        fun onImagePathSelected(view: EditImageSelectConfigView, path: String?): Any {
            // Follows the same path as the LiveData observer: null is ignored, and Unit is
            // returned either way.
            view.onDataChanged(path ?: return Unit, isUseDefault = false, isInitial = false)
            return Unit
        }
    }
}
