/*
 * Function1 used as a predicate or callback chosen by branch: 0 tests whether the receiver list
 * contains the given Shortcut's id; any other branch forwards an Int to
 * SearchHeaderBinder.onValueChanged.
 */
package app.shortcut2

import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.picker.business.stackedit.SearchHeaderBinder

class ShortcutFilterFunction(val receiver: Any, val branch: Int) :
    Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? =
        when (branch) {
            0 -> {
                val shortcut = value as Shortcut
                (receiver as ArrayList<Any?>).contains(shortcut.id)
            }
            else -> SearchHeaderBinder.onValueChanged(receiver as SearchHeaderBinder, value as Int)
        }
}
