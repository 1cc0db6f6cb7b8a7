package usershortcut

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.prinorix.bean.UserEditShortcut
import com.miui.personalassistant.service.prinorix.bean.UserEditTopShortcuts
import com.miui.personalassistant.utils.PreferenceUtils
import torrolix.DataStoreWriter

/**
 * The user's edited top shortcuts, kept as the JSON of [UserEditTopShortcuts] under
 * "top_shortcut_user_edit" (written with [gson] by the shortcut card and the assistant).
 */
class ShortcutStore private constructor() {

    /** The stored shortcuts in order; empty when nothing was saved or the JSON can't be read. */
    fun getShortcuts(): List<UserEditShortcut> {
        val json = PreferenceUtils.getString(KEY)
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            gson.fromJson(json, UserEditTopShortcuts::class.java)?.shortcuts ?: emptyList()
        } catch (e: JsonParseException) {
            emptyList()
        }
    }

    companion object {
        const val KEY = "top_shortcut_user_edit"

        @JvmField
        val gson = Gson()

        private val instance = ShortcutStore()

        @JvmStatic
        fun getInstance(): ShortcutStore = instance

        /** Keeps the given shortcuts, in order, as the user's edited top shortcuts. */
        @JvmStatic
        fun save(shortcuts: List<Shortcut>) {
            val edit = UserEditTopShortcuts(shortcuts.mapTo(ArrayList()) { UserEditShortcut("shortcut", it.id.toString(), it.xspace) })
            DataStoreWriter.putString(KEY, gson.toJson(edit))
        }
    }
}
