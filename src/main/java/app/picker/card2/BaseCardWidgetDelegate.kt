package app.picker.card2

import android.view.View
import android.widget.ImageView
import app.picker.bigwidget.Selectable
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.SelectableCardExtension
import com.miui.personalassistant.picker.cards.delegate.OnSelectListener
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.views.ShadowFrameLayout

/**
 * Common part of the holders that show one widget (a RegularWidgetEntity) inside a picker card:
 * the bound entity, the row/index the owning card hands over, the select check box of selectable
 * pages and the look of the preview container.
 */
abstract class BaseCardWidgetDelegate(itemView: View) :
    CardViewHolder<RegularWidgetEntity, CardExtension>(itemView), OnSelectListener, Selectable {

    /** The entity of the last bind. */
    var widgetEntity: RegularWidgetEntity? = null

    /** originStyle of the last bound entity, -1 when it had none. */
    var originStyle: Int = -1

    /** Corner radius the preview images load with, read from the OS radius once the views exist. */
    var defaultPreviewStyle: Int = 0

    private var checkBox: ImageView? = null

    /** The container the widget is drawn in; the owning card hides it when it shows its own layout. */
    val widgetView: View
        get() = itemView.requireViewById(R.id.widget_container)

    /** Returns the select check box of the layout, or null when it has none. */
    abstract fun getCheckBox(view: View): ImageView?

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        defaultPreviewStyle = PickerOs2RadiusUtil.getCornerRadius(context).toInt()
        checkBox = getCheckBox(itemView)
    }

    /**
     * Keeps the entity and shows the check box only on selectable pages, with the entity's selected
     * state.
     */
    fun bindCommonData(card: Card, entity: RegularWidgetEntity) {
        widgetEntity = entity
        checkBox?.let {
            it.visibility = if (extension is SelectableCardExtension) View.VISIBLE else View.GONE
            it.isSelected = entity.isSelected
        }
    }

    /** The selected state lives on the check box; without one it reads false. */
    final override var isSelected: Boolean
        get() = checkBox?.isSelected == true
        set(value) {
            checkBox?.isSelected = value
        }

    /** Forwarded to the page's listener only when the extension is selectable. */
    final override fun onSelect(card: Card?, page: Int, position: Int, selectable: Selectable) {
        val ext = extension
        if (ext is SelectableCardExtension) {
            ext.selectListener.onSelect(card, page, position, selectable)
        }
    }

    /** Gives the preview container the normal card look: background, stroke, corners and shadow. */
    fun initShadowContainer(container: ShadowFrameLayout) {
        container.setCardBackgroundColor(context.getColorStateList(R.color.pa_picker_card_bg_color))
        container.strokeWidth = context.resources.getDimension(R.dimen.pa_widget_stroke_width)
        PickerCornerRadiusUtil.applyCornerRadius(context, container, -1)
        container.maxCardElevation = context.resources.getDimension(R.dimen.pa_picker_shadow_transition)
    }
}
