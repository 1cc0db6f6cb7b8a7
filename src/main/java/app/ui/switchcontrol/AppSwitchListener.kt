/*
 * Adapts a switch's checked-change callback to ShoppingAppItem's listener, adding the row position
 * fixed at construction; a null listener makes every change a no-op.
 */
package app.ui.switchcontrol

import android.widget.CompoundButton
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem

class AppSwitchListener(val listener: ShoppingAppItem.OnCheckedChangeListener?, val position: Int): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        listener?.onCheckedChanged(compoundButton, isChecked, position)
    }
}
