/*
 * A miuix PopupWindow that shows a filter option list, filled by FilterPopupAdapter from a
 * FilterWindowHelper. showAsDropDown finds the page_content view near the anchor and passes its
 * parent to y. When t(anchor) returns true, it changes fields of d before calling the base
 * showAsDropDown. It then calls setSelection(selectedIndex) on f. l forces the horizontal gravity,
 * and t may add a stroke foreground to b.
 */
package filter

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.picker.filter.FilterPopupAdapter
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.views.filter.FilterPopupSelectListener
import miuix.popupwidget.widget.PopupWindow

class FilterPopupWindow<D, VH : BaseFilterViewHolder, IB : FilterWindowHelper<D, VH>>(
    context: Context,
    mWindowHelper: IB
) : PopupWindow(context, null) {

    /**
     * Built from the helper passed in, which supplies the item layout, holder creation and
     * per-item binding.
     */
    val adapter: FilterPopupAdapter<D, VH, IB>

    var selectedIndex: Int = 0

    /** The filter group whose options the list shows; a tapped option is reported with it. */
    var selectedGroupPosition: Int = 0
    var anchorOffset: Int = 0

    var selectListener: FilterPopupSelectListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        adapter = FilterPopupAdapter(inflater, mWindowHelper)

        E = true
        i(Gravity.END or Gravity.BOTTOM)
        w(adapter)
        u = PopupWindowCallback(this)
    }

    /**
     * Kotlin's infix and/or have equal precedence and run left to right, so the base result is
     * masked with 0x70 first and then 5 is ORed in.
     */
    override fun l(
        whichSide: Int,
        anchorViewBounds: Rect,
        decorViewRect: Rect,
        windowGravity: Int
    ): Int {
        // 保留垂直方向的 gravity，水平方向固定为右对齐
        return super.l(whichSide, anchorViewBounds, decorViewRect, windowGravity) and 0x70 or 5
    }

    override fun showAsDropDown(anchor: View) {
        var headerView: View? = null
        // Climbs the anchor's View ancestors until one has id layout_head; headerView stays null
        // if none matches.
        run {
            var parent = anchor.parent
            while (parent is View) {
                if (parent.id == R.id.layout_head) {
                    headerView = parent
                    break
                }
                parent = parent.parent
            }
        }
        // Looks for page_content under the header's parent first, then anywhere in the anchor's
        // root view.
        val pageContent: View? = (headerView?.parent as? View)
            ?.findViewById<View>(R.id.page_content)
            ?: anchor.rootView.findViewById<View>(R.id.page_content)
        if (pageContent == null) {
            Log.w(
                "FilterPopupWindow",
                "showAsDropDown: page_content not found, skip showing popup"
            )
            // Returning here skips both showing the popup and the setSelection call at the end.
            return
        }
        val container = pageContent.parent as? ViewGroup
        if (container == null) {
            Log.w(
                "FilterPopupWindow",
                "showAsDropDown: pageContent.parent is not a ViewGroup, skip showing popup"
            )
            return
        }
        y(container)
        // The base showAsDropDown runs only when t(anchor) returns true.
        if (t(anchor)) {
            // 向下偏移一部分位置
            val offset = anchor.resources.getDimensionPixelSize(R.dimen.pa_filter_popup_vertical_offset)
            if (offset > 0) {
                d.q.bottom += offset
            }

            // 不是最后一个筛选按钮时，限制列表的最大宽度
            val parentViewGroup = anchor.parent as? ViewGroup
            val index = parentViewGroup?.indexOfChild(anchor) ?: -1
            // childCount − 1 counts hidden children too, so the last child is chosen by position
            // alone.
            val lastVisibleChildIndex =
                if (parentViewGroup == null) -1 else parentViewGroup.childCount - 1
            val isLastChild = index == lastVisibleChildIndex
            if (parentViewGroup != null && index >= 0 && !isLastChild) {
                val minPadding = 70
                // Example: if d.g is 600, this gives 530; when d.q is 400 wide, d.q.right becomes
                // d.q.left + 530. Otherwise d.q is left unchanged.
                var singleMaxWidth = d.g - minPadding
                if (singleMaxWidth > d.q.width()) {
                    singleMaxWidth = d.q.left + singleMaxWidth
                    d.q.right = singleMaxWidth
                }
            }

            // 按下方可用空间限制列表的最大高度
            var heightLimit = d.p.bottom - d.r.bottom - d.q.bottom
            if (heightLimit > 0) {
                heightLimit += 35
                if (d.h > heightLimit) {
                    d.h = heightLimit
                }
            }
            super.showAsDropDown(anchor)
        }
        // Runs even when t(anchor) returned false.
        f?.setSelection(selectedIndex)
    }

    /**
     * Sets the stroke overlay on b only when the base t succeeded and r() is true, and only if b
     * has no foreground yet, so a foreground set earlier is kept; the base result is returned
     * unchanged.
     */
    override fun t(anchor: View): Boolean {
        val shown = super.t(anchor)
        if (shown && r()) {
            b?.run {
                if (foreground == null) {
                    foreground = ContextCompat.getDrawable(context, R.drawable.pa_filter_popup_stroke_overlay)
                }
            }
        }
        return shown
    }
}
