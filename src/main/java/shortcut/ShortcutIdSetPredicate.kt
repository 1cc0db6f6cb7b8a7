package shortcut

import com.miui.personalassistant.database.entity.shortcut.Shortcut
import java.util.HashSet

// Returns whether the shortcut's id is in the given set
class ShortcutIdSetPredicate(private val idSet: HashSet<String>) : (Shortcut) -> Boolean {
    /**
     * This is a hash lookup, so the cost stays constant however many ids are held.
     */
    override fun invoke(shortcut: Shortcut): Boolean {
        return idSet.contains(shortcut.id)
    }
}
