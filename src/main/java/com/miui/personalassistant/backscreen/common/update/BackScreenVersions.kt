package com.miui.personalassistant.backscreen.common.update

import android.content.Context
import java.io.File

/**
 * 后屏卡片版本号工具
 * <p>
 * 通过扫描 {filesDir}/maml/res/0/back_screen_card_{resourceId}/ 下的版本目录
 * 获取本地当前版本号。
 * <p>
 * 版本目录结构：
 * {filesDir}/maml/res/0/back_screen_card_xiaomi.music/
 *   ├── 1001489/
 *   ├── 1001488/
 *   └── 1002001/     ← 最新版本
 */
object BackScreenVersions {

    private const val BACK_CARD_FILE_PREFIX = "back_screen_card_"
    private const val FILE_IMPL_BASE_PATH = "maml/res/0/"

    /**
     * 获取指定 resourceId 的本地最新版本号
     *
     * @param context 上下文，用于获取 filesDir
     * @param resourceId 资源包 ID（如 xiaomi.music），不包含 BACK_CARD_FILE_PREFIX
     * @return 本地最新版本号，未安装返回 0
     */
    fun getLatestVersion(context: Context, resourceId: String): Int {
        val realResourceId: String = BACK_CARD_FILE_PREFIX + resourceId
        val resDir: File = File(context.filesDir, FILE_IMPL_BASE_PATH + realResourceId)

        // A missing card directory means not installed, reported as 0.
        if (!resDir.exists() || !resDir.isDirectory) return 0

        val files: Array<out File> = resDir.listFiles(VersionDirFilter()) ?: return 0

        // For 1001489, 1001488 and 1002001 the result is 1002001. If no directory matches, the
        // loop never runs and 0 is returned.
        var maxVersion: Int? = null
        for (i in files.indices) {
            // This cannot throw because the filter already admitted only names that parse as Int.
            val v = files[i].name.toInt()
            if (maxVersion == null || maxVersion < v) {
                maxVersion = v
            }
        }
        return maxVersion ?: 0
    }
}
