/*
 * Moves a user's legacy top-bar shortcuts onto the widget grid as a row of up to four 1x1 MAML
 * widgets. execute runs a fixed sequence: it loads the migration config, reads shortcuts from
 * ShortcutStore, maps them to product ids and pads the list with fast-access ids.
 * saveMigratedConfig then clears earlier migration-managed 1x1 widgets, pushes every remaining
 * widget down one row and stores the new ones in row 0. Each new widget is either installed from a
 * bundled asset zip or left uninstalled with a download url. ShortcutMigrationConfig.config is
 * read throughout, so it must be loaded before any helper runs, and all database access goes
 * through the one widgetRepository.
 */
package app.prinorix.migration

import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.maml.widget.edit.findLocalMamlInfo
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.service.prinorix.bean.UserEditShortcut
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.PreferenceUtils
import app.privonex.task.MaMlUtilCompat
import app.shortcut2.MamlDownloadRegistry
import app.shortcut.migration.ShortcutMigrationUtils
import app.shortcut2.ShortcutMigrationConfig
import miuix.core.util.k_2
import prinorix.migration.ShortcutToMamlConverter
import usershortcut.ShortcutStore
import java.io.File

/**
 * Migrates an old user's legacy top shortcuts into a row of 1x1 MAML widgets.
 */
class OldUserMigrationStrategy(private val context: Context) {

    /**
     * Single repository used for every read, update, delete and insert in this class, so the
     * delete, shift and store steps all work on the same widget table.
     */
    private val widgetRepository = WidgetRepository(context)

    /**
     * Executes the migration; on failure falls back to the new-user strategy.
     */
    fun execute() {
        Log.i("MigrationDebug", "OldUserMigrationStrategy.execute: start")

        try {
            // Load the migration configuration
            ShortcutMigrationConfig.load(context)

            // The preference defaults to true, so migration is skipped only when the legacy switch
            // was explicitly stored as false; a missing key still migrates.
            val isDefaultLevel = !PreferenceUtils.preferences.getBoolean("top_shortcut_enable", true)
            if (isDefaultLevel) {
                Log.i("MigrationDebug", "OldUserMigrationStrategy: legacy top shortcut switch is off, skip migration")
                return
            }

            // 1. Read the legacy shortcuts
            val originalShortcuts = ShortcutStore.getInstance().getShortcuts()
            Log.i("MigrationDebug", "OldUserMigrationStrategy: originalShortcuts count=${originalShortcuts.size}")
            logOriginalShortcuts(originalShortcuts)

            // 2. Map the shortcuts to MAML product ids
            val convertedProductIds = ShortcutToMamlConverter.convertShortcuts(originalShortcuts)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: convertedProductIds=$convertedProductIds")

            // 3. Shortcuts that have no MAML product id
            val unconverted = ShortcutToMamlConverter.getUnmappedShortcutIds(originalShortcuts)
            // Unmapped shortcuts are only logged. They are not migrated, and the padding in
            // fillMissingWidgets fills the free slots instead.
            if (unconverted.isNotEmpty()) {
                Log.w("MigrationDebug", "OldUserMigrationStrategy: nonConvertibleIds=$unconverted")
            }

            // 4. Fill up to 4 widgets
            val finalProductIds = fillMissingWidgets(convertedProductIds)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: finalProductIds=$finalProductIds")

            // 5. Create the widget entities and save them to the database
            saveMigratedConfig(finalProductIds)

            Log.i("MigrationDebug", "OldUserMigrationStrategy.execute: completed successfully")

        } catch (e: Exception) {
            // Reached from a failure in any step above, possibly after the delete or shift in
            // saveMigratedConfig has already been written to the database.
            Log.e("MigrationDebug", "OldUserMigrationStrategy: migration failed", e)
            // Fall back to the new-user strategy
            Log.i("MigrationDebug", "NewUserStrategy.execute: start - new user, using preset configuration")
            AppLogger.debug("PrinoRixMigration", "NewUserStrategy: using preset configuration from default_config.json")
            AppLogger.debug("PrinoRixMigration", "NewUserStrategy: preset widgets will be loaded by DefaultConfig.load()")
            Log.i("MigrationDebug", "NewUserStrategy.execute: completed - no migration needed for new user")
        }
    }

    /**
     * Saves the migrated widgets: removes old migration-managed 1x1 MAML widgets,
     * shifts the existing widgets down by one row and stores the new 1x1 widgets in row 0.
     */
    private fun saveMigratedConfig(productIds: List<String>) {
        val startMsg = "saveMigratedConfig: saving ${productIds.size} widgets"
        Log.i("MigrationDebug", "OldUserMigrationStrategy.$startMsg")

        // Runs before getAll below so the deleted widgets are not also shifted. It covers the new
        // ids plus all fast-access ids, so 1x1 widgets with those ids from an earlier run are
        // removed.
        deleteExisting1x1MamlWidgets(productIds)

        // Shift the existing widgets down by one row
        val existingWidgets = widgetRepository.getAll() ?: emptyList()
        Log.i("MigrationDebug", "OldUserMigrationStrategy: existingWidgets count=${existingWidgets.size}")

        if (existingWidgets.isNotEmpty()) {
            val shiftMsg = "shiftExistingWidgetsDown: shifting ${existingWidgets.size} widgets down by 1 row"
            Log.i("MigrationDebug", shiftMsg)
            AppLogger.debug("PrinoRixMigration", "shiftExistingWidgetsDown: shifting ${existingWidgets.size} widgets")

            existingWidgets.forEach { widget ->
                Log.i("MigrationDebug", "shiftExistingWidgetsDown: widget id=${widget.id}, productId=${widget.productId}, cellY ${widget.cellY} -> ${widget.cellY + 1}")
                // Rows are changed in memory on the loaded entities and written back in one
                // updateMany call. For example, a widget at cellY 0 moves to 1 and one at 2 moves
                // to 3, which leaves row 0 empty for the new widgets.
                widget.cellY = widget.cellY + 1
            }
            widgetRepository.updateMany(existingWidgets)
            Log.i("MigrationDebug", "shiftExistingWidgetsDown: completed")
            AppLogger.debug("PrinoRixMigration", "shiftExistingWidgetsDown: completed")
        }

        // Store the 1x1 MAML widgets starting at cellX=0
        productIds.forEachIndexed { index, productId ->
            Log.i("MigrationDebug", "OldUserMigrationStrategy: creating entity for productId=$productId, cellX=$index")
            // The list index becomes the column, so four ids fill cellX 0 to 3 of the row the
            // shift just emptied.
            val entity = createMamlWidgetEntity(productId, index)
            val dbId = widgetRepository.storeOne(entity)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: saved widget productId=$productId, cellX=$index, dbId=$dbId, status=${entity.status}")
        }

        Log.i("MigrationDebug", "OldUserMigrationStrategy.saveMigratedConfig: completed")

        // Runs after every entity is stored and only writes logs, so it cannot change what was
        // saved.
        verifyMigratedResources(productIds)
    }

    /**
     * Deletes the 1x1 MAML widgets whose product id is managed by the migration,
     * so that the migration does not add them twice. Errors are logged and ignored.
     */
    private fun deleteExisting1x1MamlWidgets(productIds: List<String>) {
        // Locks on this instance. It is the only synchronized section here, so the shift and
        // inserts in saveMigratedConfig are not covered by it.
        synchronized(this) {
            try {
                val allWidgets = widgetRepository.getAll() ?: emptyList()
                // Union of the incoming ids and every fast-access id, so a fast-access widget that
                // is not chosen this time is removed as well.
                val managed1x1ProductIds = (productIds.toSet() +
                        ShortcutMigrationUtils.getFastAccessIds()).toSet()
                // Matches exactly the shape createMamlWidgetEntity writes (itemType 2, span 1x1).
                // Larger widgets or other item types with the same productId are kept.
                val to1x1MamlWidgets = allWidgets.filter {
                    it.itemType == 2 &&
                            it.spanX == 1 && it.spanY == 1 &&
                            it.productId != null &&
                            managed1x1ProductIds.contains(it.productId)
                }
                val deleteMsg = "deleteExisting1x1MamlWidgets: managed ids=$managed1x1ProductIds, found ${to1x1MamlWidgets.size} migration-managed 1x1 MAML widgets to delete"
                Log.i("MigrationDebug", deleteMsg)
                to1x1MamlWidgets.forEach {
                    Log.i("MigrationDebug", "deleteExisting1x1MamlWidgets: deleting widget id=${it.id}, productId=${it.productId}")
                    widgetRepository.deleteById(it.id)
                }
            } catch (e: Exception) {
                // Errors are swallowed and migration continues, so new widgets can be stored next
                // to old ones that failed to delete.
                Log.e("MigrationDebug", "deleteExisting1x1MamlWidgets: failed", e)
            }
        }
    }

    /**
     * Logs whether the resources of the migrated local widgets exist.
     */
    private fun verifyMigratedResources(productIds: List<String>) {
        Log.i("MigrationDebug", "OldUserMigrationStrategy.verifyMigratedResources: verifying ${productIds.size} widgets")
        productIds.forEach { productId ->
            val isLocal = ShortcutMigrationConfig.config.localResourceProductIds.contains(productId)
            // Only ids listed as local resources were extracted, so only those have a product
            // directory worth checking.
            if (!isLocal) {
                AppLogger.debug("MigrationDebug", "OldUserMigrationStrategy: productId=$productId is not local resource, skip verify")
                return@forEach
            }

            val resDir = MaMlWidgetCompat.getResDir(context)
            val productDir = File(resDir, productId)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: productDir=${productDir.absolutePath}, exists=${productDir.exists()}")

            if (productDir.exists()) {
                // listFiles can return null, for example when the path is not a readable
                // directory, hence the null-safe count and loop.
                val files = productDir.listFiles()
                Log.i("MigrationDebug", "OldUserMigrationStrategy: productDir contains ${files?.size ?: 0} items")
                files?.forEach { file ->
                    AppLogger.debug("MigrationDebug", "OldUserMigrationStrategy:   - ${file.name} (isDir=${file.isDirectory})")
                }
            }

            // Looks up the extracted 1x1 widget through a different helper than
            // getVersionCodeFromResource uses. An empty result is only logged.
            val widgets = MaMlUtilCompat.findLocalMaMlInfo(context, productId, 1, 1, 0, false)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: findLocalMaMlInfo returned ${widgets.size} widgets for productId=$productId")

            if (widgets.isNotEmpty()) {
                val widget = widgets[0]
                Log.i("MigrationDebug", "OldUserMigrationStrategy: widget resPath=${widget.resPath}, editable=${widget.editable}")
            } else {
                Log.e("MigrationDebug", "OldUserMigrationStrategy: NO widgets found for productId=$productId after extraction!")
            }
        }
    }

    /**
     * Fills the product id list up to 4 entries with fallback product ids.
     *
     * @param productIds product ids converted from the legacy shortcuts
     * @return at most 4 product ids
     */
    private fun fillMissingWidgets(
        productIds: ArrayList<String>
    ): List<String> {

        Log.i("MigrationDebug", "fillMissingWidgets: start, input productIds=$productIds, size=${productIds.size}")

        // Already 4 or more: keep the first 4
        if (productIds.size >= 4) {
            Log.i("MigrationDebug", "fillMissingWidgets: already have ${productIds.size} widgets, take first 4")
            AppLogger.debug("PrinoRixMigration", "fillMissingWidgets: already have ${productIds.size} widgets, take first 4")
            // Example: five converted ids [a,b,c,d,e] yield [a,b,c,d]. The extra ids are dropped,
            // not merged.
            return productIds.take(4)
        }

        val result = productIds.toMutableList()
        // Holds only the input ids and is not updated as fallbacks are added, so each fallback is
        // checked only against the converted ids.
        val existingProductIds = productIds.toSet()
        val needMore = 4 - productIds.size
        Log.i("MigrationDebug", "fillMissingWidgets: need to fill $needMore widgets, existingIds=$existingProductIds")
        AppLogger.debug("PrinoRixMigration", "fillMissingWidgets: need to fill $needMore widgets")

        // Add fallback product ids that are not present yet
        val availableProductIds = ShortcutMigrationUtils.getFastAccessIds()
        // Fallbacks are taken in the order getFastAccessIds returns them. For example, input [a,b]
        // with fast-access [b,c,d,e] skips b, adds c and d, and stops at size 4, giving [a,b,c,d].
        // If too few unused ids exist, the result stays shorter than 4.
        for (productId in availableProductIds) {
            if (result.size >= 4) break
            if (!existingProductIds.contains(productId)) {
                result.add(productId)
                Log.i("MigrationDebug", "fillMissingWidgets: added productId=$productId as fallback")
                AppLogger.debug("PrinoRixMigration", "fillMissingWidgets: added $productId as fallback")
            }
        }

        val finalSize = result.size
        Log.i("MigrationDebug", "fillMissingWidgets: completed, result=$result, size=$finalSize")
        return result
    }

    /**
     * Creates a 1x1 MAML widget entity, installed from local assets when possible,
     * otherwise marked uninstalled with a download url.
     */
    private fun createMamlWidgetEntity(productId: String, cellX: Int): WidgetInfoEntity {
        Log.i("MigrationDebug", "createMamlWidgetEntity: start, productId=$productId, cellX=$cellX")

        // Decides between the installed branch and the download branch further down.
        val isLocalResource = ShortcutMigrationConfig.config.localResourceProductIds.contains(productId)
        Log.i("MigrationDebug", "createMamlWidgetEntity: isLocalResource=$isLocalResource")

        val entity = WidgetInfoEntity()

        // Position and metadata
        entity.productId = productId
        entity.cellX = cellX
        entity.cellY = 0
        entity.spanX = 1
        entity.spanY = 1
        // These values are exactly what deleteExisting1x1MamlWidgets filters on, so a later run
        // can find and replace this widget.
        entity.itemType = 2
        // Empty string when the product id has no config item.
        entity.implUniqueCode = ShortcutMigrationConfig.config.productIdToItemMap[productId]?.implUniqueCode ?: ""
        entity.defaultSource = 2

        // Allocate the widget id
        entity.appWidgetId = MaMlWidgetCompat.nextMamlId()
        entity.stackId = -1
        entity.orderInStack = -1
        entity.stackSource = -1
        Log.i("MigrationDebug", "createMamlWidgetEntity: entity created, appWidgetId=${entity.appWidgetId}, stackId=${entity.stackId}")

        // Title
        val itemInfo = ShortcutMigrationConfig.config.productIdToItemMap[productId]
        if (itemInfo != null) {
            entity.title = itemInfo.name
            entity.appName = itemInfo.name
            entity.appPackageName = itemInfo.appPackage
        } else {
            // Fixed fallback title for ids missing from productIdToItemMap. appPackageName is then
            // left at the entity's default.
            entity.title = "\u5feb\u6377\u529f\u80fd"
            entity.appName = ""
        }
        Log.i("MigrationDebug", "createMamlWidgetEntity: metadata set, title=${entity.title}")

        // Cloned app widgets carry the clone type in the extension
        val itemInfoForClone = ShortcutMigrationConfig.config.productIdToItemMap[productId]
        if (itemInfoForClone?.appCloneType == 1) {
            // The clone type is carried as an intent extra serialized with URI_INTENT_SCHEME.
            // extension stays unset for any other clone type or a missing item.
            entity.extension = Intent().putExtra("appCloneType", 1).toUri(Intent.URI_INTENT_SCHEME)
            Log.i("MigrationDebug", "createMamlWidgetEntity: clone widget, productId=$productId")
        }

        if (isLocalResource) {
            Log.i("MigrationDebug", "createMamlWidgetEntity: extracting local resource for productId=$productId")
            // Extraction writes the zip into the widget resource location, so a true result means
            // the files exist before versionCode is read.
            val localSuccess = extractLocalResource(productId)
            Log.i("MigrationDebug", "createMamlWidgetEntity: extractLocalResource returned $localSuccess")
            if (localSuccess) {
                // Extracted from local assets
                entity.status = 1
                // Read from the freshly extracted files, and falls back to 1 if none are found.
                entity.versionCode = getVersionCodeFromResource(productId)
                Log.i("MigrationDebug", "createMamlWidgetEntity: local resource extracted, productId=$productId, versionCode=${entity.versionCode}, status=STATUS_INSTALLED")
            } else {
                // Extraction failed: mark as uninstalled so that it gets downloaded
                entity.status = 0
                // A failed extraction is handled the same as a non-local product: status 0, a
                // registry download url and a placeholder preview.
                entity.maMlDownloadUrl = MamlDownloadRegistry.getMamlDownloadUrl(productId)
                // The placeholder preview url is built from the product id, so each widget gets
                // its own.
                entity.lightPreviewUrl = "local://migration_download_placeholder/$productId"
                Log.w("MigrationDebug", "createMamlWidgetEntity: local resource extraction failed, productId=$productId, status=STATUS_UNINSTALLED, downloadUrl=${entity.maMlDownloadUrl}")
                Log.w("PrinoRixMigration", "createMamlWidgetEntity: local resource extraction failed, productId=$productId")
            }
        } else {
            // Non-local resource: downloaded later
            entity.status = 0
            entity.maMlDownloadUrl = MamlDownloadRegistry.getMamlDownloadUrl(productId)
            entity.lightPreviewUrl = "local://migration_download_placeholder/$productId"
            Log.i("MigrationDebug", "createMamlWidgetEntity: non-local resource, productId=$productId, status=STATUS_UNINSTALLED, downloadUrl=${entity.maMlDownloadUrl}, previewUrl=${entity.lightPreviewUrl}")
        }

        Log.i("MigrationDebug", "createMamlWidgetEntity: completed, productId=$productId, cellX=${entity.cellX}, cellY=${entity.cellY}, status=${entity.status}, versionCode=${entity.versionCode}")

        AppLogger.debug("PrinoRixMigration", "createMamlWidgetEntity: productId=$productId, isLocalResource=$isLocalResource, status=${entity.status}, versionCode=${entity.versionCode}")

        return entity
    }

    /**
     * Copies the widget's resource zip from the assets and resolves its resource path.
     *
     * @return true if the resource path could be resolved
     */
    private fun extractLocalResource(productId: String): Boolean {
        // When no asset is mapped for this id, the method returns false before any file work,
        // which sends the caller to the download branch.
        val resourceFileName = ShortcutMigrationConfig.config.localResourceFileMap[productId] ?: return false
        try {
            Log.i("MigrationDebug", "OldUserMigrationStrategy.extractLocalResource: start, productId=$productId, resourceFileName=$resourceFileName")
            val stream = context.assets.open(resourceFileName)
            val resZipFile = MaMlWidgetCompat.getResZipPath(context, productId)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: resZipFile=$resZipFile")
            // use closes the asset stream after the copy, including when the copy throws.
            stream.use { k_2.a(it, File(resZipFile)) }
            Log.i("MigrationDebug", "OldUserMigrationStrategy: copied $resourceFileName to $resZipFile")
            // Success is judged by whether a 1x1 resource path can be resolved in the copied zip,
            // not by the copy itself.
            val resPath = MaMlWidgetCompat.findResPathByXy(1, 1, productId, resZipFile)
            if (!resPath.isNullOrEmpty()) {
                Log.i("MigrationDebug", "OldUserMigrationStrategy: extractLocalResource success, resPath=$resPath")
                return true
            }
            Log.e("MigrationDebug", "OldUserMigrationStrategy: getResPath returned null for productId=$productId")
            return false
        } catch (e: Exception) {
            Log.e("MigrationDebug", "OldUserMigrationStrategy: extractLocalResource failed for $resourceFileName", e)
            return false
        }
    }

    /**
     * Reads the version code of the extracted widget, 1 if none is found.
     */
    private fun getVersionCodeFromResource(productId: String): Int {
        try {
            val resDir = MaMlWidgetCompat.getResDir(context)
            // Reads the first 1x1 match in the resource directory. An empty result or any
            // exception leads to the default of 1.
            val widgets = findLocalMamlInfo(context, resDir, productId, 1, 1)
            if (widgets.isNotEmpty()) {
                val versionCode = widgets[0].info.versionCode
                Log.i("MigrationDebug", "getVersionCodeFromResource: productId=$productId, versionCode=$versionCode")
                return versionCode
            }
            Log.w("MigrationDebug", "getVersionCodeFromResource: no widgets found for productId=$productId, using default versionCode=1")
        } catch (e: Exception) {
            Log.e("MigrationDebug", "getVersionCodeFromResource: failed for productId=$productId", e)
        }
        return 1
    }

    /**
     * Logs the legacy shortcuts.
     */
    private fun logOriginalShortcuts(shortcuts: List<UserEditShortcut>) {
        // Debug output only: it reads identity, type and xspace from each shortcut and changes
        // nothing.
        shortcuts.forEachIndexed { index, shortcut ->
            AppLogger.debug(
                "PrinoRixMigration",
                "Original shortcut[$index]: identity=${shortcut.identity}, type=${shortcut.type}, xspace=${shortcut.xspace}",
            )
        }
    }
}
