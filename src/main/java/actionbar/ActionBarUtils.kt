package actionbar

import androidx.appcompat.app.ActionBar

/**
 * Sets the title's expand state of a page's action bar (0 collapsed, 2 following the content's
 * scrolling), with or without animation. Only the miuix action bar has an expand state; other bars
 * and a missing bar are left as they are.
 */
object ActionBarUtils {
    @JvmStatic
    fun setExpandState(actionBar: ActionBar?, state: Int, animate: Boolean) {
        (actionBar as? miuix.appcompat.app.ActionBar)?.setExpandState(state, animate)
    }
}
