package shortcut

import com.miui.personalassistant.database.entity.shortcut.Shortcut
import java.util.ArrayList

// Returns whether the shortcut's id is in the given list
class ShortcutIdListPredicate(private val ids: ArrayList<String>) : (Shortcut) -> Boolean {
    /**
     * This scans the list linearly, so the cost grows with the number of ids.
     */
    override fun invoke(shortcut: Shortcut): Boolean {
        return ids.contains(shortcut.id)
    }
}
