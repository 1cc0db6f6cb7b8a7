/*
 * Decides whether the current user is old or new by reading the shortcut list from the
 * ShortcutStore instance. Any stored shortcut means OLD_USER, and an empty list means NEW_USER.
 * Every step is logged. An exception while getting the store or its shortcuts is caught, and the
 * method returns NEW_USER instead of throwing.
 */
package app.migration

import android.util.Log
import usershortcut.ShortcutStore
import com.miui.personalassistant.migration.model.UserType
import com.miui.personalassistant.utils.AppLogger

/**
 * 新老用户判定工具类
 *
 * 通过检查是否存在用户编辑的顶部快捷方式数据来判断用户类型。
 */
object UserTypeIdentifier {

    private const val TAG = "PrinoRixMigration"

    /**
     * 判定用户类型
     *
     * 读取用户编辑的顶部快捷方式数据，
     * 根据 shortcuts.isNotEmpty() 判断：
     * - true → OLD_USER（老用户）
     * - false → NEW_USER（新用户）
     *
     * 当读取数据失败时，回退为新用户。
     *
     * @return 用户类型
     */
    fun identifyUserType(): UserType {
        Log.i("MigrationDebug", "UserTypeIdentifier.identifyUserType: start")
        return try {
            val userEditData = ShortcutStore.getInstance()
            Log.i("MigrationDebug", "UserTypeIdentifier: userEditData=$userEditData")
            val shortcuts = userEditData.getShortcuts()
            // One shortcut is enough: a size of 1 gives OLD_USER, and a size of 0 gives NEW_USER.
            val hasUserData = shortcuts.isNotEmpty()
            Log.i("MigrationDebug", "UserTypeIdentifier: shortcuts.size=${shortcuts.size}, hasUserData=$hasUserData")
            // Runs once per shortcut and only writes a log line with its identity and type. It
            // does not affect the result.
            shortcuts.forEachIndexed { index, shortcut ->
                Log.i("MigrationDebug", "UserTypeIdentifier: shortcut[$index] identity=${shortcut.identity}, type=${shortcut.type}")
            }

            val userType = if (hasUserData) {
                UserType.OLD_USER
            } else {
                UserType.NEW_USER
            }

            Log.i("MigrationDebug", "UserTypeIdentifier: result userType=$userType")
            AppLogger.logDebug(
                TAG,
                "identifyUserType: hasUserData=$hasUserData, shortcutsCount=${shortcuts.size}, userType=$userType"
            )

            userType
        } catch (e: Exception) {
            Log.e("MigrationDebug", "UserTypeIdentifier: exception occurred, fallback to NEW_USER", e)
            Log.e(
                TAG,
                "identifyUserType failed, fallback to NEW_USER",
                e
            )
            // 读取数据失败时，fallback 为新用户
            UserType.NEW_USER
        }
    }
}
