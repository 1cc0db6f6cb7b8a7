/*
 * Holds the views of one app cell inside an included layout, plus the position and entry the
 * adapter last bound to it. onAttach must run before the lateinit views are read.
 */
package app.picker.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.AppGroupContentEntity
import view.include.IncludeHost

class AppGroupCellHolder : IncludeHost() {
    var position: Int = 0

    override fun onAttach(rootView: View?) {
        val resources = context.resources

        mIvAppIcon = findView(R.id.app_icon) as ImageView
        mTvWidgetCount = findView(R.id.widget_count) as TextView
        mTvAppName = findView(R.id.app_name) as TextView

        // Corner radius in pixels, used by the adapter when it loads a remote app icon into this
        // cell.
        iconRadius = resources.getDimensionPixelSize(R.dimen.pa_picker_home_list_item_group_apps_icon_corner_radius)
    }

    lateinit var mIvAppIcon: ImageView
    lateinit var mTvWidgetCount: TextView
    lateinit var mTvAppName: TextView

    var iconRadius = 0

    /** 对应的content，可为空 */
    var content: AppGroupContentEntity? = null
}
