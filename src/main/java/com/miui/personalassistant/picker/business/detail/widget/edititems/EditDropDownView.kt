/*
 * Shows one editable row that lets the user pick a value from a drop-down list, then writes the
 * chosen value to a MamlView string and to a cache under the config's name. Construction logs the
 * config, clamps the default index, binds the placeholder and value text, and restores the saved
 * or default choice. The real Spinner sits in a ViewStub and is inflated only on the first row
 * click; inflation fills it with localized titles, moves the title's end constraint onto it and
 * hides the placeholder. mSelectedIndex is the state shared by restore, reset and the spinner
 * callback, while mIgnoreNextSelection drops the callback echoed by a programmatic setSelection.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnLayout
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.DropDownConfig
import com.miui.maml.widget.edit.ItemConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import spinner.dropdown.DoubleLineSpinnerAdapter
import miuix.appcompat.widget.Spinner
import java.util.Locale

class EditDropDownView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    view: MamlView?,
    cacheHelper: CacheHelper,
    private val mConfig: DropDownConfig
) : BasicEditItemView(mConfig, mEditRoot, mInflater, view, cacheHelper) {

    private var mValueText: TextView? = null

    private var mSpinner: Spinner? = null

    private var mPlaceholder: View? = null

    /**
     * Clamped into the item range by collectDefaultConfig; used whenever no usable cached value
     * exists.
     */
    private var defaultIndex = 0

    /**
     * Index into itemList of the current choice; kept in range by updateDataChanged and
     * onDropDownItemSelected.
     */
    private var mSelectedIndex = 0

    // Skips the selection callback caused by a programmatic setSelection
    private var mIgnoreNextSelection = false

    /**
     * Language and country joined by an underscore, e.g. "en" and "US" give "en_US"; used as the
     * key into each item's titleMap.
     */
    private val mLocale: String = String.format(
        "%s_%s",
        Locale.getDefault().language,
        Locale.getDefault().country
    )

    /**
     * The order matters: updateDataChanged falls back to defaultIndex, so collectDefaultConfig
     * must run first, and createView must bind mValueText before the restored title can be shown.
     */
    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        updateDataChanged(true, false)
    }

    private fun onValueClick(clickedView: View) {
        ensureSpinnerAndShow()
    }

    /**
     * Reuses the spinner or inflates it on demand, returning silently if inflation fails. A
     * spinner that is not yet laid out or has a pending layout is opened only after its next
     * layout pass.
     */
    private fun ensureSpinnerAndShow() {
        val spinner = mSpinner ?: inflateSpinner() ?: return
        if (spinner.isLaidOut && !spinner.isLayoutRequested) {
            logSpinnerBounds(spinner, "doOnLayout-show")
            spinner.performClick()
        } else {
            spinner.doOnLayout {
                logSpinnerBounds(spinner, "doOnLayout-show")
                spinner.performClick()
            }
        }
    }

    /**
     * A fresh copy on each read; a null subtitleList yields an empty list.
     */
    private val itemList: List<ItemConfig>
        get() = mConfig.subtitleList?.toList() ?: emptyList()

    /**
     * Prefers the subtitle stored under mLocale and falls back to the plain subtitle when the map
     * is empty, the key is missing or the localized text is empty.
     */
    private fun getLocalizedItemTitle(config: ItemConfig): String? {
        val titleMap = config.titleMap
        if (!titleMap.isNullOrEmpty()) {
            val localized = titleMap[mLocale]?.subtitle
            if (!localized.isNullOrEmpty()) {
                return localized
            }
        }
        return config.subtitle
    }

    private fun inflateSpinner(): Spinner? {
        // Inflating only once matters, because a ViewStub cannot be inflated a second time.
        mSpinner?.let { return it }
        val stub = findViewById<ViewStub>(R.id.dropdown_spinner_stub) ?: return null
        val inflated = stub.inflate() as? Spinner ?: return null
        inflated.isClickable = false
        // Assigned before setupSpinner, which reads mSpinner and returns early while it is null.
        mSpinner = inflated
        setupSpinner()
        retargetTitleEndToRealSpinner()
        mPlaceholder?.visibility = View.GONE
        return inflated
    }

    private fun logSpinnerBounds(spinner: Spinner, stage: String) {
        val spinnerLoc = IntArray(2)
        spinner.getLocationInWindow(spinnerLoc)
    }

    /**
     * The whole row takes the click, which inflates and opens the spinner.
     */
    private fun createView() {
        mPlaceholder = findViewById(R.id.dropdown_placeholder)
        mValueText = findViewById(R.id.dropdown_value)
        mRootView?.setOnClickListener { onValueClick(it) }
        mRootView?.let { addPressAnimWithBg(it) }
    }

    private fun setupSpinner() {
        val spinner = mSpinner ?: return
        val context = mRootView?.context ?: return
        val items = itemList
        // With no items the spinner gets no adapter and no selection listener.
        if (items.isEmpty()) return

        val titles: Array<CharSequence?> = items.map { getLocalizedItemTitle(it) }.toTypedArray()

        val adapter = DoubleLineSpinnerAdapter(context).apply {
            this.titles = titles
            summaries = null
            icons = null
        }
        spinner.setDoubleLineContentAdapter(adapter)

        // Set before setSelection so the callback that this call triggers is skipped rather than
        // saved again as a user choice.
        mIgnoreNextSelection = true
        spinner.setSelection(mSelectedIndex)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (mIgnoreNextSelection) {
                    mIgnoreNextSelection = false
                    return
                }
                onDropDownItemSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun onDropDownItemSelected(position: Int) {
        val items = itemList
        // Positions outside the item list are ignored and leave the state unchanged.
        if (position in items.indices) {
            mSelectedIndex = position
            updateValueText()
            onDataChanged(items[position].value, false, false)
        }
    }

    /**
     * Has an effect only when the title's params are ConstraintLayout params; it points the
     * title's end at the inflated spinner.
     */
    private fun retargetTitleEndToRealSpinner() {
        val lp = mTitle?.layoutParams
        if (lp is ConstraintLayout.LayoutParams) {
            lp.endToStart = R.id.dropdown_spinner
            mTitle?.layoutParams = lp
        }
    }

    override fun getLayoutResId(): Int = R.layout.pa_maml_edit_dropdown

    /**
     * Skips the cache and applies defaultIndex, which onDataChanged then saves.
     */
    override fun reset() {
        updateDataChanged(false, true)
    }

    override fun onScreenConfigurationChanged() {
    }

    /**
     * Reloads the background and title colour from resources so they match the current night mode.
     */
    override fun onUIModeChanged(nightMode: Boolean) {
        val resources = mRootView?.resources ?: return
        mRootView?.background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.pa_edit_item_selector_all_config_bg,
            null
        )
        mTitle?.setTextColor(resources.getColor(R.color.pa_text_color_light_black_100_night_white_80))
    }

    /**
     * Example: a default of -1 becomes 0, and a default of 5 with three items also becomes 0. With
     * no items, an out-of-range default is kept, but updateDataChanged never uses it in that case.
     */
    override fun collectDefaultConfig() {
        defaultIndex = mConfig.default
        if (defaultIndex < 0) defaultIndex = 0
        val items = itemList
        if (items.isNotEmpty() && defaultIndex >= items.size) {
            defaultIndex = 0
        }
        Log.i(TAG, "collectDefaultConfig: defaultIndex=$defaultIndex")
    }

    override fun printUsefulConfigInfo() {
        Log.i(
            TAG,
            "DropDownConfig={name=" + mConfig.name +
                ", default=" + mConfig.default +
                ", itemCount=" + mConfig.subtitleList?.size + "}"
        )
    }

    /**
     * Matches the cached string against item values. With values a, b and c, a cached "b" gives
     * index 1, while a cached "z" or no cached value gives defaultIndex.
     */
    private fun updateDataChanged(isInitial: Boolean, isUseDefault: Boolean) {
        val items = itemList
        if (items.isEmpty()) return

        var saved: String? = null
        if (!isUseDefault) {
            saved = mCacheHelper?.getDropDown(mConfig.name)
        }
        if (saved != null) {
            mSelectedIndex = items.indexOfFirst { it.value == saved }
            if (mSelectedIndex < 0) mSelectedIndex = defaultIndex
        } else {
            mSelectedIndex = defaultIndex
        }
        if (mSelectedIndex >= items.size) mSelectedIndex = 0

        updateValueText()
        val spinner = mSpinner
        // The spinner is synced only if it exists and disagrees, so the listener does not report
        // the change again.
        if (spinner != null && spinner.selectedItemPosition != mSelectedIndex) {
            mIgnoreNextSelection = true
            mSpinner?.setSelection(mSelectedIndex)
        }
        // Runs even on the first restore, so the MamlView and the cache always hold the value that
        // is shown.
        onDataChanged(items[mSelectedIndex].value, isInitial, isUseDefault)
    }

    private fun updateValueText() {
        val item = itemList.getOrNull(mSelectedIndex) ?: return
        mValueText?.text = getLocalizedItemTitle(item)
    }

    private fun onDataChanged(value: String, isInitial: Boolean, isUseDefault: Boolean) {
        // isInitial and isUseDefault are only logged; the value is written the same way in every
        // case.
        setMamlViewString(mConfig.name, value)
        mCacheHelper?.saveDropDown(mConfig.name, value)
        Log.i(
            TAG,
            "onDataChanged: value=$value, index=$mSelectedIndex, isInitial=$isInitial, isUseDefault=$isUseDefault"
        )
    }

    override fun release() {
        super.release()
        // The listener is detached before the reference is dropped so that late selection
        // callbacks no longer reach this row.
        mSpinner?.onItemSelectedListener = null
        mSpinner = null
        mValueText = null
        mPlaceholder = null
    }

    companion object {
        /** A click on the row. */
        @JvmStatic
        fun onValueClick(view: EditDropDownView, clicked: View) {
            // Forwards to the private handler, which inflates the spinner if needed and opens it.
            view.onValueClick(clicked)
        }
    }
}
