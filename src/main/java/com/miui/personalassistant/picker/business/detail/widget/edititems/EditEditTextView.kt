/*
 * Binds one configured text variable of a MAML widget to an editable field inside the edit panel,
 * and keeps the field, the widget variable, the edit cache and the confirm buttons in step. The
 * constructor reads the config and records a default value. It then finds the field and counter
 * views, attaches focus, text and optional touch handlers, and loads the starting text. Every text
 * change goes through a single watcher, which checks the length without underlined spans against
 * minLength and maxLength, enables or disables the buttons, and passes the text on to
 * onDataChanged. When the config lists at least two values, tapping the trailing icon cycles
 * through them.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.EditTextConfig
import com.miui.maml.widget.edit.LogHelper
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.edit.FenriLiaFragment
import com.miui.personalassistant.maml.edit.util.EditTextAccessibilityHelper
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.picker.business.detail.widget.PickerAddWidgetCompatButton
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.utils.ViewUtil
import app.privonex.task.EditItemDimens

/**
 * 编辑状态卡片中可被编辑的文本所对应的编辑项。
 */
class EditEditTextView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    view: MamlView?,
    cacheHelper: CacheHelper,
    mConfirmWidgets: List<View>?,
    private val mContext: Context,
    private val mConfig: EditTextConfig,
    private val fragment: BasicFragment
) : BasicEditItemView(mConfig, mEditRoot, mInflater, view, cacheHelper) {
    /**
     * Both views are looked up in createView and stay null if the layout lacks them, in which case
     * no listeners are attached and no initial text is loaded.
     */
    private var editText: EditText? = null
    private var textLimit: TextView? = null
    private val mConfirmWidgets: List<View>? = mConfirmWidgets
    /**
     * Starts as the first configured value, or empty. On the initial load a non-empty widget
     * variable replaces it, so reset restores that value instead.
     */
    private var defaultValue: String = ""

    /**
     * Holds the watcher added to the field. reset checks whether it is empty to decide if anything
     * will update the availability flag.
     */
    private val mEditTextMap: MutableMap<EditText, TextWatcher> = LinkedHashMap()

    /**
     * Order matters: the default must be collected before updateDataChanged can override it, and
     * the watcher must exist before the initial setText so that the first text is validated and
     * the buttons are set.
     */
    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        if (editText != null) {
            updateDataChanged(isInitial = true)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_maml_edit_text
    }

    override fun printUsefulConfigInfo() {
        Log.i(
            TAG,
            "EditTextConfig={" +
                "editable=" + mConfig.editable +
                ", maxLength=" + mConfig.maxLength +
                ", minLength=" + mConfig.minLength +
                ", valueList=" + mConfig.valueList.joinToString(", ") +
                "}"
        )
    }

    override fun collectDefaultConfig() {
        // For example, valueList [Hi, Hello] gives "Hi", and an empty list gives "".
        defaultValue = if (mConfig.valueList.isEmpty()) {
            ""
        } else {
            mConfig.valueList[0]
        }
        Log.i(TAG, "collectDefaultValue: default=" + defaultValue)
    }

    override fun reset() {
        // Without an attached watcher the flag is set here. Otherwise the watcher updates the
        // flag and the buttons when the default is written back.
        if (mEditTextMap.isEmpty()) {
            isEditItemAvailable = true
        }
        // The default is passed with isReset true, so it is written into the field and goes
        // through the watcher like typed text.
        updateDataChanged(false, true)
    }

    override fun onUIModeChanged(nightMode: Boolean) {
        // If the root view is null, the colour falls back to 0.
        mTitle?.setTextColor(mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0)
    }

    override fun onScreenConfigurationChanged() {
    }

    private fun createView() {
        editText = findViewById(R.id.edit)
        textLimit = findViewById(R.id.textLimit)
        val editText = editText
        if (editText != null) {
            // The start and end margins use the same resource. A large screen takes precedence
            // over the tablet-with-preview case.
            ViewUtil.setMarginsRes(
                editText,
                if (EditItemDimens.isLargeScreen) {
                    R.dimen.pa_edit_maml_edit_text_margin_horizontal_large
                } else if (EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled) {
                    R.dimen.pa_edit_maml_edit_text_margin_horizontal_preview
                } else {
                    R.dimen.pa_edit_maml_edit_text_margin_horizontal
                },
                -1,
                if (EditItemDimens.isLargeScreen) {
                    R.dimen.pa_edit_maml_edit_text_margin_horizontal_large
                } else if (EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled) {
                    R.dimen.pa_edit_maml_edit_text_margin_horizontal_preview
                } else {
                    R.dimen.pa_edit_maml_edit_text_margin_horizontal
                },
                -1
            )
            // A non-editable config only disables the field. Its value can still be loaded and
            // saved.
            if (!mConfig.editable) {
                editText.isEnabled = false
            }
        }
        val textLimit = textLimit
        if (textLimit != null) {
            ViewUtil.setMarginsRes(
                textLimit,
                -1,
                -1,
                if (EditItemDimens.isLargeScreen) {
                    R.dimen.pa_edit_maml_edit_text_limit_margin_right_large
                } else if (EditItemDimens.isTablet && EditItemDimens.isPreviewEnabled) {
                    R.dimen.pa_edit_maml_edit_text_limit_margin_right_preview
                } else {
                    R.dimen.pa_edit_maml_edit_text_limit_margin_right
                },
                -1
            )
        }
        if (editText == null || textLimit == null) {
            return
        }

        // The counter's original text and colour are captured before any listener changes them, so
        // losing focus can restore them.
        val hintLimitText: CharSequence = textLimit.text
        val defaultColor = textLimit.currentTextColor
        setEditTextOnFocusChangedListener(editText, textLimit, defaultColor, hintLimitText)
        addTextWatcher(editText, textLimit, defaultColor)
        // With fewer than two values there is nothing to cycle through, so the icon is removed.
        // Otherwise, touches on the icon switch values, and the widget view is made non-clickable
        // so that taps reach the field.
        if (mConfig.valueList.size < 2) {
            editText.setCompoundDrawables(
                null,
                null,
                null,
                null
            )
        } else {
            setOnClickListener(editText)
            mMamlView?.setContentDescription(editText.text)
            mMamlView?.isClickable = false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setEditTextOnFocusChangedListener(
        editText: EditText,
        textLimit: TextView,
        defaultColor: Int,
        hintLimitText: CharSequence
    ) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        editText.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) { // 获取焦点
                // On gaining focus, the counter shows the raw field length. The watcher instead
                // uses the length without underlined spans.
                updateTextLimit(textLimit, editText.length(), defaultColor)
            } else { // 失去焦点
                textLimit.text = hintLimitText
                textLimit.setTextColor(defaultColor)
                // 失去焦点后隐藏软键盘
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setOnClickListener(editText: EditText) {
        // The icon sits on the left in RTL layouts, so the hit test in look2D has to know the
        // direction.
        val isRTL = editText.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // 点击时切换为列表中的下一个值，到末尾后回到第一个
        val clickListener = EditEditTextClickListener(editText, this)
        // Every event inside the icon area is consumed, so the field does not take focus or move
        // the cursor there. Only ACTION_UP advances the value. Touches elsewhere return false and
        // edit normally.
        editText.setOnTouchListener { view: View?, motionEvent: MotionEvent ->
            if (view is EditText && look2D(view, motionEvent, isRTL)) {
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    clickListener.onClick(editText)
                }
                return@setOnTouchListener true
            }
            false
        }
        val switchString = editText.resources.getString(R.string.pa_edit_switch)
        // The same click listener serves accessibility, so a switch action gives the same cycling
        // as a touch.
        val accessibilityHelper = EditTextAccessibilityHelper(editText, isRTL, switchString, clickListener)
        ViewCompat.setAccessibilityDelegate(editText, accessibilityHelper)
    }

    /**
     * 判断触摸点是否落在文本末端的图标区域内（RTL时在左侧，LTR时在右侧）
     */
    private fun look2D(editText: EditText, motionEvent: MotionEvent, isRTL: Boolean): Boolean {
        // For example, in LTR with width 500 and totalPaddingRight 60, any x of 440 or more counts
        // as a hit on the icon.
        val x = motionEvent.x
        return if (isRTL) { // RTL
            x < editText.totalPaddingLeft
        } else { // LTR
            x >= editText.width - editText.totalPaddingRight
        }
    }

    private fun addTextWatcher(editText: EditText, textLimit: TextView, defaultColor: Int) {
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // 去除下划线后的文本长度
                val lengthNoUnderlinedText = editable.toString().length - getUnderlineLength(editable)
                // When the length is out of range, the counter is shown even without focus. Text
                // that is too short is still pushed to the widget and cache. Text that is too long
                // is not passed on, so the last valid value stays saved.
                if (lengthNoUnderlinedText > mConfig.maxLength || lengthNoUnderlinedText < mConfig.minLength) {
                    updateButtonsAvailable(false)
                    updateTextLimit(textLimit, lengthNoUnderlinedText, defaultColor)
                    if (lengthNoUnderlinedText < mConfig.minLength) {
                        onDataChanged(editable.toString(), false)
                    }
                } else {
                    updateButtonsAvailable(true)
                    // While in range, the counter is refreshed only when the field has focus, so
                    // the hint text stays visible otherwise.
                    if (editText.hasFocus()) {
                        updateTextLimit(textLimit, lengthNoUnderlinedText, defaultColor)
                    }
                    onDataChanged(editable.toString(), false)
                }
            }
        }
        editText.addTextChangedListener(textWatcher)
        mEditTextMap[editText] = textWatcher
    }

    // 统计文本中带下划线部分的总长度
    private fun getUnderlineLength(editable: Editable): Int {
        val string = SpannableString(editable)
        // All spans are fetched and filtered by type. Overlapping underline spans are each added
        // in full.
        val spans = string.getSpans(0, string.length, Any::class.java)
        var underlineLength = 0
        for (span in spans) {
            if (span is UnderlineSpan) {
                underlineLength += string.getSpanEnd(span) - string.getSpanStart(span)
            }
        }
        return underlineLength
    }

    @SuppressLint("SetTextI18n")
    private fun updateTextLimit(textLimit: TextView, currentLength: Int, defaultColor: Int) {
        textLimit.text = "$currentLength/${mConfig.maxLength}"
        // The counter turns red once the length reaches maxLength. For example, with maxLength 10,
        // a length of 10 is red while the buttons stay enabled, and only 11 disables them.
        if (currentLength < mConfig.minLength || currentLength >= mConfig.maxLength) {
            textLimit.setTextColor(mContext.getColor(R.color.pa_stock_vary_rate_bg_red))
        } else {
            textLimit.setTextColor(defaultColor)
        }
    }

    private fun updateButtonsAvailable(available: Boolean) {
        // Returning early when nothing changed avoids querying the whole container and restyling
        // the buttons on every keystroke.
        if (isEditItemAvailable == available) {
            return
        }
        isEditItemAvailable = available
        var allEditItemCheckAvailable = false
        if (isEditItemAvailable) {
            // Only a valid item asks the container whether all items pass. An invalid item leaves
            // the result false, which disables the buttons.
            allEditItemCheckAvailable = (mEditRoot as PickerDetailEditMamlContainer).isAllEditItemCheckAvailable()
        }

        // In a FenriLiaFragment the visible confirm views are enabled or disabled directly. A
        // PickerDetailFragment re-evaluates its add button when everything is valid, and otherwise
        // restyles visible PickerAddWidgetCompatButtons as unavailable. Any other fragment type is
        // left unchanged.
        when (fragment) {
            is FenriLiaFragment -> {
                mConfirmWidgets
                    ?.filter { it.visibility == View.VISIBLE }
                    ?.forEach { it.isEnabled = allEditItemCheckAvailable }
            }
            is PickerDetailFragment -> {
                if (allEditItemCheckAvailable) {
                    fragment.updateAddButtonForEditItem()
                } else {
                    mConfirmWidgets
                        ?.filter { it.visibility == View.VISIBLE }
                        ?.forEach { (it as? PickerAddWidgetCompatButton)?.updateStyle(false) }
                }
            }
        }
    }

    private fun onDataChanged(text: String, isReset: Boolean, isInitial: Boolean = false) {
        // The text is written into the field only for reset or initial loads, because typed text
        // is already there. That setText fires the watcher, which calls this method again with
        // isReset false before the outer call continues.
        if (isReset || isInitial) {
            editText?.setText(text)
        }
        // The widget variable, its content description and the cache entry are all keyed by the
        // config name and get the same text.
        setMamlViewString(mConfig.name, text)
        mMamlView?.contentDescription = text
        mCacheHelper?.saveEditConfig(Pair.create(mConfig.name, text))
        doTrack()
        Log.i(
            TAG,
            "onDataChanged" +
                "---------->" +
                "text=" + text +
                ", isInitial=" + isInitial +
                ", isUseDefault=" + isReset
        )
    }

    private fun doTrack() {}

    private fun updateDataChanged(isInitial: Boolean = false, isUseDefault: Boolean = false) {
        // Priority is: the default when resetting; otherwise the cached value; otherwise the
        // widget variable; otherwise the first configured value or "".
        val text: String = if (isUseDefault) {
            defaultValue
        } else {
            var cache = mCacheHelper?.getEditConfig(mConfig.name)
            Log.i(
                TAG,
                "updateDataChanged " +
                    "cache=" + cache
            )
            if (cache == null) { // 没有缓存则使用mamlView中的值更新
                val variableString = mMamlView?.getVariableString(mConfig.name)
                if (isInitial && !variableString.isNullOrEmpty()) {
                    defaultValue = variableString
                    LogHelper.logInfo("updateDataChanged: defaultValue=", defaultValue, TAG)
                }
                // A widget variable that exists but is empty is still used as the text. Only a
                // null variable falls through to the configured list.
                cache = variableString
                    ?: if (mConfig.valueList.isEmpty()) {
                        ""
                    } else {
                        mConfig.valueList[0]
                    }
            }
            cache
        }
        onDataChanged(text, isUseDefault, isInitial)
    }

    companion object {
        /** The switch icon's click: the field takes the next configured value (wrapping round). */
        @JvmStatic
        fun onTextClick(editText: EditText, owner: EditEditTextView, view: View?) {
            val text = editText.text
            // indexOf returns -1 for text not in the list, so the index becomes 0 and the first
            // value is chosen.
            val index = owner.mConfig.valueList.indexOf(text?.toString()) + 1
            // For example, with [A, B, C] and current text "C", the index is 3, which wraps to 0
            // and gives "A". The resulting setText goes through the watcher, so the new value is
            // validated and saved.
            editText.setText(owner.mConfig.valueList[if (index >= owner.mConfig.valueList.size) 0 else index])
        }
    }
}
