/*
 * Top-level extension helpers for views and lists. They toggle visibility, hit-test touches
 * against a view's screen rectangle, wrap click listeners, post layout runnables, and restore a
 * RecyclerView's position after its adapter is reassigned.
 */
package widget.util

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.Callback
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.view.TravelExtraServiceGroupView
import com.miui.personalassistant.picker.util.DebouncedClickListener
import com.miui.personalassistant.service.zalneza.medicine.page.MedicineItemClickListener
import ui.ext.CenterViewRunnable
import ui.ext.TouchAreaExpander

/**
 * 仅在 view 尚未添加且没有父容器时追加到末尾
 */
fun TravelExtraServiceGroupView.addViewIfAbsent(view: View) {
    // -1 means the view is not already a child here.
    if (indexOfChild(view) != -1) {
        return
    }

    // Android throws when adding a view that already has a parent, so such views are skipped.
    if (view.getParent() != null) {
        return
    }

    // Index childCount appends after all existing children.
    addView(view, childCount)
}

/**
 * Invisible and gone views are skipped. Otherwise dp_40 is converted to pixels and a
 * CenterViewRunnable is queued on the view's thread instead of running now.
 */
fun View.postWithDp40Offset() {
    if (visibility != View.VISIBLE) {
        return
    }

    val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.dp_40)
    post(CenterViewRunnable(dimensionPixelSize, this, null))
}

@JvmField
var lastClickTime: Long = 0
/**
 * Forwards defaults of 40 and 50 with no parent.
 */
fun View.postWithDefaultOffset(endHeight: Int = 40, endCount: Int = 50) {
    postWithOffset(null, endHeight, endCount)
}

/**
 * Java callers also get an overload without parent.
 */
@JvmOverloads
fun View.postWithOffset(parent: View? = null, endHeight: Int, endCount: Int) {
    post(TouchAreaExpander(this, parent, endHeight, endCount))
}

fun View.hideGone() {
    visibility = View.GONE
}

/**
 * Unlike hideGone, the view keeps its layout space.
 */
fun View.hideInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Compares raw screen coordinates, with inclusive edges. Example: a 50×30 view at (100, 200)
 * counts a touch at (150, 230) as inside.
 */
fun View.isTouchInside(event: MotionEvent): Boolean {
    val location = IntArray(2).apply {
        getLocationOnScreen(this)
    }
    val left = location[0]
    val right = left + width
    val top = location[1]
    val bottom = top + height
    return left <= event.rawX && event.rawX <= right && top <= event.rawY && event.rawY <= bottom
}

/**
 * Only a LinearLayoutManager yields a saved position. Other layouts, or no fully visible item,
 * give NO_POSITION and no scroll.
 */
fun RecyclerView.keepScrollPosition() {
    val layoutManager = layoutManager
    val adapter = adapter
    val position = if (layoutManager is LinearLayoutManager) {
        layoutManager.findFirstCompletelyVisibleItemPosition()
    } else {
        RecyclerView.NO_POSITION
    }

    // Reassigning the same adapter rebuilds the item views, which can lose the scroll position.
    // The saved position restores it.
    setAdapter(adapter)

    // Any real position is 0 or more, above NO_POSITION (-1).
    if (position > RecyclerView.NO_POSITION) {
        scrollToPosition(position)
    }
}

/**
 * Wraps clickAction with the id and this view in a MedicineItemClickListener, replacing any
 * earlier click listener.
 */
@JvmOverloads
fun View.setOnClickAction(id: Int, clickAction: Callback<View?>) {
    setOnClickListener(MedicineItemClickListener(id, this, clickAction))
}

/**
 * Replaces any earlier click listener with listener wrapped in DebouncedClickListener.
 */
fun View.setSafeClickListener(listener: View.OnClickListener) {
    setOnClickListener(DebouncedClickListener(listener))
}

fun View.showVisible() {
    visibility = View.VISIBLE
}
