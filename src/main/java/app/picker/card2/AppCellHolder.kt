/*
 * Keeps the views of one included app cell, found when the include is attached, plus the cell's
 * slot index, an icon corner radius in pixels from a dimension resource, and the entity last bound
 * to it.
 */
package app.picker.card2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.include.IncludeHost
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.AppGroupContentEntity

class AppCellHolder :IncludeHost() {

    lateinit var mIvAppIcon: ImageView
    lateinit var mTvWidgetCount: TextView
    lateinit var mTvAppName: TextView
    var position: Int = 0
    var cornerRadius: Int = 0
    /**
     * Set only when the group card binds an entity to this cell, so reading it earlier throws.
     */
    lateinit var mContent: AppGroupContentEntity

    override fun onAttached(view: View?) {
        context.resources
        mIvAppIcon = findView(R.id.app_icon) as ImageView
        mTvWidgetCount = findView(R.id.widget_count) as TextView
        mTvAppName = findView(R.id.app_name) as TextView
        cornerRadius = context.resources.getDimensionPixelSize(R.dimen.pa_picker_home_list_item_group_apps_icon_corner_radius)
    }

}
