/*
 * Classifies the user as OLD_USER when ShortcutStore.load() returns any shortcuts and as NEW_USER
 * otherwise, logging each stored shortcut's identity and type along the way. Any exception while
 * loading or logging yields NEW_USER, so the caller always receives a value.
 */
package app.prinorix.migration

import android.util.Log
import app.prinorix.store.ShortcutStore
import com.miui.personalassistant.migration.model.UserType
import com.miui.personalassistant.utils.AppLog2

object UserTypeIdentifier {

    fun identifyUserType(): UserType {
        Log.i("MigrationDebug", "UserTypeIdentifier.identifyUserType: start")

        return try {
            val userEditData = ShortcutStore.load()
            Log.i("MigrationDebug", "UserTypeIdentifier: userEditData=$userEditData")

            // A single stored shortcut is enough: size 1 gives OLD_USER, size 0 gives NEW_USER.
            val hasUserData = userEditData.shortcuts.isNotEmpty()
            Log.i("MigrationDebug", "UserTypeIdentifier: shortcuts.size=${userEditData.shortcuts.size}, hasUserData=$hasUserData")

            userEditData.shortcuts.forEachIndexed { index, shortcut ->
                Log.i("MigrationDebug", "UserTypeIdentifier: shortcut[$index] identity=${shortcut.identity}, type=${shortcut.type}")
            }

            val userType = if (hasUserData) UserType.OLD_USER else UserType.NEW_USER
            Log.i("MigrationDebug", "UserTypeIdentifier: result userType=$userType")
            AppLog2.debugLog(
                "PrinoRixMigration",
                "identifyUserType: hasUserData=$hasUserData, " +
                        "shortcutsCount=${userEditData.shortcuts.size}, " +
                        "userType=$userType"
            )

            userType
        } catch (e: Exception) {
            Log.e("MigrationDebug", "UserTypeIdentifier: exception occurred, fallback to NEW_USER", e)
            Log.e("PrinoRixMigration", "identifyUserType failed, fallback to NEW_USER", e)
            UserType.NEW_USER
        }
    }
}
