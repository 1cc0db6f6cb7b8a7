/*
 * Holds one diamond-grid cell. onAttached looks up the icon view, the title view and the icon
 * corner radius, and bindContent fills them from a NavigateBarContentEntity. The bound entity is
 * kept in content so that the card holder can read its expandContent on click.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import android.widget.TextView
import app.ui.include.IncludeHost
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.NavigateBarContentEntity
import com.miui.personalassistant.picker.bean.content.NavigateBarExpandContent
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.views.PickerImageView

class DiamondGridCellItem : IncludeHost() {

    lateinit var icon: PickerImageView
    lateinit var title: TextView
    var iconRadius: Int = 0

    /**
     * Set only for a non-null entity, and before the expandContent check. A cell whose entity
     * lacks expandContent is therefore still shown, and a click on it logs and stops in the
     * holder.
     */
    var content: NavigateBarContentEntity? = null

    override fun onAttached(root: View?) {
        icon = findView(R.id.diamond_grid_cell_icon) as PickerImageView
        title = findView(R.id.diamond_grid_cell_title) as TextView
        iconRadius = context.resources.getDimensionPixelSize(
            R.dimen.pa_picker_card_diamond_grid_icon_radius
        )
    }

    fun bindContent(content: NavigateBarContentEntity?) {
        if (content == null) {
            Log.w("DiamondGridCard", "DiamondGridCellItem bind: content is null",
                Exception())
            setVisibility(View.GONE)
            return
        }

        this.content = content
        setVisibility(View.VISIBLE)

        val expandContent: NavigateBarExpandContent? = content.expandContent
        if (expandContent == null) {
            Log.w("DiamondGridCard", "DiamondGridCellItem bind: expandContent is null")
            return
        }

        // The icon is loaded with the radius read in onAttached, so onAttached must have run
        // before any bind.
        val iconView = icon
        val iconPath = expandContent.icon
        // 加载钻石导航的图标
        HyperMaterialUtil.loadDefaultImage(iconRadius, iconView, iconPath)

        title.text = expandContent.title
    }

}
