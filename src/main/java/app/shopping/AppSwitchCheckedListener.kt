/*
 * Adapts a compound-button check callback into the item's three-argument listener, adding the row
 * position fixed at bind time; a null listener makes toggles do nothing.
 */
package app.shopping

import android.widget.CompoundButton
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem

class AppSwitchCheckedListener(
    private val listener: ShoppingAppItem.OnCheckedChangeListener?,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        listener?.onCheckedChanged(compoundButton, isChecked, this.position)
    }
}
