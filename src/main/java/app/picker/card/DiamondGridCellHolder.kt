/*
 * Holds one diamond grid cell. onAttach finds the icon and title views and reads the icon corner
 * radius. bindContent then stores the content, shows the cell, and fills the icon and title from
 * its expandContent.
 */
package app.picker.card

import android.util.Log
import android.view.View
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.NavigateBarContentEntity
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.views.PickerImageView
import view.include.IncludeHost

/**
 * 单个钻石按钮 cell 的 IncludeHost。
 * 显示圆角 icon 和标题文字。
 */
class DiamondGridCellHolder : IncludeHost() {

    private lateinit var icon: PickerImageView
    private lateinit var title: TextView
    private var iconRadius = 0

    /**
     * The card holder reads this on click. A null bind hides the cell without clearing this field,
     * so it keeps the last non-null content.
     */
    var content: NavigateBarContentEntity? = null
        private set

    fun bindContent(navContent: NavigateBarContentEntity?) {
        if (navContent == null) {
            Log.w(
                "DiamondGridCard",
                "DiamondGridCellItem bind: content is null", Exception()
            )
            setVisibility(View.GONE)
            return
        }
        this.content = navContent
        setVisibility(View.VISIBLE)

        val expandContent = navContent.expandContent
        // Content without expandContent is still stored and visible, but the icon and title keep
        // whatever the previous bind set.
        if (expandContent == null) {
            Log.w("DiamondGridCard", "DiamondGridCellItem bind: expandContent is null")
            return
        }

        val iconUrl = expandContent.icon
        PickerViewUtils.loadStreamImage(iconRadius, icon, iconUrl)
        title.text = expandContent.title
    }

    override fun onAttach(view: View?) {
        icon = findView(R.id.diamond_grid_cell_icon) as PickerImageView
        title = findView(R.id.diamond_grid_cell_title) as TextView
        iconRadius = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_diamond_grid_icon_radius)
    }
}
