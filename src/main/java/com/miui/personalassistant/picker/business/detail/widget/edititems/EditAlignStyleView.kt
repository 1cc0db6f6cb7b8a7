/*
 * Edit item that picks an alignment style by index from a RecyclerView-backed AlignStyleSelector.
 * On construction it logs its config, records the default and builds the selector. It then pushes
 * a starting index taken from the cache, else the MamlView's current variable, else the config
 * default. Both selector changes and reset go through onDataChanged. That method writes the index
 * to the MamlView variable named by mConfig.name, saves it in CacheHelper and records it for the
 * apply tracker.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.AlignStyleSelector
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.AlignStyleConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.widget.edit.EditContainerTracker

class EditAlignStyleView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    view: MamlView?,
    cacheHelper: CacheHelper,
    private val mConfig: AlignStyleConfig,
    private val lifecycleOwner: LifecycleOwner,
    private val trackParams: MutableMap<String, String>
) : BasicEditItemView(mConfig, mEditRoot, mInflater, view, cacheHelper) {
    private var defaultValue : Int = 0
    private var align: AlignStyleSelector? = null

    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        // If the layout has no recycler, no starting value is written to the preview or the cache.
        if (align != null) updateDataChanged(true)
    }

    private fun createView() {
        findViewById<RecyclerView>(R.id.recycler_view)?.let {
            align =
                AlignStyleSelector(it,mConfig)

            // While the owner is at least started, this also fires for values that onDataChanged
            // sets itself. That index is then written a second time, but this pass skips the
            // selector update.
            align!!.indexLiveData.observe(lifecycleOwner, Observer { index -> onDataChanged(index, false, false) })
        }
    }

    private fun doTrack(index:Int) {
        // The tracker gets a 1-based position, so index 0 is recorded as "1".
        EditContainerTracker.addSelectedItemDataForApplyTracker(mConfig.name, (index + 1).toString(),trackParams)
    }

    fun onDataChanged(index: Int,isUseDefault:Boolean,isInitial:Boolean = false) {
        // Only initial and default values move the selector; user picks already show there.
        if (isInitial || isUseDefault)
            align?.apply {
                adapter.apply {
                    // Index -1 or the current selection leaves the selector untouched.
                    if (index > -1 && index != selectedIndex) {
                        notifyDataSetChanged()
                        selectedIndex = index
                        indexLiveData.value = index
                    }
                }
            }

        // Runs on every call, even when the selector was not updated.
        setMamlViewInt(mConfig.name,index)
        mCacheHelper?.saveAlignStyle(mConfig, index)
        doTrack(index)
        Log.i(TAG, "onDataChanged---------->index=$index, isInitial=$isInitial, isUseDefault=$isUseDefault")
    }

    private fun updateDataChanged(isInitial: Boolean = false, isUseDefault:Boolean = false) {
        val default = mConfig.def
        // Reset uses defaultValue. Otherwise a cached index such as 2 wins; with no cache, a
        // MamlView value of 1.0 gives 1; failing both, mConfig.def is used.
        val value = if (isUseDefault)
            defaultValue
        else
            (mCacheHelper?.getAlignStyle(mConfig.name)).apply { Log.i(TAG, "updateDataChanged cache=$this") }
                ?: (mMamlView?.getVariableNumber(mConfig.name)?.toInt() ?: default)


        onDataChanged(value, isUseDefault,isInitial)
    }

    override fun collectDefaultConfig() {
        defaultValue = mConfig.def
        Log.i(TAG, "collectDefaultValue: default=${defaultValue}")
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_maml_edit_align
    }

    override fun onScreenConfigurationChanged() {}

    override fun onUIModeChanged(night: Boolean) {
        // Reloads the title colour from resources so it follows the night mode; falls back to 0,
        // which is transparent, when there is no root view.
        mTitle?.setTextColor(mRootView?.run { resources }?.getColor(R.color.pa_edit_item_title_color) ?: 0)
    }

    override fun printUsefulConfigInfo() {
        val info = "AlignStyleConfig={def=${mConfig.def}, from=${mConfig.from}, to=${mConfig.to}" +
                "}"
        Log.i(TAG, info)
    }

    override fun reset() {
        // Passing isUseDefault moves the selector to the default and writes it everywhere, the
        // same as a user pick.
        updateDataChanged(false,true)
    }

    companion object {
        // The index observer's lambda as the split function classes call it.

        @JvmStatic
        fun relayDataChanged(view: EditAlignStyleView, index: Int): Any {
            // The same call the index observer in createView makes.
            view.onDataChanged(index, false, false)
            return Unit
        }

        @JvmStatic
        fun relayCreateViewAdapterCallback(function: (Any?) -> Any?, value: Any?) {
            function.invoke(value)
        }
    }
}
