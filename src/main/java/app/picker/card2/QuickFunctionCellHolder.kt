/*
 * Holds the icon, the title view and the bound content for one quick-function cell. onAttached
 * finds both views by id and sets displayMode from the 1x1 content radius, so icon and titleView
 * must not be read before it runs.
 */
package app.picker.card2

import android.view.View
import android.widget.TextView
import app.cell.CellConfig
import app.ui.include.IncludeHost
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.views.PickerImageView

class QuickFunctionCellHolder : IncludeHost(){
    var displayMode = 0
    var content: WidgetContentEntity? = null

    lateinit var icon : PickerImageView
    lateinit var titleView : TextView

    override fun onAttached(contentView: View?) {
        icon = findView(R.id.pa_picker_card_quick_function_cell_icon) as PickerImageView
        titleView = findView(R.id.pa_picker_card_quick_function_cell_title) as TextView
        displayMode = CellConfig.contentRadius1x1.toInt()
    }
}
