package com.miui.personalassistant.homepage.stack.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.homepage.stack.manager.EditDataManager
import com.miui.personalassistant.widget.entity.ItemInfo

/**
 * The expanded page of a stack: a dimmed background, the stack's cards side by side in a
 * scrolling [StackGridContainer] (id `scroller` around it), and the close and apply buttons at the
 * top. Removing a card asks first: the card waits in [pendingWidget] / [pendingItem] until
 * [performDelete] or a cancel.
 */
class StackExpandLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        private const val TAG = "StackExpandLayer"

        /** Flag value the callers pass when they have none of their own. */
        @JvmField
        val defaultFlag = 0

        /** Scroll offset of the content when the page opens. */
        @JvmField
        val initialOffset = 0

        /** Shows or hides the top buttons of [layer]. */
        @JvmStatic
        fun applyTopButtonsState(layer: StackExpandLayer, visible: Boolean) {
            if (visible) layer.showTopButtons() else layer.hideTopButtons()
        }
    }

    /** Dims the page behind the cards; its alpha follows the open progress. */
    val backgroundView: View = View(context).apply { setBackgroundColor(Color.argb(153, 0, 0, 0)) }

    @JvmField
    val contentContainer: StackGridContainer = StackGridContainer(context)

    private val scroller = NestedScrollView(context).apply {
        id = R.id.scroller
        isFillViewport = true
    }

    private val topButtons = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** The card waiting for the user to confirm its removal, and its item. */
    @JvmField
    var pendingWidget: View? = null
    @JvmField
    var pendingItem: ItemInfo? = null

    private var scrollEnabled = true

    init {
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        scroller.addView(contentContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scroller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val close = Button(context).apply {
            setText(android.R.string.cancel)
            setOnClickListener { StackExpandController.getInstance().dismiss() }
        }
        val apply = Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener { StackExpandController.getInstance().close() }
        }
        topButtons.addView(close)
        topButtons.addView(View(context), LinearLayout.LayoutParams(0, 0, 1f))
        topButtons.addView(apply)
        addView(topButtons, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        scroller.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> updateContentOffset() })
    }

    fun getContentContainer(): StackGridContainer = contentContainer

    fun hideTopButtons() {
        topButtons.visibility = View.INVISIBLE
    }

    fun showTopButtons() {
        topButtons.visibility = View.VISIBLE
    }

    /** How far the page has opened, 0 to 1: the background and buttons follow it. */
    fun setProgress(progress: Float) {
        val p = progress.coerceIn(0f, 1f)
        backgroundView.alpha = p
        topButtons.alpha = p
    }

    /** Keeps the cards' depth in step with the scroll position. */
    fun updateContentOffset() {
        contentContainer.invalidate()
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
        scroller.isNestedScrollingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: android.view.MotionEvent): Boolean {
        // While scrolling is off (a card is moving between the page and the stack), touches stop here.
        return !scrollEnabled || super.onInterceptTouchEvent(ev)
    }

    /** Removes the card the user confirmed, from the page and from the edit session. */
    fun performDelete() {
        val widget = pendingWidget
        val item = pendingItem
        pendingWidget = null
        pendingItem = null
        if (widget == null || item == null) {
            Log.w(TAG, "performDelete: nothing pending")
            return
        }
        contentContainer.removeView(widget)
        EditDataManager.currentSession?.let { session ->
            session.currentOrder.remove(item)
            if (!session.deletedItems.contains(item)) session.deletedItems.add(item)
        }
    }
}
