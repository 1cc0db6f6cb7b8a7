/*
 * Decides whether existing user data must be migrated, runs the matching strategy and records
 * completion in one preference file. executeMigration reads the completion flag. When the flag is
 * set, it re-checks the stored 1x1 widgets, and if that check fails it clears the flag and runs
 * again. It then classifies the user, turning NEW_USER into OLD_USER when the app has launched
 * before, and runs the new-user or old-user strategy. Only a strategy that finishes without
 * throwing sets the flag, so a failed run is retried on the next call.
 */
package app.migration

import android.content.Context
import android.util.Log
import app.privonex.task.MaMlUtilCompat
import app.shortcut2.ShortcutMigrationConfig
import app.prinorix.migration.OldUserMigrationStrategy
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.migration.model.UserType
import com.miui.personalassistant.utils.AppLogger
import java.io.File

/**
 * PrinoRix 迁移管理器
 *
 * 提供迁移执行和状态管理功能
 */
object PrinoRixMigrationManager {

    /**
     * All migration state lives in this one preference file, which the read, mark and reset
     * methods share.
     */
    private const val PREF_NAME_TOP_SHORTCUT = "top_shortcut_migration"

    private const val PREF_KEY_MIGRATION_COMPLETED = "migration_completed"

    private const val PREF_KEY_MIGRATION_VERSION = "migration_version"

    /**
     * Stored alongside the completed flag each time migration is marked done.
     */
    private const val CURRENT_MIGRATION_VERSION = 1

    /**
     * 执行迁移
     *
     * @param context 应用 Context
     */
    @JvmStatic
    fun executeMigration(context: Context) {
        // Preferences and the repository are opened from the application context, whatever context
        // the caller passes.
        val applicationContext = context.applicationContext
        Log.i("MigrationDebug", "PrinoRixMigrationManager.executeMigration: start")

        try {
            // 检查是否已经执行过迁移
            val isCompleted = isMigrationCompleted(applicationContext)
            Log.i("MigrationDebug", "PrinoRixMigrationManager: isMigrationCompleted=$isCompleted")

            // A set flag alone is not trusted. Stored widgets are re-checked, and if any fail, the
            // flag is cleared and the full flow runs again. A verification error counts as valid,
            // so it does not force a re-run.
            if (isCompleted) {
                // 迁移标志为已完成，验证数据完整性
                if (verifyMigratedDataIntegrity(applicationContext)) {
                    AppLogger.d(
                        "MigrationDebug",
                        "PrinoRixMigrationManager: migration already completed and data is valid, skip"
                    )
                    return
                }

                // 检测到数据完整性问题，重新执行迁移
                Log.w(
                    "MigrationDebug",
                    "PrinoRixMigrationManager: migration completed but data is invalid, will re-migrate"
                )
                // apply updates the in-memory preferences at once, so the flag reads as cleared
                // even if this run ends before marking it again.
                resetMigrationState(applicationContext)
            }

            // 识别用户类型
            val primaryUserType = try {
                // Any exception during identification yields NEW_USER, which the first-launch
                // check below may still turn into OLD_USER.
                UserTypeIdentifier.identifyUserType()
            } catch (e: Exception) {
                Log.e("PrinoRixMigration", "identifyUserTypeWithFallback: failed, fallback to NEW_USER", e)
                UserType.NEW_USER
            }
            Log.i("MigrationDebug", "PrinoRixMigrationManager: primaryUserType=$primaryUserType")

            // 二次校验：主用户判定为 NEW_USER 但非首次启动时（覆盖安装），按老用户处理
            val userType = if (primaryUserType == UserType.NEW_USER && !DefaultConfig.isFirstLaunch()) {
                Log.i(
                    "MigrationDebug",
                    "PrinoRixMigrationManager: NEW_USER but isFirstLaunch=false, override to OLD_USER (overlay install)"
                )
                UserType.OLD_USER
            } else {
                primaryUserType
            }

            // 根据用户类型执行相应策略
            when (userType) {
                UserType.NEW_USER -> {
                    Log.i("MigrationDebug", "PrinoRixMigrationManager: executing NEW_USER strategy")
                    executeNewUserStrategy(applicationContext)
                }

                UserType.OLD_USER -> {
                    Log.i("MigrationDebug", "PrinoRixMigrationManager: executing OLD_USER strategy")
                    executeOldUserStrategy(applicationContext)
                }
            }

            Log.i("MigrationDebug", "PrinoRixMigrationManager.executeMigration: completed")
        } catch (e: Exception) {
            Log.e("MigrationDebug", "PrinoRixMigrationManager: unexpected error, migration skipped", e)
        }
    }

    /**
     * 执行新用户策略
     *
     * 新用户使用预设配置，不需要迁移数据
     *
     * @param context 应用 Context
     */
    private fun executeNewUserStrategy(context: Context) {
        // Writes no data itself and only logs before marking the flag, so a new user is recorded
        // as migrated at once.
        AppLogger.d("PrinoRixMigration", "executeNewUserStrategy: start")

        try {
            Log.i("MigrationDebug", "NewUserStrategy.execute: start - new user, using preset configuration")
            AppLogger.d("PrinoRixMigration", "NewUserStrategy: using preset configuration from default_config.json")
            AppLogger.d("PrinoRixMigration", "NewUserStrategy: preset widgets will be loaded by DefaultConfig.load()")

            Log.i("MigrationDebug", "NewUserStrategy.execute: completed - no migration needed for new user")

            AppLogger.d("PrinoRixMigration", "executeNewUserStrategy: completed")

            // 标记迁移完成
            markMigrationCompleted(context)

        } catch (e: Exception) {
            Log.e("PrinoRixMigration", "executeNewUserStrategy: failed", e)
        }
    }

    /**
     * 执行老用户策略
     *
     * 老用户执行迁移，失败时降级到新用户策略
     *
     * @param context 应用 Context
     */
    private fun executeOldUserStrategy(context: Context) {
        AppLogger.d("PrinoRixMigration", "executeOldUserStrategy: start")

        // markMigrationCompleted is reached only if execute returns normally, so a thrown
        // migration leaves the flag unset.
        try {
            // 执行迁移策略
            OldUserMigrationStrategy(context).execute()

            // 标记迁移完成
            markMigrationCompleted(context)

            AppLogger.d("PrinoRixMigration", "executeOldUserStrategy: completed and marked")
        } catch (e: Exception) {
            // The fallback only logs and does not mark completion, so the old-user migration is
            // tried again on the next executeMigration call.
            Log.e("PrinoRixMigration", "executeOldUserStrategy: failed, fallback to new user strategy", e)

            // 迁移失败自动降级到新用户策略（使用预设配置）
            try {
                Log.i("MigrationDebug", "NewUserStrategy.execute: start - new user, using preset configuration")
                AppLogger.d("PrinoRixMigration", "NewUserStrategy: using preset configuration from default_config.json")
                AppLogger.d("PrinoRixMigration", "NewUserStrategy: preset widgets will be loaded by DefaultConfig.load()")
                Log.i("MigrationDebug", "NewUserStrategy.execute: completed - no migration needed for new user")
            } catch (fallbackEx: Exception) {
                Log.e("PrinoRixMigration", "executeOldUserStrategy: fallback also failed", fallbackEx)
            }
        }
    }

    /**
     * 检查迁移是否已完成
     *
     * @param context 应用 Context
     * @return 迁移是否已完成
     */
    @JvmStatic
    fun isMigrationCompleted(context: Context): Boolean {
        // A read failure returns false, which makes executeMigration run a migration rather than
        // skip it.
        return try {
            val prefs = context.applicationContext.getSharedPreferences(
                PREF_NAME_TOP_SHORTCUT,
                Context.MODE_PRIVATE
            )
            // A missing key reads as false, as on a fresh install or after resetMigrationState.
            val completed = prefs.getBoolean(PREF_KEY_MIGRATION_COMPLETED, false)
            Log.i(
                "MigrationDebug",
                "PrinoRixMigrationManager.isMigrationCompleted: $completed (from prefs: $PREF_NAME_TOP_SHORTCUT)"
            )
            AppLogger.d("PrinoRixMigration", "isMigrationCompleted: $completed")
            completed
        } catch (e: Exception) {
            Log.e("MigrationDebug", "PrinoRixMigrationManager.isMigrationCompleted: failed to read prefs", e)
            Log.e("PrinoRixMigration", "isMigrationCompleted: failed to read prefs", e)
            // 读取失败时默认为未完成，执行迁移
            false
        }
    }

    /**
     * 标记迁移已完成
     *
     * @param context 应用 Context
     */
    private fun markMigrationCompleted(context: Context) {
        try {
            val prefs = context.applicationContext.getSharedPreferences(
                PREF_NAME_TOP_SHORTCUT,
                Context.MODE_PRIVATE
            )
            Log.i("MigrationDebug", "PrinoRixMigrationManager.markMigrationCompleted: saving to prefs")
            // commit writes synchronously; its boolean result is only logged, so a failed write is
            // not retried here.
            val result = prefs.edit()
                .putBoolean(PREF_KEY_MIGRATION_COMPLETED, true)
                .putInt(PREF_KEY_MIGRATION_VERSION, CURRENT_MIGRATION_VERSION)
                .commit()
            Log.i("MigrationDebug", "PrinoRixMigrationManager.markMigrationCompleted: success=$result, version=$CURRENT_MIGRATION_VERSION")
            Log.i("PrinoRixMigration", "markMigrationCompleted: migration marked as completed, version=$CURRENT_MIGRATION_VERSION, success=$result")
        } catch (e: Exception) {
            Log.e("MigrationDebug", "PrinoRixMigrationManager.markMigrationCompleted: failed to save prefs", e)
            Log.e("PrinoRixMigration", "markMigrationCompleted: failed to save prefs", e)
        }
    }

    /**
     * 重置迁移状态
     *
     * 用于重新迁移场景
     *
     * @param context 应用 Context
     */
    @JvmStatic
    fun resetMigrationState(context: Context) {
        try {
            val prefs = context.applicationContext.getSharedPreferences(PREF_NAME_TOP_SHORTCUT, Context.MODE_PRIVATE)
            // Removing both keys makes isMigrationCompleted read false; apply writes to disk in
            // the background.
            prefs.edit()
                .remove(PREF_KEY_MIGRATION_COMPLETED)
                .remove(PREF_KEY_MIGRATION_VERSION)
                .apply()
            Log.w("PrinoRixMigration", "resetMigrationState: migration state has been reset")
        } catch (e: Exception) {
            Log.e("PrinoRixMigration", "resetMigrationState: failed to reset prefs", e)
        }
    }

    /**
     * 验证已迁移的 1x1 小组件数据完整性。
     *
     * 遍历所有 1x1 小组件：
     * 1. productId 为空 -> 数据异常，返回 false 触发重迁；
     * 2. productId 不在本地小组件集合内 -> 视为用户下载的小组件，直接放行；
     * 3. productId 在本地小组件集合内 -> 要求 findLocalMaMlInfo 能找到资源，
     *    或 `{resDir}/{productId}/widget_1x1` 存在，否则返回 false 触发重迁。
     *
     * 返回 false 会触发外层重置迁移状态并重新执行迁移。
     */
    private fun validateWidgetsIntegrity(context: Context, widgets: ArrayList<WidgetInfoEntity>): Boolean {
        // Stops at the first invalid widget; later widgets are not checked.
        for (widget in widgets) {
            val productId = widget.productId
            Log.i("MigrationDebug", "validateWidgetsIntegrity: checking widget productId=$productId")

            if (productId.isNullOrEmpty()) {
                Log.w("MigrationDebug", "validateWidgetsIntegrity: found 1x1 widget with null productId")
                return false
            }

            // 非本地预置小组件：视为用户下载，直接放行
            if (productId !in ShortcutMigrationConfig.config.localResourceProductIds) {
                Log.i(
                    "MigrationDebug",
                    "validateWidgetsIntegrity: non-local widget productId=$productId, accepted as valid (user-downloaded)"
                )
                continue
            }

            // 本地预置小组件：校验资源能否加载
            val loadSuccess = try {
                MaMlUtilCompat.findLocalMaMlInfo(
                    context, productId, widget.spanX, widget.spanY, widget.versionCode, false
                ).isNotEmpty()
            } catch (e: Exception) {
                Log.e("MigrationDebug", "validateWidgetsIntegrity: findLocalMaMlInfo threw for $productId", e)
                false
            }

            if (!loadSuccess) {
                // 兜底：检查旧路径 {resDir}/{productId}/widget_1x1
                val resDir = MaMlWidgetCompat.getResDir(context)
                // With resDir R and productId P this checks R/P/widget_1x1.
                val legacyPath = "$resDir/$productId/widget_1x1"
                // exists is true for a directory or a file at that path.
                if (File(legacyPath).exists()) {
                    Log.i("MigrationDebug", "validateWidgetsIntegrity: legacy path exists for $productId, accept")
                    continue
                }
                Log.w(
                    "MigrationDebug",
                    "validateWidgetsIntegrity: cannot resolve resource for local productId=$productId, versionCode=${widget.versionCode}"
                )
                return false
            }

            Log.i("MigrationDebug", "validateWidgetsIntegrity: local widget productId=$productId is valid")
        }

        Log.i("MigrationDebug", "validateWidgetsIntegrity: all widgets are valid")
        return true
    }

    /**
     * 验证已迁移数据的完整性
     *
     * 检查数据库中已有的 1x1 MAML 小组件资源是否可用。
     * 如果发现异常数据（资源缺失、productId为空），则触发重新迁移。
     *
     * @param context 应用 Context
     * @return true 如果数据完整，false 如果数据异常需要重新迁移
     */
    private fun verifyMigratedDataIntegrity(context: Context): Boolean {
        return try {
            // Reads every stored widget, not only 1x1 ones; the filter below narrows them.
            val widgetRepository = WidgetRepository(context)
            val allWidgets = widgetRepository.getAll()

            Log.i("MigrationDebug", "verifyMigratedDataIntegrity: checking ${allWidgets?.size ?: 0} entities")

            // A null or empty result means there is nothing to check, so the completed flag is
            // trusted.
            if (allWidgets.isNullOrEmpty()) {
                Log.i("MigrationDebug", "verifyMigratedDataIntegrity: database is empty, returning true (new user scenario)")
                return true
            }

            // Keeps entries whose itemType is 2 and whose span is exactly 1 by 1; other entries
            // are not validated.
            val widgets1x1 = allWidgets.filterTo(ArrayList()) { it.itemType == 2 && it.spanX == 1 && it.spanY == 1 }

            Log.i("MigrationDebug", "verifyMigratedDataIntegrity: found ${widgets1x1.size} 1x1 MAML widgets")

            // With stored widgets but none matching, this check has nothing to cover, so the flag
            // is trusted.
            if (widgets1x1.isEmpty()) {
                Log.i("MigrationDebug", "verifyMigratedDataIntegrity: no 1x1 widgets, returning true")
                return true
            }

            // A false return here makes executeMigration clear the flag and migrate again.
            return validateWidgetsIntegrity(context, widgets1x1)

        } catch (e: Exception) {
            // Returning true on error keeps the completed flag, so a failing check never triggers
            // a re-migration by itself.
            Log.e("MigrationDebug", "verifyMigratedDataIntegrity: error during verification", e)
            // 验证过程异常时默认返回 true
            true
        }
    }
}
