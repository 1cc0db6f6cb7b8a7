/*
 * Draws one row of the travel manual record form, shown as either a text input or a selection
 * result according to recordType. Setup inflates the layout, reads styled attributes, then applies
 * the type, label, hint and input filters and wires the listeners. Text edits go to an optional
 * EditCallback and rebuild the root's accessibility description. Selection rows get a Folme
 * pressed tint, and other rows have their touch style cleared. When the caller is not on the main
 * thread, that touch work is posted to the root view. Theme and dimensions are applied only when
 * their methods are called, and the background is reapplied on every attach.
 */
package com.miui.personalassistant.service.travel.views

import accessibility.CallbackAccessibilityDelegate
import android.content.Context
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.async.UiUpdateCallback
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.TravelDeferredTask
import com.miui.personalassistant.service.travel.util.PatternInputFilter
import com.miui.personalassistant.utils.AccessibilityStrings
import com.miui.personalassistant.utils.DelayedViewTask
import com.miui.personalassistant.utils.TouchStyleBinder
import com.miui.personalassistant.utils.TouchStyleListener
import com.miui.personalassistant.utils.ViewAnimUtils
import com.miui.personalassistant.utils.ViewUtil
import kotlin.jvm.JvmOverloads
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import widget.outline.RoundedOutlineHelper
import widget.util.setSafeClickListener
import widget.StyleableIds

class TripRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface EditCallback {
        fun onInputChanged(input: String)
    }

    // 1 = text input, 2 = selection, -1 = not set
    var recordType = -1
        /**
         * Outside code changes the type through setRecordType, which also switches visibility,
         * touch feedback and the accessibility description.
         */
        private set
    /**
     * Set only from the styled attribute during init; setLabel changes the shown label but not
     * this value, so accessibility descriptions keep using the attribute label.
     */
    private var labelText: String? = null

    // cache used for record views
    private val layoutRoot: View
    private val labelView: TextView
    val inputView: EditText
    val selectResultLayout: RelativeLayout
    private val selectNameView: TextView
    private val selectArrowView: ImageView

    /**
     * Computed on first read, which happens in onAttachedToWindow and only when the parent is not
     * a TripRecordGroup.
     */
    private val mCornerRadius by lazy { RecordRadiusProvider(this)() as Float }
    /**
     * Stored here and read back through getSelectListener.
     */
    private var selectListener: View.OnClickListener? = null
    /**
     * Because inflate attaches to this view, the returned view is this TripRecordView itself.
     */
    private val inflatedView: View
    /**
     * Stays null until setEditCallback is called, and the text watcher skips it while null.
     */
    private var editCallback: EditCallback? = null

    /** The chosen text of a selection row, as a property for its Kotlin readers and writers. */
    var selectedName: String?
        @JvmName("selectedNameValue") get() = getSelectedName()
        /**
         * The JVM names differ from getSelectedName and setSelectedName, which would otherwise
         * clash with this property's generated accessors.
         */
        @JvmName("assignSelectedName") set(value) = setSelectedName(value)

    /** The typed text of an input row, as a property for its Kotlin readers. */
    var inputText: String?
        @JvmName("inputTextValue") get() = getInputText()
        @JvmName("assignInputText") set(value) = setInputText(value)

    companion object {
        private const val TAG = "TripRecordView"
        const val RECORD_TYPE_NONE = 0
    }

    /**
     * Inflation and the lookups come first because every setter below writes to these views.
     * Attributes are read by index from StyleableIds.attrsGroup13. An exception skips the remaining
     * setup steps, but the array is always recycled.
     */
    init {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.pa_layout_trip_record, this, true)
        layoutRoot = requireViewById(R.id.layout_root)

        labelView = requireViewById(R.id.record_label)
        inputView = requireViewById(R.id.record_input_result)
        selectResultLayout = requireViewById(R.id.record_select_result)
        selectNameView = requireViewById(R.id.record_select_name)
        selectArrowView = requireViewById(R.id.record_select_arrow)
        recordType = -1
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrsGroup13)
        try {
            labelText = typedArray.getString(3)
            // A missing attribute yields -1, which setRecordType logs as illegal, leaving both
            // views as the layout declares them.
            recordType = typedArray.getInt(6, -1)
            val hintText = typedArray.getString(1)
            val singleLine = typedArray.getBoolean(5, false)
            // This value becomes the LengthFilter limit in setInputFilters, so the Int.MAX_VALUE
            // default leaves length unlimited in practice.
            val maxLines = typedArray.getInt(2, Int.MAX_VALUE)
            val allCaps = typedArray.getBoolean(0, false)
            val patternInput = typedArray.getBoolean(4, false)

            // labelText is already assigned above, so the description built inside setRecordType
            // includes the label.
            setRecordType(recordType)
            setLabel(labelText)
            setInputHintText(hintText)
            setInputFilters(maxLines, allCaps, patternInput)
            layoutRoot.accessibilityDelegate = CallbackAccessibilityDelegate(UiUpdateCallback(this, 4))
            setupListeners()
        } catch (e: Exception) {
            Log.e(TAG, "parseAttrs err", e)
        } finally {
            typedArray.recycle()
        }
    }

    fun applyTheme() {
        // Colors are resolved again on each call. The pressed tint is refreshed through
        // updateTouchFeedback, which reads its color itself.
        ViewUtil.setBackgroundColorRes(R.color.pa_travel_manual_record_background_color, layoutRoot)
        updateTouchFeedback()
        ViewUtil.setTextColorRes(labelView, R.color.pa_travel_manual_record_label_text_color)
        ViewUtil.setTextColorRes(selectNameView, R.color.pa_travel_manual_record_select_name_text_color)
        ViewUtil.setImageResourceAndRtl(selectArrowView, R.drawable.pa_travel_manual_ic_record_arrow_right)
        setInputTextColor(R.color.pa_travel_manual_record_input_text_color)
        val hintTextColor = inputView.context.getColor(R.color.pa_travel_manual_record_input_hint_text_color)
        inputView.setHintTextColor(hintTextColor)
    }

    fun applyDimens() {
        // The same horizontal padding dimen is applied to both start and end.
        ViewUtil.setPaddingsRes(
            layoutRoot,
            R.dimen.pa_travel_manual_record_padding_horizontal,
            -1,
            R.dimen.pa_travel_manual_record_padding_horizontal,
            -1
        )
        ViewUtil.setTextSizeRes(labelView, R.dimen.pa_travel_manual_record_label_text_size)
        ViewUtil.setTextSizeRes(selectNameView, R.dimen.pa_travel_manual_record_select_name_text_size)
        ViewUtil.setSizeRes(R.dimen.pa_travel_manual_record_select_arrow_icon_width, R.dimen.pa_travel_manual_record_select_arrow_icon_height, selectArrowView)
        ViewUtil.setMarginsRes(selectArrowView, R.dimen.pa_travel_manual_record_select_arrow_margin_start, -1, -1, -1)
        ViewUtil.setTextSizeRes(inputView, R.dimen.pa_travel_manual_record_input_text_size)
    }

    fun reset() {
        // Only the view for the current type is cleared. For an input row, setText fires the
        // watcher, which rebuilds the description and reports an empty string. For a selection
        // row, the old description stays in place.
        when (recordType) {
            1 -> {
                inputView.setText("")
            }
            2 -> {
                selectNameView.text = ""
            }
            else -> {
                Log.e(TAG, "reset err: illegal recordType $recordType.")
            }
        }
    }

    /**
     * Each call appends another TextWatcher, so a second call would report every edit twice. The
     * focus listener, by contrast, is replaced.
     */
    fun setupListeners() {
        layoutRoot.setSafeClickListener(TripRecordClickListener(this, 0))
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Edits to an input row are reported, and a null Editable is passed on as an empty
                // string.
                if (recordType == 1) {
                    updateContentDescription(false)
                    editCallback?.onInputChanged(s?.toString() ?: "")
                }
            }
        })
        inputView.setOnFocusChangeListener { _, hasFocus ->
            if (recordType != 1) return@setOnFocusChangeListener
            updateContentDescription(false)
            if (!hasFocus) {
                // drop input that consists of blanks only
                val text = inputView.text.toString()
                // Example: three spaces are cleared, while an empty field or " a " is left as it
                // is. The clearing setText also fires the watcher with an empty string.
                if (text.isNotEmpty() && text.trim().isEmpty()) {
                    inputView.setText("")
                }
            }
            // Posted to the input's message queue, so it runs after this focus callback has
            // returned.
            inputView.post(TravelDeferredTask(this, 1))
        }
    }

    fun setEditCallback(callback: EditCallback) {
        editCallback = callback
    }

    fun setLabel(text: String?) {
        // A null label leaves the current label text unchanged.
        text?.let { labelView.text = it }
    }

    fun setInputText(text: String?) {
        // The text watcher fires, so the callback and the description update too.
        inputView.setText(text ?: "")
    }

    fun setInputHintText(text: String?) {
        // A null or empty hint keeps the hint already set.
        text ?: return
        if (text.isNotEmpty()) {
            inputView.hint = text
        }
    }

    fun setInputTextColor(@ColorRes textColorResId: Int) {
        inputView.setTextColor(ContextCompat.getColor(context, textColorResId))
    }

    fun setInputFilters(maxLength: Int, allCaps: Boolean, pattern: Boolean) {
        // All existing filters are replaced. Length always comes first, followed by caps and then
        // the pattern filter, so maxLength 10 with allCaps gives two filters.
        val filters = mutableListOf<InputFilter>()
        filters.add(InputFilter.LengthFilter(maxLength))
        if (allCaps) {
            filters.add(InputFilter.AllCaps())
        }
        if (pattern) {
            filters.add(PatternInputFilter())
        }
        inputView.filters = filters.toTypedArray()
    }

    fun getInputText(): String? {
        // Surrounding whitespace is dropped, so "  ab " returns "ab". The result is null only when
        // the field has no Editable.
        return inputView.text?.trim()?.toString()
    }

    fun setSelectListener(listener: View.OnClickListener) {
        selectListener = listener
    }

    fun getSelectListener(): View.OnClickListener? = selectListener

    fun setSelectedName(text: String?) {
        // A null name keeps the old text, but the description is still rebuilt.
        text?.let { selectNameView.text = it }
        updateContentDescription(true)
    }

    fun getSelectedName(): String {
        // Returns the shown text as is, untrimmed and never null.
        return selectNameView.text.toString()
    }

    fun setRecordType(type: Int) {
        // Assigned before updateTouchFeedback because that method reads the field. An unknown type
        // is still stored, so reset and the text listeners then log or skip.
        recordType = type
        updateTouchFeedback()
        when (type) {
            1 -> {
                inputView.isVisible = true
                selectResultLayout.isVisible = false
                updateContentDescription(false)
            }
            2 -> {
                inputView.isVisible = false
                selectResultLayout.isVisible = true
                updateContentDescription(true)
            }
            else -> {
                Log.e(TAG, "setRecordType err: illegal recordType $type.")
            }
        }
    }

    fun updateContentDescription(isSelectType: Boolean) {
        // Selection rows describe the chosen name, and input rows describe the trimmed typed text.
        val contentDiscription = if (isSelectType) {
            getSelectedName()
        } else {
            getInputText()
        }
        val label = labelText
        // When both parts are empty, the previous description is kept.
        if ((label.isNullOrEmpty()) && contentDiscription.isNullOrEmpty()) {
            Log.e(TAG, "initContentDescriptionForType failed: label and content are both empty.")
            return
        }
        // format strings are loaded once and kept in AccessibilityStrings
        val format = if (isSelectType) {
            if (AccessibilityStrings.actionClick == null) {
                AccessibilityStrings.actionClick = context.getString(R.string.pa_accessibility_action_click)
            }
            AccessibilityStrings.actionClick!!
        } else if (!inputView.hasFocus()) {
            if (AccessibilityStrings.actionEditUnchecked == null) {
                AccessibilityStrings.actionEditUnchecked =
                    context.getString(R.string.pa_accessibility_action_edit_unchecked)
            }
            AccessibilityStrings.actionEditUnchecked!!
        } else if (!contentDiscription.isNullOrEmpty()) {
            if (AccessibilityStrings.actionEditInputting == null) {
                AccessibilityStrings.actionEditInputting =
                    context.getString(R.string.pa_accessibility_action_edit_inputting)
            }
            AccessibilityStrings.actionEditInputting!!
        } else {
            if (AccessibilityStrings.actionEditChecked == null) {
                AccessibilityStrings.actionEditChecked =
                    context.getString(R.string.pa_accessibility_action_edit_checked)
            }
            AccessibilityStrings.actionEditChecked!!
        }
        // label and content are joined by two spaces when both are present
        layoutRoot.contentDescription = if (label.isNullOrEmpty()) {
            String.format(format, contentDiscription)
        } else if (contentDiscription.isNullOrEmpty()) {
            String.format(format, label)
        } else {
            String.format(format, "$label  $contentDiscription")
        }
    }

    fun updateTouchFeedback() {
        // only the select type shows a pressed tint
        if (recordType != 2) {
            // Called on the main thread, this acts at once. From any other thread the work is
            // posted to layoutRoot, which queues it until the view is attached.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ViewAnimUtils.clearTouchStyle(layoutRoot)
                return
            }
            layoutRoot.post(DelayedViewTask(layoutRoot, 0))
            return
        }
        // The color is resolved on the calling thread before either path runs.
        val color = context.getColor(R.color.pa_travel_manual_record_pressed_background_color)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val style: ITouchStyle = Folme.useAt(layoutRoot).touch()
            style.setTint(color)
            // A scale of 1.0 keeps the row its normal size while pressed, so only the tint
            // changes.
            style.setScale(1.0f)
            layoutRoot.setOnTouchListener(TouchStyleListener(style, layoutRoot))
            return
        }
        layoutRoot.post(TouchStyleBinder(layoutRoot, color, 1.0f))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The && short-circuits, so the lazy radius is not evaluated at all inside a
        // TripRecordGroup, and no outline is applied here.
        if (parent !is TripRecordGroup && mCornerRadius > 0) {
            RoundedOutlineHelper.applyRoundedOutline(layoutRoot, 1, mCornerRadius)
        }
        // The background color is reapplied on every attach.
        ViewUtil.setBackgroundColorRes(R.color.pa_travel_manual_record_background_color, layoutRoot)
    }
}
