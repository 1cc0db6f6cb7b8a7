/*
 * Runs the top-shortcut migration at most once per install, keyed by a completion flag in
 * SharedPreferences. executeMigration first reads that flag; if it is set, it checks that stored
 * 1x1 MAML widgets still resolve to resources and clears the flag when they do not. It then
 * classifies the user through UserTypeIdentifier, promotes NEW_USER to OLD_USER when this is not
 * the first launch, and runs the matching strategy. The new-user path only sets the flag, while
 * the old-user path sets it only after ShortcutMigrationStrategy finishes normally, so a failed
 * migration is tried again on the next call.
 */
package app.prinorix.migration

import android.content.Context
import android.util.Log
import app.migration.ShortcutMigrationStrategy
import app.privonex.task.MaMlUtilCompat
import app.shortcut.migration.ShortcutMigrationConfig
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.migration.model.UserType
import com.miui.personalassistant.utils.AppLog2
import java.io.File

object PrinoRixMigrationManager {

    /**
     * All three flag methods read and write this one preferences file; renaming it makes every
     * install look unmigrated and run migration again.
     */
    private const val PREFS_NAME = "top_shortcut_migration"
    private const val KEY_MIGRATION_COMPLETED = "migration_completed"
    private const val KEY_MIGRATION_VERSION = "migration_version"
    /**
     * Written next to the completion flag by markMigrationCompleted and removed with it by
     * resetMigrationState.
     */
    private const val MIGRATION_VERSION = 1

    /**
     * Every later step receives the application context rather than the caller's context, and
     * exceptions from any step end in the outer catch instead of reaching the caller.
     */
    @JvmStatic
    fun executeMigration(context: Context) {
        val appContext = context.applicationContext
        Log.i("MigrationDebug", "PrinoRixMigrationManager.executeMigration: start")

        try {
        val migrationCompleted = isMigrationCompleted(appContext)
        Log.i("MigrationDebug", "PrinoRixMigrationManager: isMigrationCompleted=$migrationCompleted")
        if (migrationCompleted) {
            // With the flag set, the stored data decides between skipping and re-migrating; when
            // it fails the check, the flag is cleared and the full classification below runs as if
            // no migration had happened.
            if (verifyMigratedDataIntegrity(appContext)) {
                AppLog2.debugLog("MigrationDebug", "PrinoRixMigrationManager: migration already completed and data is valid, skip")
                return
            } else {
                Log.w("MigrationDebug", "PrinoRixMigrationManager: migration completed but data is invalid, will re-migrate")
                resetMigrationState(appContext)
            }
        }

        // identifyUserType already returns NEW_USER on its own exceptions, so this catch only
        // guards failures outside its try block.
        var userType = try {
            UserTypeIdentifier.identifyUserType()
        } catch (e: Exception) {
            Log.e("PrinoRixMigration", "identifyUserTypeWithFallback: failed, fallback to NEW_USER", e)
            UserType.NEW_USER
        }
        Log.i("MigrationDebug", "PrinoRixMigrationManager: primaryUserType=$userType")

        // A new user on a non-first launch means the app was installed over an existing one
        if (userType == UserType.NEW_USER && !DefaultConfig.isFirstLaunch()) {
            Log.i("MigrationDebug", "PrinoRixMigrationManager: NEW_USER but isFirstLaunch=false, override to OLD_USER (overlay install)")
            // For example, an empty shortcut store on a device where DefaultConfig reports a
            // non-first launch ends up here and takes the old-user migration path.
            userType = UserType.OLD_USER
        }

        when (userType) {
            UserType.NEW_USER -> {
                Log.i("MigrationDebug", "PrinoRixMigrationManager: executing NEW_USER strategy")
                executeNewUserStrategy(appContext)
            }
            UserType.OLD_USER -> {
                Log.i("MigrationDebug", "PrinoRixMigrationManager: executing OLD_USER strategy")
                executeOldUserStrategy(appContext)
            }
        }

        Log.i("MigrationDebug", "PrinoRixMigrationManager.executeMigration: completed")
        } catch (e: Exception) {
            Log.e("MigrationDebug", "PrinoRixMigrationManager: unexpected error, migration skipped", e)
        }
    }

    /**
     * Touches no widget or shortcut data; it only sets the flag, so later calls go straight to the
     * integrity check.
     */
    private fun executeNewUserStrategy(context: Context) {
        AppLog2.debugLog("PrinoRixMigration", "executeNewUserStrategy: start")

        try {
            Log.i("MigrationDebug", "NewUserStrategy.execute: start - new user, using preset configuration")
            AppLog2.debugLog("PrinoRixMigration", "NewUserStrategy: using preset configuration from default_config.json")
            AppLog2.debugLog("PrinoRixMigration", "NewUserStrategy: preset widgets will be loaded by DefaultConfig.load()")
            Log.i("MigrationDebug", "NewUserStrategy.execute: completed - no migration needed for new user")
            AppLog2.debugLog("PrinoRixMigration", "executeNewUserStrategy: completed")
            markMigrationCompleted(context)
        } catch (e: Exception) {
            Log.e("PrinoRixMigration", "executeNewUserStrategy: failed", e)
        }
    }

    /**
     * The flag is set only when execute returns normally; after an exception the fallback block
     * just logs, the flag stays unset and the next executeMigration retries classification and
     * migration.
     */
    private fun executeOldUserStrategy(context: Context) {
        AppLog2.debugLog("PrinoRixMigration", "executeOldUserStrategy: start")

        try {
            val strategy = ShortcutMigrationStrategy(context)
            strategy.execute()
            markMigrationCompleted(context)
            AppLog2.debugLog("PrinoRixMigration", "executeOldUserStrategy: completed and marked")
        } catch (e: Exception) {
            Log.e("PrinoRixMigration", "executeOldUserStrategy: failed, fallback to new user strategy", e)
            try {
                Log.i("MigrationDebug", "NewUserStrategy.execute: start - new user, using preset configuration")
                AppLog2.debugLog("PrinoRixMigration", "NewUserStrategy: using preset configuration from default_config.json")
                AppLog2.debugLog("PrinoRixMigration", "NewUserStrategy: preset widgets will be loaded by DefaultConfig.load()")
                Log.i("MigrationDebug", "NewUserStrategy.execute: completed - no migration needed for new user")
            } catch (fallbackException: Exception) {
                Log.e("PrinoRixMigration", "executeOldUserStrategy: fallback also failed", fallbackException)
            }
        }
    }

    /**
     * A failed prefs read returns false, which makes executeMigration run migration again rather
     * than skip it.
     */
    @JvmStatic
    fun isMigrationCompleted(context: Context): Boolean {
        return try {
            val sp = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val result = sp.getBoolean(KEY_MIGRATION_COMPLETED, false)
            Log.i("MigrationDebug", "PrinoRixMigrationManager.isMigrationCompleted: $result (from prefs: $PREFS_NAME)")
            AppLog2.debugLog("PrinoRixMigration", "isMigrationCompleted: $result")
            result
        } catch (e: Exception) {
            Log.e("MigrationDebug", "PrinoRixMigrationManager.isMigrationCompleted: failed to read prefs", e)
            Log.e("PrinoRixMigration", "isMigrationCompleted: failed to read prefs", e)
            false
        }
    }

    /**
     * commit writes synchronously and returns false when the write fails; that result is only
     * logged, so a lost write means migration runs again next time.
     */
    private fun markMigrationCompleted(context: Context) {
        try {
            val sp = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            Log.i("MigrationDebug", "PrinoRixMigrationManager.markMigrationCompleted: saving to prefs")
            val success = sp.edit()
                .putBoolean(KEY_MIGRATION_COMPLETED, true)
                .putInt(KEY_MIGRATION_VERSION, MIGRATION_VERSION)
                .commit()
            Log.i("MigrationDebug", "PrinoRixMigrationManager.markMigrationCompleted: success=$success, version=$MIGRATION_VERSION")
            Log.i("PrinoRixMigration", "markMigrationCompleted: migration marked as completed, version=$MIGRATION_VERSION, success=$success")
        } catch (e: Exception) {
            Log.e("MigrationDebug", "PrinoRixMigrationManager.markMigrationCompleted: failed to save prefs", e)
            Log.e("PrinoRixMigration", "markMigrationCompleted: failed to save prefs", e)
        }
    }

    /**
     * Uses apply, which updates the in-memory values at once and writes to disk in the background,
     * so the flag reads as cleared right after this call.
     */
    @JvmStatic
    fun resetMigrationState(context: Context) {
        try {
            val sp = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            sp.edit()
                .remove(KEY_MIGRATION_COMPLETED)
                .remove(KEY_MIGRATION_VERSION)
                .apply()
            Log.w("PrinoRixMigration", "resetMigrationState: migration state has been reset")
        } catch (e: Exception) {
            Log.e("PrinoRixMigration", "resetMigrationState: failed to reset prefs", e)
        }
    }

    /**
     * Only validateWidgetsIntegrity can produce false; an empty or null table, no 1x1 MAML
     * widgets, or any exception while checking all return true and keep the existing migration.
     */
    private fun verifyMigratedDataIntegrity(context: Context): Boolean {
        return try {
            val repo = WidgetRepository(context)
            val allWidgets = repo.getAll()

            val entityCount = allWidgets?.size ?: 0
            Log.i("MigrationDebug", "verifyMigratedDataIntegrity: checking $entityCount entities")

            if (allWidgets.isNullOrEmpty()) {
                Log.i("MigrationDebug", "verifyMigratedDataIntegrity: database is empty, returning true (new user scenario)")
                return true
            }

            // itemType 2 marks a MAML widget
            val widgets1x1 = allWidgets.filterTo(ArrayList<WidgetInfoEntity>()) {
                it.itemType == 2 &&
                it.spanX == 1 &&
                it.spanY == 1
            }

            Log.i("MigrationDebug", "verifyMigratedDataIntegrity: found ${widgets1x1.size} 1x1 MAML widgets")

            if (widgets1x1.isEmpty()) {
                Log.i("MigrationDebug", "verifyMigratedDataIntegrity: no 1x1 widgets, returning true")
                return true
            }

            return validateWidgetsIntegrity(context, widgets1x1)
        } catch (e: Exception) {
            Log.e("MigrationDebug", "verifyMigratedDataIntegrity: error during verification", e)
            true
        }
    }

    /**
     * Stops at the first widget that fails and returns false. For example, a widget whose
     * productId is in localProductIds, with no info from findLocalMaMlInfo and no
     * "<resDir>/<productId>/widget_1x1" directory, returns false and causes the caller to reset
     * the flag and migrate again. Reached only with a non-empty list, so true means every listed
     * widget passed or was skipped.
     */
    private fun validateWidgetsIntegrity(
        context: Context,
        widgets1x1: ArrayList<WidgetInfoEntity>
    ): Boolean {
        for (entity in widgets1x1) {
            val productId = entity.productId
            Log.i("MigrationDebug", "validateWidgetsIntegrity: checking widget productId=$productId")

            // A missing product id counts as broken data, even though no resource lookup is
            // attempted.
            if (productId.isNullOrEmpty()) {
                Log.w("MigrationDebug", "validateWidgetsIntegrity: found 1x1 widget with null productId")
                return false
            }

            // Only product ids listed in ShortcutMigrationConfig are checked for resources; any
            // other id is accepted without a lookup.
            if (productId !in ShortcutMigrationConfig.config.localProductIds) {
                Log.i("MigrationDebug", "validateWidgetsIntegrity: non-local widget productId=$productId, accepted as valid (user-downloaded)")
                continue
            }

            val versionCode = entity.versionCode
            val spanX = entity.spanX
            val spanY = entity.spanY

            // An exception from the lookup is handled like a missing result, so it moves on to the
            // legacy directory check instead of ending the verification.
            val localMaMlInfo = try {
                MaMlUtilCompat.findLocalMaMlInfo(context, productId, spanX, spanY, versionCode, false)
            } catch (e: Exception) {
                Log.e("MigrationDebug", "validateWidgetsIntegrity: findLocalMaMlInfo threw for $productId", e)
                null
            }

            // Fall back to the legacy resource directory when no local MAML info is found
            if (localMaMlInfo.isNullOrEmpty()) {
                val legacyDir = MaMlWidgetCompat.getResDir(context)
                // The path always ends in widget_1x1 because only 1x1 entries reach this method.
                val legacyPath = "$legacyDir/$productId/widget_1x1"
                if (!File(legacyPath).exists()) {
                    Log.w("MigrationDebug", "validateWidgetsIntegrity: cannot resolve resource for local productId=$productId, versionCode=$versionCode")
                    return false
                }
                Log.i("MigrationDebug", "validateWidgetsIntegrity: legacy path exists for $productId, accept")
            } else {
                Log.i("MigrationDebug", "validateWidgetsIntegrity: local widget productId=$productId is valid")
            }
        }

        Log.i("MigrationDebug", "validateWidgetsIntegrity: all widgets are valid")
        return true
    }
}
