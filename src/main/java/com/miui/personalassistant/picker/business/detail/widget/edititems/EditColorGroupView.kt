/*
 * Lets the user choose one of several aligned colour groups. Each entry in the config is a named
 * variable with its own value list, and choosing index i writes values[i] of every entry to the
 * view at once. The selector depends on the mode (flow layout or recycler view) and on uiType (0
 * for the single-colour selector, any other value for the double one). Init observes the
 * selector's index and then loads the starting index from the cache, from the view's variables or
 * from the default. Every path ends in onDataChanged.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.AlignSelection
import app.colorpicker.CircleColorGroupPresenter
import app.colorpicker.DoubleColorFlowSelector
import app.colorpicker.DoubleColorGroupPresenter
import app.colorpicker.FlowColorGroupSelector
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.ColorGroupConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.views.FlowLayout
import com.miui.personalassistant.widget.edit.EditContainerTracker

class EditColorGroupView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    mamlView: MamlView?,
    cacheHelper: CacheHelper,
    private val mConfig: ColorGroupConfig,
    private var mIsOnlyOneMode: Boolean,
    private val lifecycleOwner: LifecycleOwner,
    private val trackParams: MutableMap<String, String>,
) : BasicEditItemView(mConfig, mEditRoot, mInflater, mamlView, cacheHelper) {
    /**
     * Default group index. It starts at 0, and the first load may replace it with the index that
     * matches the view's current variables.
     */
    private var defaultValue = 0
    private var selectColorGroup: AlignSelection? = null

    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        // When no selector view is found, no observer is attached and nothing is loaded.
        selectColorGroup?.let {
            it.getAlignIndex().observe(lifecycleOwner) { index -> onDataChanged(index, false, false) }
            updateDataChanged(isObserver = true, isUseDefault = false)
        }
    }

    private fun createView() {
        selectColorGroup = when {
            mIsOnlyOneMode -> when {
                mConfig.uiType == 0 ->
                    findViewById<FlowLayout>(R.id.flowLayout)?.let {
                        it.visibility = View.VISIBLE
                        FlowColorGroupSelector(it, mConfig)
                    }

                else -> findViewById<FlowLayout>(R.id.flowLayout)?.let {
                    it.visibility = View.VISIBLE
                    DoubleColorFlowSelector(it, mConfig)
                }
            }

            else -> {
                when {
                    mConfig.uiType == 0 ->
                        findViewById<RecyclerView>(R.id.recycler_view)?.let {
                            it.visibility = View.VISIBLE
                            CircleColorGroupPresenter(it, mConfig)
                        }

                    else -> findViewById<RecyclerView>(R.id.recycler_view)?.let {
                        it.visibility = View.VISIBLE
                        DoubleColorGroupPresenter(it, mConfig)
                    }
                }
            }
        }
    }

    /**
     * index must lie within every entry's values list, or the lookup throws. The selector is moved
     * only for the initial load or a reset. The whole index is cached as one unit rather than
     * per-variable strings.
     */
    fun onDataChanged(index: Int, isUseDefault: Boolean, isInitial: Boolean = false) {
        if (isInitial || isUseDefault) {
            selectColorGroup?.setAlignIndex(index)
        }
        mConfig.colors.indices.forEach { setMamlViewString(mConfig.colors[it].name, mConfig.colors[it].values[index]) }
        mCacheHelper?.saveColorGroup(mConfig, index)
        doTrack(index)
        Log.i(
            TAG,
            "onDataChanged---------->index=$index, isInitial=$isInitial, isUseDefault=$isUseDefault"
        )
    }

    /**
     * Reset uses defaultValue; otherwise a cached index wins. Without a cache, each entry's
     * current view string is looked up in its own values, and the entries must agree. Positions
     * [2,2] give 2; [2,1] give -2, which stays -2; [-1,3] give 3, because a leading -1 is
     * overwritten. Any negative result falls back to defaultValue.
     */
    private fun updateDataChanged(isObserver: Boolean = false, isUseDefault: Boolean = false) {
        if (mConfig.colors.isEmpty()) {
            Log.i(TAG, "have not any color group of var_config.xml!!")
            return
        }
        val index = (if (isUseDefault) defaultValue else {
            val colorGroup = mCacheHelper?.getColorGroup(mConfig.name)
            Log.i(TAG, "updateDataChanged cache=${colorGroup?.index}")
            colorGroup?.index ?: run {
                var result = -1
                for (config in mConfig.colors) {
                    val current = mMamlView?.getVariableString(config.name).let {
                        config.values.indexOf(it)
                    }
                    if (result == -1) {
                        result = current
                        // On the observer load, the first index that is found becomes the default
                        // even if later entries disagree.
                        if (isObserver && current >= 0) {
                            defaultValue = current
                            Log.i(TAG, "updateDataChanged: defaultValue=$defaultValue")
                        }
                    } else if (result != current) {
                        Log.i(TAG, "default color not match any color group of var_config.xml!! $result $current")
                        result = -2
                    }
                }
                result
            }
        }).let {
            if (it < 0) defaultValue else it
        }
        // The first load counts as initial, so it also sets the selector's index.
        onDataChanged(index, isUseDefault, isObserver)
    }

    override fun reset() {
        updateDataChanged(isUseDefault = true)
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_maml_edit_color
    }

    override fun printUsefulConfigInfo() {
        Log.i(
            TAG,
            "isOnlyOneMode=$mIsOnlyOneMode, ColorGroupConfig={uiType=${mConfig.uiType}, colors.size=${mConfig.colors.size}, colors=[${
                if (mConfig.colors.isNotEmpty()) mConfig.colors.map { colorConfig ->
                    if (colorConfig.values.isNotEmpty()) colorConfig.values.joinToString(", ") else ""
                }.joinToString(", ") else ""
            }]"
        )
    }

    override fun collectDefaultConfig() {
        // The default is fixed at the first group until the first load derives one from the view.
        defaultValue = 0
        Log.i(TAG, "collectDefaultValue: default=$defaultValue")
    }

    /**
     * The tracker receives the 1-based group index, so index 0 is reported as "1".
     */
    private fun doTrack(index: Int) {
        EditContainerTracker.addSelectedItemDataForApplyTracker(
            mConfig.name,
            (index + 1).toString(),
            trackParams
        )
    }

    override fun onScreenConfigurationChanged() {}

    override fun onUIModeChanged(isNightMode: Boolean) {
        // Falls back to colour 0 when the root view or its resources are missing.
        mTitle?.setTextColor(mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0)
    }

    companion object {
        // The align index observer's lambda as the split function classes call it.

        @JvmStatic
        fun dispatchColorSelected(view: EditColorGroupView, index: Int): Any {
            view.onDataChanged(index, false, false)
            return Unit
        }

        @JvmStatic
        fun dispatchLiveDataChange(function: (Any?) -> Any?, value: Any?) {
            function.invoke(value)
        }
    }
}
