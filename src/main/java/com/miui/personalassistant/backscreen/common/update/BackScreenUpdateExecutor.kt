/*
 * Updates back-screen cards one at a time. Each update is downloaded, parsed into card info,
 * copied to the public directory, built into a Widget and pushed to the sub-screen service. After
 * that, older version directories under filesDir are deleted. executeOne returns at the first step
 * that fails, which also skips the cleanup. A failed widget push is only logged, and cleanup still
 * runs.
 */
package com.miui.personalassistant.backscreen.common.update

import android.content.Context
import android.os.RemoteException
import android.util.Log
import com.miui.personalassistant.backscreen.common.update.model.BackScreenImplUpdateInfo
import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo
import com.xiaomi.subscreencenter.service.Widget
import app.backscreen.widget.BackScreenWidgetBuilder
import app.download.MtzDownloadManager
import java.io.File
import kotlin.jvm.internal.Ref
import app.backscreen.BackScreenCardParser
import app.resource.ResourceManager2
import app.subscreen.SubScreenConnector as SubScreenServiceClient

/**
 * 执行 BackScreenImpl 更新的执行器
 * <p>
 * 依次对每个 BackScreenImpl：
 * 1. 下载 mtz
 * 2. 解析 mtz
 * 3. 复制到公共目录并更新 appWidget
 * 4. 清理旧版本目录
 */
object BackScreenUpdateExecutor {

    private const val TAG = "BSUpdateExecutor"
    /**
     * The prefix and base path must match BackScreenVersions. Otherwise the cleanup and the
     * latest-version lookup would scan different directories.
     */
    private const val BACK_CARD_FILE_PREFIX = "back_screen_card_"
    private const val FILE_IMPL_BASE_PATH = "maml/res/0/"

    /**
     * 执行所有 BackScreenImpl 更新
     *
     * @param context 上下文
     * @param updates 需要更新或新增的 BackScreenImpl 列表
     */
    fun executeAll(context: Context, updates: List<BackScreenImplUpdateInfo>) {
        Log.i(TAG, "execute: start, count=${updates.size}")
        // Each update has its own try/catch, so an exception in one update does not stop the ones
        // after it.
        for (update in updates) {
            try {
                executeOne(context, update)
            } catch (e: Exception) {
                Log.e(TAG, "execute: failed for ${update.implUniqueCode}", e)
            }
        }
        Log.i(TAG, "execute: done")
    }

    /**
     * 对单个 BackScreenImpl 执行更新
     */
    fun executeOne(context: Context, update: BackScreenImplUpdateInfo) {
        val resourceId: String = update.implUniqueCode
        val version: Int = update.mamlVersion

        Log.i(TAG, "executeOne: resourceId=$resourceId, version=$version")

        // 下载 mtz
        val mtzUrl: String = update.mtzDownloadUrl
        // The callback fills this holder. If no path was stored, element stays null.
        val localPath: Ref.ObjectRef<String?> = Ref.ObjectRef()
        MtzDownloadManager.download(
            "update_$resourceId",
            mtzUrl,
            DownloadCallback(localPath, resourceId)
        )

        // 检查下载结果
        val mtzLocalPath: String? = localPath.element
        // The holder is read as soon as download returns. A null value ends this update before
        // parsing starts.
        if (mtzLocalPath == null) {
            Log.e(TAG, "executeOne: download failed for $resourceId")
            return
        }

        // 解析 mtz
        val cardInfo: BackScreenCardInfo? =
            BackScreenCardParser(context).parseMtzFile(version, mtzLocalPath, resourceId)
        if (cardInfo == null) {
            Log.e(TAG, "executeOne: parseMtzViaSdk failed for $resourceId")
            return
        }

        // 将文件复制到公共目录
        val mtzUnzipPath: String = cardInfo.mtzUnzipPath ?: ""
        // A null unzip path was already turned into "", so this one check covers both null and
        // empty.
        if (mtzUnzipPath.isEmpty()) {
            Log.e(TAG, "executeOne: mtzUnzipPath is null for $resourceId")
            return
        }

        val originPath: ResourceManager2.CopyResult? =
            ResourceManager2.copyToPublicDirectory(mtzUnzipPath, resourceId)
        if (originPath == null) {
            Log.e(TAG, "executeOne: copyToPublicDirectory failed for $resourceId")
            return
        }

        // 转换为 Widget
        val widget: Widget = BackScreenWidgetBuilder.createWidget(
            cardInfo,
            resourceId,
            originPath.rearscreenPath,
            originPath.appIconPath ?: "",
            originPath.previewLightPath ?: "",
            originPath.previewDarkPath ?: ""
        )

        // 更新 appWidget，服务不可用或调用失败时结果为 -1
        var result: Int = -1
        // result stays -1 if the service is unavailable, if a RemoteException occurs, or if any
        // other exception is thrown. None of these stop the cleanup.
        try {
            val client = SubScreenServiceClient.getInstance()
            if (!client.isServiceUnavailable("updateAppWidget")) {
                try {
                    Log.w("SubScreenCenter_Service", "updateAppWidget start")
                    result = client.service.updateAppWidget(widget)
                } catch (e: RemoteException) {
                    Log.e("SubScreenCenter_Service", "updateAppWidget failed")
                }
            }
        } catch (e: Exception) {
            Log.e("BackScreenBridge", "updateAppWidget: failed", e)
        }
        Log.i(TAG, "executeOne: updateAppWidget result=$result for $resourceId")

        // 清理旧版本目录
        cleanOldVersions(context, resourceId, version)
    }

    /**
     * 清理指定 resourceId 下除 version 外的所有版本目录
     *
     * @param context 上下文
     * @param resourceId 资源包 ID
     * @param version 保留的版本号
     */
    private fun cleanOldVersions(context: Context, resourceId: String, version: Int) {
        val realResourceId: String = BACK_CARD_FILE_PREFIX + resourceId
        // For resourceId "xiaomi.music" this is filesDir/maml/res/0/back_screen_card_xiaomi.music.
        val resDir: File = File(context.filesDir, FILE_IMPL_BASE_PATH + realResourceId)

        // Returns early when listFiles gives null, for example when the directory does not exist.
        // With version 1002001 and directories 1001488, 1001489 and 1002001, the first two are
        // selected.
        val oldVersions: Array<out File> =
            resDir.listFiles(OtherVersionDirFilter(version)) ?: return
        for (oldVersion in oldVersions) {
            // A false result is only logged, and the remaining directories are still deleted.
            val result: Boolean = oldVersion.deleteRecursively()
            Log.i(TAG, "cleanOldVersions: delete v${oldVersion.name} for $resourceId, result=$result")
        }
    }
}
