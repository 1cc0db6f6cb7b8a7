/*
 * Moves a user's legacy top-bar shortcuts into a row of 1x1 MAML widget records in the widget
 * database. execute reads the stored shortcuts and converts them to product ids. It pads or trims
 * that list to four with fast-access ids, then hands it to saveMigratedConfig. That step removes
 * migration-managed 1x1 widgets, pushes every remaining widget down one row, and inserts the new
 * entities in row 0 with cellX equal to the list index. Each entity is either marked installed
 * from a bundled asset, with its versionCode read back, or left uninstalled with a download URL.
 * execute calls ShortcutMigrationConfig.init before anything reads ShortcutMigrationConfig.data.
 */
package app.migration

import android.content.Context
import android.util.Log

import app.privonex.task.MaMlUtilCompat
import app.privacy.PreferenceStore
import prinorix.store.ShortcutStore
import prinorix.migration.ShortcutToMamlConverter
import app.shortcut.migration.ShortcutMigrationConfig
import app.shortcut.migration.ShortcutMigrationUtils

import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.findLocalMamlInfo
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.service.prinorix.bean.UserEditShortcut
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.maml.MaMlWidgetCompat

import java.io.File

import miuix.core.util.k_2

/**
 * 将老用户的顶部快捷方式迁移为第一行的 1x1 MAML 小部件
 */
class ShortcutMigrationStrategy(val context: Context) {
    
    /**
     * Every read, delete, update and insert in this class goes through this one repository, so
     * later steps see the rows earlier steps changed.
     */
    val widgetRepository = WidgetRepository(context)

    /**
     * Runs the whole migration in one pass. Any exception is logged and swallowed, so callers get
     * no failure signal. Database writes made before the exception stay in place.
     */
    fun execute() {
        Log.i("MigrationDebug", "OldUserMigrationStrategy.execute: start")
        
        try {
            // Must come first: the switch check comes after it, and createMamlWidgetEntity and
            // verifyMigratedResources read ShortcutMigrationConfig.data.
            ShortcutMigrationConfig.init(context)

            // 旧的顶部快捷方式开关关闭时不迁移
            if (!PreferenceStore.preferences.getBoolean("top_shortcut_enable", true)) {
                Log.i("MigrationDebug", "OldUserMigrationStrategy: legacy top shortcut switch is off, skip migration")
                return
            }
            
            // These are the user's current top-bar shortcuts; their order decides the order of the
            // converted ids and so the final cellX positions.
            val originalShortcuts = ShortcutStore.getInstance().getShortcuts()
            
            Log.i("MigrationDebug", "OldUserMigrationStrategy: originalShortcuts count=${originalShortcuts.size}")
            
            logOriginalShortcuts(originalShortcuts)
            
            // The returned ArrayList is what fillMissingWidgets takes.
            val convertedProductIds = ShortcutToMamlConverter.convertShortcuts(originalShortcuts)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: convertedProductIds=$convertedProductIds")
            
            // Unmapped shortcut ids are only logged; they get no widget and no fallback of their
            // own beyond the general padding to four.
            val nonConvertedIds = ShortcutToMamlConverter.getUnmappedShortcutIds(originalShortcuts)
            if (nonConvertedIds.isNotEmpty()) {
                Log.w("MigrationDebug", "OldUserMigrationStrategy: nonConvertibleIds=$nonConvertedIds")
            }
            
            // Two converted ids become four after padding with fast-access ids; six converted ids
            // are cut to their first four.
            val finalProductIds = fillMissingWidgets(convertedProductIds)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: finalProductIds=$finalProductIds")
            
            saveMigratedConfig(finalProductIds)

            Log.i("MigrationDebug", "OldUserMigrationStrategy.execute: completed successfully")
        } catch (e: Exception) {
            // The messages after this line are logged only; the catch block makes no database
            // change.
            Log.e("MigrationDebug", "OldUserMigrationStrategy: migration failed", e)

            Log.i("MigrationDebug", "NewUserStrategy.execute: start - new user, using preset configuration")
            DebugLog.debugLog("PrinoRixMigration", "NewUserStrategy: using preset configuration from default_config.json")

            DebugLog.debugLog("PrinoRixMigration", "NewUserStrategy: preset widgets will be loaded by DefaultConfig.load()")

            Log.i("MigrationDebug", "NewUserStrategy.execute: completed - no migration needed for new user")
        }
    }

    
    /**
     * The order of steps matters. Deletion runs first, so the list read for shifting no longer
     * holds the removed widgets. Shifting runs before any insert, so the new row-0 entities are
     * not pushed down themselves. Calling this twice shifts the untouched widgets down twice.
     */
    fun saveMigratedConfig(productIds: List<String>) {
        Log.i("MigrationDebug", "OldUserMigrationStrategy.saveMigratedConfig: saving ${productIds.size} widgets")
        
        deleteExisting1x1MamlWidgets(productIds)

        // A null result from the repository is treated as no widgets, and shifting is then
        // skipped.
        val existingWidgets = widgetRepository.getAll() ?: emptyList()
        Log.i("MigrationDebug", "OldUserMigrationStrategy: existingWidgets count=${existingWidgets.size}")
        
        shiftExistingWidgetsDown(existingWidgets)
        
        // 新的 1x1 小部件占据第一行，cellX 即在列表中的位置
        productIds.forEachIndexed { cellX, productId ->
            Log.i("MigrationDebug", "OldUserMigrationStrategy: creating entity for productId=$productId, cellX=$cellX")

            // cellX runs from 0 up to the list size minus one, so at most four columns of row 0
            // are used after fillMissingWidgets.
            val entity = createMamlWidgetEntity(productId, cellX)
            // The id returned here is only logged; the entity is not reused after storing.
            val dbId = widgetRepository.storeOne(entity)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: saved widget productId=$productId, cellX=$cellX, dbId=$dbId, status=${entity.status}")
        }

        Log.i("MigrationDebug", "OldUserMigrationStrategy.saveMigratedConfig: completed")

        // Logging only: it reports whether local resources can be found, and its outcome does not
        // change the stored rows.
        verifyMigratedResources(productIds)
    }
    
    /**
     * 删除由迁移管理的 1x1 MAML 小部件（本次迁移的 productId 与补位卡片），
     * 其他小部件保持不变
     */
    @Synchronized
    private fun deleteExisting1x1MamlWidgets(productIds: List<String>) {
        // A failure here is logged and swallowed, so saveMigratedConfig still shifts and inserts
        // even if nothing was deleted.
        try {
            // The fast-access ids are added even when this run does not use them. Fallback cards
            // left by an earlier run are therefore also removed, and re-running does not leave
            // duplicates behind.
            val managedProductIds = productIds.toSet() + ShortcutMigrationUtils.getFastAccessIds()
            // Only rows with itemType 2, a 1x1 span and a managed productId match. Widgets of any
            // other size or type, or with a null productId, are kept.
            val widgetsToDelete = (widgetRepository.getAll() ?: emptyList()).filter { widget ->
                widget.itemType == 2 &&
                    widget.spanX == 1 && widget.spanY == 1 &&
                    widget.productId != null && widget.productId in managedProductIds
            }

            Log.i("MigrationDebug", "deleteExisting1x1MamlWidgets: managed ids=$managedProductIds, found ${widgetsToDelete.size} migration-managed 1x1 MAML widgets to delete")

            widgetsToDelete.forEach { widget ->
                Log.i("MigrationDebug", "deleteExisting1x1MamlWidgets: deleting widget id=${widget.id}, productId=${widget.productId}")
                widgetRepository.deleteById(widget.id)
            }
        } catch (e: Exception) {
            Log.e("MigrationDebug", "deleteExisting1x1MamlWidgets: failed", e)
        }
    }

    /**
     * 将已有的小部件整体下移一行，为第一行的 1x1 小部件腾出位置
     */
    private fun shiftExistingWidgetsDown(existingWidgets: List<WidgetInfoEntity>) {
        // With nothing to move, the batch update is skipped entirely.
        if (existingWidgets.isEmpty()) {
            return
        }
        
        Log.i("MigrationDebug", "shiftExistingWidgetsDown: shifting ${existingWidgets.size} widgets down by 1 row")
        DebugLog.debugLog("PrinoRixMigration", "shiftExistingWidgetsDown: shifting ${existingWidgets.size} widgets")

        existingWidgets.forEach { widget ->
            Log.i("MigrationDebug", "shiftExistingWidgetsDown: widget id=${widget.id}, productId=${widget.productId}, cellY ${widget.cellY} -> ${widget.cellY + 1}")
            // Every widget moves down one row whatever its column, for example cellY 0 to 1 and 2
            // to 3. The entities are changed in place and then written in one batch.
            widget.cellY += 1
        }
        
        widgetRepository.updateMany(existingWidgets)

        Log.i("MigrationDebug", "shiftExistingWidgetsDown: completed")
        DebugLog.debugLog("PrinoRixMigration", "shiftExistingWidgetsDown: completed")
    }

    /**
     * Builds an unsaved entity for row 0 at the given column. The local-resource check and the
     * extraction result decide its status and download fields.
     */
    private fun createMamlWidgetEntity(productId: String, cellX: Int): WidgetInfoEntity {
        Log.i("MigrationDebug", "createMamlWidgetEntity: start, productId=$productId, cellX=$cellX")

        // Membership here selects the extraction path; extraction can still fail and fall back to
        // the download path.
        val isLocalResource = productId in ShortcutMigrationConfig.data.localProductIds
        Log.i("MigrationDebug", "createMamlWidgetEntity: isLocalResource=$isLocalResource")

        val entity = WidgetInfoEntity()
        entity.productId = productId
        entity.cellX = cellX
        entity.cellY = 0
        entity.spanX = 1
        entity.spanY = 1
        entity.itemType = 2
        val codeItem = ShortcutMigrationConfig.data.items[productId]
        // A productId with no config item gets an empty implUniqueCode.
        entity.implUniqueCode = if (codeItem != null) codeItem.implUniqueCode else ""
        entity.defaultSource = 2
        // A fresh id is taken for every entity, so two entities never share the same appWidgetId
        // within one migration.
        entity.appWidgetId = MaMlWidgetCompat.nextMamlId()
        // All three stack fields are set to -1 together.
        entity.stackId = -1
        entity.orderInStack = -1
        entity.stackSource = -1
        Log.i("MigrationDebug", "createMamlWidgetEntity: entity created, appWidgetId=${entity.appWidgetId}, stackId=-1")

        // This is the same lookup as codeItem. When it is missing, the title is a fixed string,
        // appName is empty and appPackageName is left unset.
        val item = ShortcutMigrationConfig.data.items[productId]
        if (item != null) {
            entity.title = item.title
            entity.appName = entity.title
            entity.appPackageName = item.packageName
        } else {
            entity.title = "\u5feb\u6377\u529f\u80fd"
            entity.appName = ""
        }
        Log.i("MigrationDebug", "createMamlWidgetEntity: metadata set, title=${entity.title}")

        // There are three outcomes: local and extracted gives status 1 with a versionCode; local
        // with failed extraction, or non-local, gives status 0 with a download URL and a
        // placeholder preview.
        if (isLocalResource) {
            Log.i("MigrationDebug", "createMamlWidgetEntity: extracting local resource for productId=$productId")
            val extracted = extractLocalResource(productId)
            Log.i("MigrationDebug", "createMamlWidgetEntity: extractLocalResource returned $extracted")
            if (extracted) {
                entity.status = 1
                val versionCode = getVersionCodeFromResource(productId)
                entity.versionCode = versionCode
                Log.i("MigrationDebug", "createMamlWidgetEntity: local resource extracted, productId=$productId, versionCode=$versionCode, status=STATUS_INSTALLED")
            } else {
                // 解压失败时改为下载
                entity.status = 0
                entity.maMlDownloadUrl = ShortcutMigrationUtils.getDownloadUrl(productId)
                // The placeholder preview embeds the productId, so each download-pending widget
                // has its own value.
                entity.lightPreviewUrl = "local://migration_download_placeholder/$productId"
                Log.w("MigrationDebug", "createMamlWidgetEntity: local resource extraction failed, productId=$productId, status=STATUS_UNINSTALLED, downloadUrl=${entity.maMlDownloadUrl}")
                Log.w("PrinoRixMigration", "createMamlWidgetEntity: local resource extraction failed, productId=$productId")
            }
        } else {
            entity.status = 0
            entity.maMlDownloadUrl = ShortcutMigrationUtils.getDownloadUrl(productId)
            entity.lightPreviewUrl = "local://migration_download_placeholder/$productId"
            Log.i("MigrationDebug", "createMamlWidgetEntity: non-local resource, productId=$productId, status=STATUS_UNINSTALLED, downloadUrl=${entity.maMlDownloadUrl}, previewUrl=${entity.lightPreviewUrl}")
        }

        Log.i("MigrationDebug", "createMamlWidgetEntity: completed, productId=$productId, cellX=${entity.cellX}, cellY=${entity.cellY}, status=${entity.status}, versionCode=${entity.versionCode}")
        DebugLog.debugLog("PrinoRixMigration", "createMamlWidgetEntity: productId=$productId, isLocalResource=$isLocalResource, status=${entity.status}, versionCode=${entity.versionCode}")
        return entity
    }

    companion object {
        /**
         * 迁移结果不足 4 个时，用快速访问卡片补齐；超过 4 个时只取前 4 个
         */
        @JvmStatic
        fun fillMissingWidgets(convertedIds: ArrayList<String>): List<String> {
            // The cap of four matches the number of 1x1 cells the migration fills in the first
            // row.
            val TAG = "MigrationDebug"
            Log.i(TAG, "fillMissingWidgets: start, input productIds=$convertedIds, size=${convertedIds.size}")

            // Duplicates inside convertedIds are not removed, either here or on the padding path.
            if (convertedIds.size >= 4) {
                Log.i(TAG, "fillMissingWidgets: already have ${convertedIds.size} widgets, take first 4")
                DebugLog.debugLog("PrinoRixMigration", "fillMissingWidgets: already have ${convertedIds.size} widgets, take first 4")
                return convertedIds.take(4)
            }

            // Padding works on a copy, so the caller's list is left unchanged.
            val result = ArrayList<String>(convertedIds)
            val existingIds = convertedIds.toSet()
            // neededCount is only logged; the loop below stops on the result size instead.
            val neededCount = 4 - convertedIds.size

            Log.i(TAG, "fillMissingWidgets: need to fill $neededCount widgets, existingIds=$existingIds")
            DebugLog.debugLog("PrinoRixMigration", "fillMissingWidgets: need to fill $neededCount widgets")

            // Fast-access ids are added in their list order and skip any id already converted.
            // With converted [A] and fallbacks [A, B, C, D], the result is [A, B, C, D]. If too
            // few fresh fallback ids exist, the result stays below four.
            val fallbackIds = ShortcutMigrationUtils.getFastAccessIds()
            for (fallbackId in fallbackIds) {
                if (result.size >= 4) break
                if (fallbackId !in existingIds) {
                    result.add(fallbackId)
                    Log.i(TAG, "fillMissingWidgets: added productId=$fallbackId as fallback")
                    DebugLog.debugLog("PrinoRixMigration", "fillMissingWidgets: added $fallbackId as fallback")
                }
            }
            
            Log.i(TAG, "fillMissingWidgets: completed, result=$result, size=${result.size}")
            return result
        }


        /**
         * Writes one debug line per shortcut, with its index, identity, type and xspace, to record
         * the input of the migration.
         */
        @JvmStatic
        fun logOriginalShortcuts(shortcuts: List<UserEditShortcut>) {
            shortcuts.forEachIndexed { index, shortcut ->
                val identity = shortcut.identity
                val type = shortcut.type
                val xspace = shortcut.xspace
                DebugLog.debugLog("PrinoRixMigration", "Original shortcut[$index]: identity=$identity, type=$type, xspace=$xspace")
            }
        }
    }
    
    
    /**
     * 检查本地资源类的小部件在迁移后是否能被找到
     */
    private fun verifyMigratedResources(productIds: List<String>) {
        // Only ids listed as local are checked; the others are skipped with a debug line.
        Log.i("MigrationDebug", "OldUserMigrationStrategy.verifyMigratedResources: verifying ${productIds.size} widgets")

        productIds.forEach { productId ->
            val isLocalResource = productId in ShortcutMigrationConfig.data.localProductIds

            if (!isLocalResource) {
                DebugLog.debugLog("MigrationDebug", "OldUserMigrationStrategy: productId=$productId is not local resource, skip verify")
                return@forEach
            }

            val resDir = MaMlWidgetCompat.getResDir(context)
            val productDir = File(resDir, productId)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: productDir=${productDir.absolutePath}, exists=${productDir.exists()}")

            if (productDir.exists()) {
                // listFiles may return null, which is logged as zero items.
                val files = productDir.listFiles()
                Log.i("MigrationDebug", "OldUserMigrationStrategy: productDir contains ${files?.size ?: 0} items")
                files?.forEach { file ->
                    DebugLog.debugLog("MigrationDebug", "OldUserMigrationStrategy:   - ${file.name} (isDir=${file.isDirectory})")
                }
            }

            val widgets = MaMlUtilCompat.findWidgetDirPath(context, productId, 1, 1, 0, false)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: findLocalMaMlInfo returned ${widgets.size} widgets for productId=$productId")
            
            if (widgets.isNotEmpty()) {
                // The first result is cast to MamlWidget. This cast is not caught here, so a
                // failure would propagate through saveMigratedConfig into execute's catch.
                val widget = widgets[0] as MamlWidget
                Log.i("MigrationDebug", "OldUserMigrationStrategy: widget resPath=${widget.resPath}, editable=${widget.editable}")
            } else {
                Log.e("MigrationDebug", "OldUserMigrationStrategy: NO widgets found for productId=$productId after extraction!")
            }
        }
    }
    
    /**
     * 将 assets 中的资源包复制出来并解析出资源路径，成功返回 true
     */
    private fun extractLocalResource(productId: String): Boolean {
        // A productId with no configured asset name returns false, which sends
        // createMamlWidgetEntity down the download path.
        val resourceFileName = ShortcutMigrationConfig.data.resourceFileNames[productId] ?: return false

        return try {
            Log.i("MigrationDebug", "OldUserMigrationStrategy.extractLocalResource: start, productId=$productId, resourceFileName=$resourceFileName")

            // A missing asset makes open throw, which the catch below turns into false.
            val inputStream = context.assets.open(resourceFileName)
            val tempZipPath = MaMlWidgetCompat.getResZipPath(context, productId)
            Log.i("MigrationDebug", "OldUserMigrationStrategy: resZipFile=$tempZipPath")
            
            val targetFile = File(tempZipPath)
            // use closes the asset stream once the copy to the zip path returns.
            inputStream.use { k_2.a(it, targetFile) }
            Log.i("MigrationDebug", "OldUserMigrationStrategy: copied $resourceFileName to $tempZipPath")
            
            // A null or empty path counts as failure; this return false leaves the whole function
            // from inside the try.
            val resPath = MaMlWidgetCompat.findResPathByXy(1, 1, productId, tempZipPath)
            if (resPath == null || resPath.isEmpty()) {
                Log.e("MigrationDebug", "OldUserMigrationStrategy: getResPath returned null for productId=$productId")
                return false
            }

            Log.i("MigrationDebug", "OldUserMigrationStrategy: extractLocalResource success, resPath=$resPath")
            true
        } catch (e: Exception) {
            Log.e("MigrationDebug", "OldUserMigrationStrategy: extractLocalResource failed for $resourceFileName", e)
            false
        }
    }
    
    /**
     * 从本地资源中读取 versionCode，读取不到时为 1
     */
    private fun getVersionCodeFromResource(productId: String): Int {
        // Both outcomes without a usable widget return 1: no match found and any exception while
        // looking one up.
        return try {
            val resDir = MaMlWidgetCompat.getResDir(context)
            val widgets = findLocalMamlInfo(context, resDir, productId, 1, 1)

            if (widgets.isNotEmpty()) {
                // Only the first match is used; its info.versionCode becomes the entity's
                // versionCode.
                val mamlWidget = widgets[0] as MamlWidget
                val versionCode = mamlWidget.info.versionCode
                Log.i("MigrationDebug", "getVersionCodeFromResource: productId=$productId, versionCode=$versionCode")
                versionCode
            } else {
                Log.w("MigrationDebug", "getVersionCodeFromResource: no widgets found for productId=$productId, using default versionCode=1")
                1
            }
        } catch (e: Exception) {
            Log.e("MigrationDebug", "getVersionCodeFromResource: failed for productId=$productId", e)
            1
        }
    }
}
