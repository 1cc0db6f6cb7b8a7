/*
 * Copies a card's unpacked resource folder into a per-user public folder for the rear screen, and
 * deletes it again. copyToPublicDirectory runs a fixed order of steps. prepareDestDir wipes any
 * earlier copy and creates the parent. copyDirectory copies the tree, makeTreeWritable sets modes
 * on it, and resolveResourcePaths reads the copied layout into a CopyResult. Each card sits in a
 * subfolder of getPublicDirectory() named by its resource ID, which deleteFromPublicDirectory uses
 * too. The object keeps no state.
 */
package backscreen.resource

import android.os.Process
import android.system.ErrnoException
import android.system.Os
import android.util.Log
import java.io.File
import java.util.LinkedList
import java.util.Queue

/**
 * 背屏卡片桥接。
 *
 * 将 MTZ 解压目录（本地完整资源）或新拉取的清单资源复制到背屏可访问的公共目录。
 */
object BackScreenResources {

    private const val TAG = "BSResourceManager"
    private const val PUBLIC_DIR_NAME = "back_screen_card"

    /**
     * Absolute paths into one copied card; the optional paths are null when the matching file is
     * absent.
     */
    data class CopyResult(
        /** 公共目录根路径 */
        val publicPath: String,
        /** rearscreen 路径 */
        val rearscreenPath: String,
        val appIconPath: String?,
        val previewLightPath: String?,
        val previewDarkPath: String?,
    )

    /**
     * 将 MTZ 解压/新下载到的目录整体复制到背屏公共目录。
     *
     * @param mtzUnzipPath 解压后的源目录
     * @param resourceId   卡片 ID，用于目标子目录命名
     * @return CopyResult 或失败时返回 null
     */
    fun copyToPublicDirectory(mtzUnzipPath: String, resourceId: String): CopyResult? {
        try {
            val source = File(mtzUnzipPath)
            if (!source.exists() || !source.isDirectory) {
                Log.e(TAG, "copyToPublicDirectory: unzip dir not found: $mtzUnzipPath")
                return null
            }
            val target = File(getPublicDirectory(), resourceId)
            // Clearing the old copy first matters: copyDirectory uses copyTo without overwrite,
            // which throws if a file already exists at the destination.
            if (!prepareDestDir(target)) return null
            copyDirectory(source, target)
            makeTreeWritable(target)
            Log.i(TAG, "copyToPublicDirectory: copied to ${target.absolutePath}")
            // This can still return null when the copy has no rearscreen folder, and the copied
            // files stay in place then.
            return resolveResourcePaths(target)
        } catch (e: Exception) {
            Log.e(TAG, "copyToPublicDirectory: failed for $resourceId", e)
            return null
        }
    }

    /**
     * 从背屏公共目录删除指定资源。
     */
    fun deleteFromPublicDirectory(resourceId: String): Boolean {
        return try {
            val target = File(getPublicDirectory(), resourceId)
            // A missing folder counts as success, so deleting twice returns true both times.
            if (!target.exists()) {
                Log.w(TAG, "deleteFromPublicDirectory: not found for $resourceId")
                return true
            }
            val ok = target.deleteRecursively()
            Log.i(TAG, "deleteFromPublicDirectory: $resourceId, result=$ok")
            ok
        } catch (e: Exception) {
            Log.e(TAG, "deleteFromPublicDirectory: failed for $resourceId", e)
            false
        }
    }

    // ─── 工具方法 ────────────────────────────────────────────────────────────

    fun getPublicDirectory(): File {
        // The user folder name is the hash code of the calling process's user handle, so each user
        // gets a separate card root.
        val userId = Process.myUserHandle().hashCode()
        return File("/data/system/theme_magic/users", "$userId/$PUBLIC_DIR_NAME")
    }

    /**
     * 清理目标目录并确保父目录存在。
     */
    fun prepareDestDir(target: File): Boolean {
        if (target.exists()) {
            target.deleteRecursively()
        }
        val parent = target.parentFile
        if (parent != null && !parent.exists()) {
            try {
                // Checking exists() after a failed mkdirs() accepts a folder that appeared in the
                // meantime.
                if (!parent.mkdirs() && !parent.exists()) {
                    Log.e(TAG, "prepareDestDir: mkdirs failed for ${parent.absolutePath}")
                    return false
                }
            } catch (e: Exception) {
                Log.e(TAG, "prepareDestDir: mkdirs exception for ${parent.absolutePath}", e)
                return false
            }
            // Modes are set only on a parent created here; an existing parent keeps its mode.
            makeWorldWritable(parent.absolutePath)
        }
        return true
    }

    /**
     * 在已存在的公共目录中解析各资源文件路径并构造 [CopyResult]。
     */
    fun resolveResourcePaths(publicDir: File): CopyResult? {
        val rearscreenDir = File(publicDir, "rearscreen")
        if (!rearscreenDir.exists()) {
            Log.e(TAG, "resolveResourcePaths: rearscreen not found in ${publicDir.absolutePath}")
            return null
        }
        val appIconFile = File(publicDir, "app/app_icon.png")
        val previewDir = File(publicDir, "preview")
        // Previews are matched by name: preview_rearscreen_1.png becomes the light path and
        // preview_rearscreen_1_dark.png the dark one. With no preview folder both are null. With
        // several matches, the one picked depends on listing order.
        val previewLight = previewDir.listFiles()
            ?.firstOrNull { it.name.startsWith("preview_rearscreen_") && !it.name.contains("dark") }
        val previewDark = previewDir.listFiles()
            ?.firstOrNull { it.name.startsWith("preview_rearscreen_") && it.name.contains("dark") }
        return CopyResult(
            publicPath = publicDir.absolutePath,
            rearscreenPath = rearscreenDir.absolutePath,
            appIconPath = appIconFile.takeIf { it.exists() }?.absolutePath,
            previewLightPath = previewLight?.absolutePath,
            previewDarkPath = previewDark?.absolutePath,
        )
    }

    fun makeWorldWritable(path: String) {
        val mode = if (File(path).isDirectory) 0x1ED /* 0755 */ else 0x1A4 /* 0644 */
        // Failures are only logged, so callers cannot tell whether the mode was applied.
        try {
            Os.chmod(path, mode)
        } catch (e: ErrnoException) {
            Log.e(TAG, "chmod failed for $path", e)
        }
    }

    /**
     * 递归地修改目标目录及其所有子内容的权限为所有用户可读（目录 755，文件 644）。
     */
    fun makeTreeWritable(root: File) {
        val parent = root.parentFile
        // The shared back_screen_card folder gets its mode set on every copy, while prepareDestDir
        // does so only when it creates it.
        if (parent != null && parent.name == PUBLIC_DIR_NAME) makeWorldWritable(parent.absolutePath)
        // Breadth-first walk with a queue; each entry gets 0755 or 0644 by its type.
        val queue: Queue<File> = LinkedList<File>().also { it.add(root) }
        while (queue.isNotEmpty()) {
            val file = queue.poll() ?: continue
            makeWorldWritable(file.absolutePath)
            if (file.isDirectory) {
                file.listFiles()?.let { queue.addAll(it) }
            }
        }
    }

    fun copyDirectory(source: File, target: File) {
        if (!target.exists()) target.mkdirs()
        // Exceptions from copyTo are not caught here and reach the caller's catch; a source that
        // cannot be listed copies nothing.
        source.listFiles()?.forEach { child ->
            val dest = File(target, child.name)
            if (child.isDirectory) {
                copyDirectory(child, dest)
            } else {
                child.copyTo(dest)
            }
        }
    }
}
