/*
 * Kotlin extension helpers for views and RecyclerView, exposed to Java as ViewExtensionsKt.
 * Several helpers defer work with View.post, and the click helpers wrap the caller's action in
 * throttling or debouncing listeners.
 */
@file:JvmName("ViewExtensionsKt")

package ui.ext

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.view.TravelExtraServiceGroupView
import com.miui.personalassistant.picker.util.DebouncedClickListener
import functions.ValueFunction

var lastClickTime: Long = 0L

fun TravelExtraServiceGroupView.addViewIfAbsent(view: View) {
    // addView throws when the view already has a parent, so a view attached anywhere, not only to
    // this group, is silently skipped.
    if (indexOfChild(view) != -1 || view.parent != null) {
        return
    }
    this.addView(view, childCount)
}

/**
 * 控件可见时, 在消息队列中执行 [CenterViewRunnable]
 * @param parent 父视图
 */
fun View.postWithDimenOffset(parent: View?) {
    // Visibility is checked when the call is made, so a gone or invisible view posts nothing, even
    // if it becomes visible later.
    if (visibility == View.VISIBLE) {
        post(CenterViewRunnable(context.resources.getDimensionPixelSize(R.dimen.dp_40), this, parent))
    }
}

/**
 * 在消息队列中执行 [TouchAreaExpander]
 * @param parentView 父视图
 * @param extraBottom 底部范围
 * @param extraTop 顶部范围
 */
@JvmOverloads
fun View.postWithOffset(
    parentView: View? = null,
    extraBottom: Int = 40,
    extraTop: Int = 50
) {
     post(TouchAreaExpander(this, parentView, extraBottom, extraTop))
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Compares raw screen coordinates with the view's on-screen box, edges inclusive. Example: a view
 * at (100, 200), width 50, counts x = 150 as inside.
 */
fun View.isTouchInside(event: MotionEvent): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val left = location[0]
    val right = left + width
    val top = location[1]
    val bottom = top + height
    return event.rawX >= left && event.rawX <= right && event.rawY >= top && event.rawY <= bottom
}

fun RecyclerView.keepScrollPosition() {
    // get adapter and scroll position
    val adapter = this.adapter
    val layoutManager = this.layoutManager
    // Gives -1 for non-linear layout managers or when no item is fully visible, which skips the
    // restore step. The position must be read before the adapter is reassigned, because
    // reassigning it rebinds the views.
    val scrollPosition =
        if (layoutManager is LinearLayoutManager) layoutManager.findFirstCompletelyVisibleItemPosition() else -1

    // reattach the adapter
    this.adapter = adapter

    // restore scroll position
    if (scrollPosition > -1) {
        this.scrollToPosition(scrollPosition)
    }
}

@JvmOverloads
fun View.setOnClickAction(intervalTime: Int = 100, clickAction: ValueFunction) {
    setOnClickListener(ThrottledClickListener(intervalTime, this, clickAction))
}

/**
 * 使用 [DebouncedClickListener] 包装点击监听
 */
fun View.setDebouncedOnClickListener(l: View.OnClickListener) {
    setOnClickListener(DebouncedClickListener(l))
}

fun View.setVisible() {
    visibility = View.VISIBLE
}
