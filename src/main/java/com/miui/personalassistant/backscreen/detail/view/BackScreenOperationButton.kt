/*
 * A FrameLayout that stacks a centered TextView over a small indeterminate ProgressBar and shows
 * one of them according to ViewState, with an alternate delete style. Callers drive it through
 * switchViewState, setDeleteMode, showProgress and the companion bindText extension. showProgress
 * and bindText also re-enable the button and make it opaque and visible. switchViewState and
 * setDeleteMode return early when the requested value already holds. Clicks pass through an
 * internal debouncing listener that forwards to the listener given to setOnActionClickListener, so
 * calling setOnClickListener directly would replace both the debounce and the forwarding.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.miui.personalassistant.R

/**
 * 详情页底部操作按钮。
 * 通过 [bindText] / [showProgress] / [switchViewState] 切换内部 TextView / ProgressBar 的可见性并更新文案。
 */
internal class BackScreenOperationButton @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    /**
     * TEXT shows the label and hides the spinner, and LOADING does the reverse.
     */
    enum class ViewState { TEXT, LOADING }

    private val textView: TextView
    private val progressBar: ProgressBar

    // 上次点击时间，用于点击去重
    private var lastClickTime = 0L

    /**
     * Starts as TEXT to match the visibilities set in init. switchViewState compares against this
     * field, so changing the child views' visibility any other way would put them out of step with
     * it.
     */
    private var state: ViewState = ViewState.TEXT

    // 标记当前是否处于 REMOVE 状态，true 时使用删除样式的背景与文字颜色，false 时使用默认样式。
    private var deleteMode = false

    // 水平内边距，切换背景后需重新设置
    private val horizontalPadding: Int

    init {
        setBackgroundResource(R.drawable.pa_bg_backscreen_action_btn)
        minimumHeight = resources.getDimensionPixelSize(R.dimen.pa_backscreen_btn_min_height)
        minimumWidth = resources.getDimensionPixelSize(R.dimen.pa_backscreen_btn_min_width)
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.pa_backscreen_btn_padding_horizontal)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)

        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        val textSize = resources.getDimension(R.dimen.pa_backscreen_btn_text_size)
        textView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTypeface(Typeface.create(context.getString(R.string.pa_font_mi_sans), Typeface.NORMAL))
            gravity = Gravity.CENTER
        }
        addView(
            textView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )

        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall).apply {
            // Tinted white to match the default text color. indeterminateDrawable can be null,
            // hence the safe call.
            indeterminateDrawable?.setTint(Color.WHITE)
            visibility = GONE
        }
        val progressSize = resources.getDimensionPixelSize(R.dimen.pa_backscreen_btn_progress_size)
        addView(
            progressBar,
            LayoutParams(progressSize, progressSize, Gravity.CENTER)
        )

        setOnClickListener(DebouncedClickListener())
    }

    private inner class DebouncedClickListener : OnClickListener {
        override fun onClick(v: View) {
            val now = SystemClock.elapsedRealtime()
            // A click within the double-tap timeout of the last accepted click is dropped. With an
            // example timeout of 300 ms, a tap at 1000 ms is accepted, one at 1200 ms is ignored,
            // and one at 1300 ms goes through. lastClickTime starts at 0 and elapsedRealtime
            // counts from boot, so the first click passes.
            if (now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) return
            lastClickTime = now
            // With no action listener set, the click is still debounced but does nothing.
            actionClickListener?.onClick(v)
        }
    }

    /** 切换 REMOVE 删除模式，仅在状态切换时更新背景和文字颜色，避免每次刷新重复 set。 */
    fun setDeleteMode(enabled: Boolean) {
        if (deleteMode == enabled) return
        deleteMode = enabled
        val tv = textView
        if (enabled) {
            // The delete style uses a text color from resources, and the default style goes back
            // to white.
            setBackgroundResource(R.drawable.pa_bg_backscreen_action_btn_delete)
            tv.setTextColor(
                resources.getColor(R.color.pa_text_color_light_black_100_night_white_90, null)
            )
        } else {
            setBackgroundResource(R.drawable.pa_bg_backscreen_action_btn)
            tv.setTextColor(Color.WHITE)
        }
        // 切换背景资源会重置 padding，需重新设置
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
    }

    fun switchViewState(target: ViewState) {
        // Visibility is touched only on a real change, so repeated pushes of the same state cost
        // nothing.
        if (state == target) return
        state = target
        textView.visibility = if (target == ViewState.TEXT) VISIBLE else GONE
        progressBar.visibility = if (target == ViewState.LOADING) VISIBLE else GONE
    }

    /** 显示下载进度百分比文本。 */
    fun showProgress(progress: Int) {
        // Forces the text view and the non-delete style first, so a button left in LOADING or
        // REMOVE style shows the plain percentage. For example, progress 42 renders as "42%".
        switchViewState(ViewState.TEXT)
        setDeleteMode(false)
        textView.text = "$progress%"
        // Enabled state, alpha and visibility are reset because the LOADING rendering disables the
        // button.
        isEnabled = true
        alpha = 1f
        visibility = VISIBLE
    }

    /** 设置操作按钮的点击监听。 */
    fun setOnActionClickListener(listener: android.view.View.OnClickListener?) {
        actionClickListener = listener
    }

    /**
     * Read only at click time by DebouncedClickListener, so this initializer running after the
     * init block does no harm.
     */
    private var actionClickListener: android.view.View.OnClickListener? = null

    companion object {
        /**
         * Percentage shown when the view model has no progress value yet.
         */
        const val DEFAULT_PROGRESS = 0

        /** 化简用的状态文案绑定函数，避免每个状态分支写五行样板。 */
        fun BackScreenOperationButton.bindText(text: String, isDelete: Boolean = false) {
            // Same reset sequence as showProgress, but with any text and an optional delete style.
            // Being declared inside the class, it can reach the private textView.
            switchViewState(ViewState.TEXT)
            setDeleteMode(isDelete)
            textView.text = text
            isEnabled = true
            alpha = 1f
            visibility = VISIBLE
        }
    }

}
