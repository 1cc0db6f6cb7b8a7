/*
 * Lets the user pick one colour for a single named variable of a MamlView widget, and pushes each
 * choice into the view, the cache and the apply tracker. Construction runs in a fixed order: it
 * logs the config, takes the default from the first configured value, builds the picker, and then,
 * only if a picker was built, loads the starting colour and subscribes to the cached colour. Picks
 * from the picker, cached-colour updates and reset all end in onDataChanged. That method
 * normalises the string to a "#" form before writing it anywhere.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.graphics.Color
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ColorPickerSelector
import app.colorpicker.ColorSelection
import app.colorpicker.FlowColorPicker
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.ColorConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.views.FlowLayout
import com.miui.personalassistant.widget.edit.EditContainerTracker

class EditColorConfigView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    mamlView: MamlView?,
    cacheHelper: CacheHelper,
    private val mConfig: ColorConfig,
    private var mIsOnlyOneMode: Boolean,
    private val lifecycleOwner: LifecycleOwner,
    private val trackParams: MutableMap<String, String>,
) : BasicEditItemView(mConfig, mEditRoot, mInflater, mamlView, cacheHelper) {
    /**
     * The normalised first configured colour, or "" when there is none or it does not parse; the
     * first load may replace it with the view's current value.
     */
    private var defaultValue: String = ""
    private var list: ColorSelection? = null

    /**
     * collectDefaultConfig must run before updateDataChanged because the load falls back to
     * defaultValue, and createView must run before the null check on list. If no picker view is
     * found, nothing is loaded or observed.
     */
    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        if (list != null) {
            updateDataChanged(isObserver = true, isUseDefault = false)
        }
    }

    /**
     * Adds a leading "#" when the string has none and returns "" when Color.parseColor rejects the
     * result, so "ff0000ff" becomes "#ff0000ff". A string that already contains "#" anywhere is
     * passed to the parse unchanged.
     */
    private fun checkColorString(colorStr: String): String {
        if (colorStr.isNullOrEmpty()) return ""
        var realString = colorStr
        if (!realString.contains("#")) {
            realString = "#$realString"
        }
        try {
            Color.parseColor(realString)
        } catch (e: Exception) {
            Log.e(TAG, "checkColorString: err: $e")
            return ""
        }
        return realString
    }

    /**
     * Empty or unparsable input returns before any side effect. The picker's selection is moved
     * only for the initial load, a reset or a forced update, so a pick made in the picker leaves
     * the selection as it is. The variable is then written, saved to the cache and tracked.
     */
    fun onDataChanged(
        colorStr: String?,
        isUseDefault: Boolean,
        isInitial: Boolean = false,
        isForceUpdateList: Boolean = false
    ) {
        Log.i(
            TAG,
            "onDataChanged start. colorStr=$colorStr, isInitial=$isInitial, isUseDefault=$isUseDefault, isForceUpdateList=$isForceUpdateList"
        )
        if (colorStr.isNullOrEmpty()) {
            Log.e(
                TAG,
                "onDataChanged err: colorStr is null or empty. , isInitial=$isInitial, isUseDefault=$isUseDefault, isForceUpdateList=$isForceUpdateList"
            )
            return
        }
        val colorStrReal = checkColorString(colorStr)
        Log.i(TAG, "onDataChanged. after checkColorString colorStrReal=$colorStrReal")
        if (colorStrReal.isNullOrEmpty()) {
            Log.e(TAG, "onDataChanged err: colorStrReal is unavailable.")
            return
        }
        if (isInitial || isUseDefault || isForceUpdateList) {
            list?.setSelectedColor(colorStrReal)
        }
        setMamlViewString(mConfig.name, colorStrReal)
        mCacheHelper?.saveColorConfig(Pair.create(mConfig.name, colorStrReal))
        doTrack(colorStrReal)
        Log.i(TAG, "onDataChanged---------->colorStr=$colorStr, colorStrReal=$colorStrReal, isInitial=$isInitial, isUseDefault=$isUseDefault")
    }

    /**
     * Picks the colour source. Reset uses defaultValue; otherwise a non-empty cached value wins,
     * then the view's current variable, then defaultValue. On the observer load, a non-empty view
     * value with no cache becomes the new defaultValue, so later resets return to the widget's own
     * starting colour.
     */
    private fun updateDataChanged(isObserver: Boolean = false, isUseDefault: Boolean = false) {
        // With no configured colours, nothing is written, cached or observed.
        if (mConfig.values.isEmpty()) {
            Log.i(TAG, "have not any color group of var_config.xml!!")
            return
        }
        val cacheColorConfig = mCacheHelper?.getColorConfig(mConfig.name)
        var result = mMamlView?.getVariableString(mConfig.name)
        var from = "mamlView"
        if (isUseDefault) {
            result = defaultValue
            from = "default"
        } else {
            Log.i(TAG, "updateDataChanged cache=$cacheColorConfig")
            val cache = cacheColorConfig?.value
            if (cache.isNullOrEmpty()) {
                if (result.isNullOrEmpty()) {
                    result = defaultValue
                    from = "else default"
                } else {
                    if (isObserver) {
                        defaultValue = result
                        Log.i(TAG, "updateDataChanged: defaultValue=$defaultValue")
                    }
                }
            } else {
                result = cacheColorConfig?.value!!
                from = "cache"
            }

        }
        Log.i(TAG, "updateDataChanged initColorStr result=$result, from=$from")
        if (isObserver) {
            Log.i(TAG, "updateDataChanged observe savedColor once.")
            // The observer is attached only in observer mode, which only init uses. It forces a
            // list update, so a changed cached colour also moves the picker's selection.
            cacheColorConfig?.observe(lifecycleOwner) { savedColor ->
                onDataChanged(savedColor, false, false, true)
            }
        }
        // The first load counts as initial, so it sets the picker's selection too.
        onDataChanged(result, isUseDefault, isInitial = isObserver)
    }

    override fun reset() {
        updateDataChanged(isUseDefault = true)
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_maml_edit_color
    }

    private fun createView() {
        // Only-one mode uses the flow layout; otherwise the recycler view is used. Each is made
        // visible only when it is found.
        list = when {
            mIsOnlyOneMode -> {
                findViewById<FlowLayout>(R.id.flowLayout)?.let {
                    it.visibility = View.VISIBLE
                    FlowColorPicker(it, mConfig)
                }
            }

            else -> {
                findViewById<RecyclerView>(R.id.recycler_view)?.let {
                    it.visibility = View.VISIBLE
                    ColorPickerSelector(it, mConfig)
                }
            }
        }
        // Integer.toHexString drops leading zeros, so the string is padded to 8 digits to keep the
        // alpha: 0x00FF00FF gives "ff00ff", then "00ff00ff". Unpadded, parseColor would read it as
        // opaque RGB.
        list?.getColorIndex()?.observe(lifecycleOwner) { onDataChanged(Integer.toHexString(it).padStart(8, '0'), false, false) }
    }

    override fun printUsefulConfigInfo() {
        Log.i(TAG, "ColorConfig={values=${mConfig.values.joinToString(", ")}}")
    }

    override fun collectDefaultConfig() {
        if (mConfig.values.isEmpty()) {
            defaultValue = ""
            Log.i(TAG, "collectDefaultValue: mConfig.values is empty, and default=$defaultValue")
            return
        }
        // An unparsable first value leaves the default as "".
        defaultValue = checkColorString(mConfig.values[0])
        Log.i(TAG, "collectDefaultValue: default=$defaultValue")
    }

    /**
     * Reports the 1-based position of the configured colour equal to the selection, or 0 when none
     * matches. Colours are compared as parsed ints, so "#FF0000" matches "#ffff0000". Configured
     * values that fail to parse are logged and skipped.
     */
    private fun doTrack(colorStr: String) {
        Log.i(TAG, "doTrack receive colorStrParam=$colorStr")
        val checkedColorStr = checkColorString(colorStr)
        Log.i(TAG, "onDataChanged. after checkColorString colorStr=$checkedColorStr")

        // Index of the last configured color equal to the selected one, -1 if none matches.
        val position = Color.parseColor(checkedColorStr).let { selectColor ->
            var selected = -1
            mConfig.values.forEachIndexed { index, value ->
                try {
                    if (Color.parseColor(value) == selectColor) {
                        selected = index
                    }
                } catch (e: Exception) {
                    AppLogger.log(TAG, "doTrack color: $checkedColorStr err", e)
                }
            }
            selected
        }.also {
            Log.i(TAG, "doTrack -> select color in $it")
        }

        EditContainerTracker.addSelectedItemDataForApplyTracker(
            mConfig.name,
            (position + 1).toString(),
            trackParams
        )
        Log.i(TAG, "doTrack -> ${position + 1}")
    }

    override fun onScreenConfigurationChanged() {}

    override fun onUIModeChanged(isNightMode: Boolean) {
        // Falls back to colour 0 when the root view or its resources are missing.
        mTitle?.setTextColor(mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0)
    }

    companion object {
        // The colour observers' lambdas as the split function classes call them.

        /** The colour list's pick (an int colour). */
        @JvmStatic
        fun onColorIntChanged(view: EditColorConfigView, color: Int): Any {
            view.onDataChanged(Integer.toHexString(color).padStart(8, '0'), false, false)
            return Unit
        }

        /** The cached colour's change: the list selection is made to follow. */
        @JvmStatic
        fun forceColorStringChanged(view: EditColorConfigView, savedColor: String?): Any {
            view.onDataChanged(savedColor, false, false, true)
            return Unit
        }

        @JvmStatic
        fun invokeColorListCallback(function: (Any?) -> Any?, value: Any?) {
            function.invoke(value)
        }
    }
}
