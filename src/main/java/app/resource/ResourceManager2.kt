/*
 * Copies an unzipped resource tree into a per-user folder under /data/system/theme_magic, sets its
 * modes to 0755, and reports where its rear-screen parts landed; it can also delete such folders.
 * copyToPublicDirectory drives the flow in a fixed order: it checks the source, maps the resource
 * id to a folder through resolveSafeResourceDir, clears that folder with prepareDestDir, copies
 * with copyRecursively, chmods the new tree with deleteRecursively, and builds a CopyResult with
 * resolveResourcePaths. All state lives on disk; the object itself holds only constants.
 */
package app.resource

import android.os.Process
import android.system.ErrnoException
import android.system.Os
import android.util.Log
import java.io.File
import java.util.LinkedList
import java.util.Queue

object ResourceManager2 {

    private const val TAG = "BSResourceManager"

    // rwxr-xr-x (0755)
    private const val PERMISSION_MODE = 493

    /**
     * Absolute paths found in one copied resource folder; each of the three nullable paths is null
     * when that file is absent.
     */
    data class CopyResult(
        val publicPath: String,
        val rearscreenPath: String,
        val appIconPath: String?,
        val previewLightPath: String?,
        val previewDarkPath: String?
    )

    @JvmStatic
    fun getPublicDirectory(): File {
        /**
         * The hash code of the calling process's user handle is used as the name of the per-user
         * subfolder.
         */
        val userId = Process.myUserHandle().hashCode()
        return File("/data/system/theme_magic/users", "$userId/back_screen_card")
    }

    @JvmStatic
    fun resolveSafeResourceDir(resourceId: String): File? {
        // 1. 基础校验：拒绝空白串、"."、".."、包含路径分隔符或 \0 的输入，避免目录遍历
        if (resourceId.isBlank() ||
            resourceId == "." ||
            resourceId == ".." ||
            resourceId.contains('/') ||
            resourceId.contains('\\') ||
            resourceId.contains('\u0000')
        ) {
            Log.e(TAG, "resolveSafeResourceDir: illegal resourceId=$resourceId")
            return null
        }

        val publicDir = getPublicDirectory()
        // Not yet canonical: for id "abc" this is <public>/abc, which the check below accepts only
        // if its real parent is the real public folder, so a symlink pointing outside is refused.
        val candidate = File(publicDir, resourceId)

        // 2. 规范化路径校验：canonicalPath 之后候选目录的父目录必须等于 public directory
        //    （符号链接也必须落在 public directory 内）
        return try {
            val canonicalCandidate = candidate.canonicalFile
            val canonicalParent = canonicalCandidate.parentFile
            val canonicalPublic = publicDir.canonicalFile
            if (canonicalParent != canonicalPublic) {
                Log.e(TAG, "resolveSafeResourceDir: path escapes public dir, resourceId=$resourceId")
                null
            } else {
                // Returns the uncanonicalised path, so callers get the path under the public
                // folder and not a resolved symlink target.
                candidate
            }
        } catch (e: Exception) {
            // Canonicalisation can throw IOException or SecurityException; either way the id is
            // refused with null.
            Log.e(TAG, "resolveSafeResourceDir: canonical check failed for $resourceId", e)
            null
        }
    }

    @JvmStatic
    fun copyRecursively(src: File, dest: File) {
        // Creates dest and any missing parents before children are copied into it.
        if (!dest.exists()) dest.mkdirs()
        // listFiles is null when src is not a readable folder, and then nothing is copied.
        src.listFiles()?.forEach { child ->
            val destChild = File(dest, child.name)
            if (child.isDirectory) {
                copyRecursively(child, destChild)
            } else {
                // copyTo does not overwrite, so an existing target file throws
                // FileAlreadyExistsException; copyToPublicDirectory clears the target beforehand,
                // which keeps this from happening.
                child.copyTo(destChild)
            }
        }
    }

    @JvmStatic
    fun deleteRecursively(path: File) {
        // When path sits directly in a back_screen_card folder, that folder is chmodded too, so
        // the per-user root also gets 0755.
        val parent = path.parentFile
        if (parent != null && parent.name == "back_screen_card") {
            setPermissions(parent.absolutePath)
        }
        // Breadth-first walk: each entry, starting with path itself, gets mode 0755, and folders
        // queue their children; nothing is removed, and folders that cannot be listed are skipped.
        val queue: Queue<File> = LinkedList<File>().apply { add(path) }
        while (queue.isNotEmpty()) {
            val file = queue.poll() ?: continue
            setPermissions(file.absolutePath)
            if (file.isDirectory) {
                file.listFiles()?.let { queue.addAll(it.toList()) }
            }
        }
    }

    @JvmStatic
    fun setPermissions(path: String) {
        try {
            Os.chmod(path, PERMISSION_MODE)
        } catch (e: ErrnoException) {
            Log.e(TAG, "chmod 755 failed for $path", e)
        }
    }

    @JvmStatic
    fun copyToPublicDirectory(mtzUnzipPath: String, resourceId: String): CopyResult? {
        try {
            val srcDir = File(mtzUnzipPath)
            if (!srcDir.exists() || !srcDir.isDirectory) {
                Log.e(TAG, "copyToPublicDirectory: unzip dir not found: $mtzUnzipPath")
                return null
            }

            // A rejected id ends the call with null before anything on disk changes.
            val destDir = resolveSafeResourceDir(resourceId) ?: return null

            // Must run before the copy: it removes an older copy of this resource, so copyTo finds
            // no existing files.
            if (!prepareDestDir(destDir)) return null

            copyRecursively(srcDir, destDir)
            // Sets 0755 on the new folder, everything under it, and its back_screen_card parent.
            deleteRecursively(destDir)
            Log.i(TAG, "copyToPublicDirectory: copied to ${destDir.absolutePath}")

            // Null when the copy lacks a rearscreen folder; the copied files stay on disk in that
            // case.
            return resolveResourcePaths(destDir)
        } catch (e: Exception) {
            Log.e(TAG, "copyToPublicDirectory: failed for $resourceId", e)
        }
        return null
    }

    @JvmStatic
    fun deleteFromPublicDirectory(resourceId: String): Boolean {
        try {
            // An id that fails the path checks gives false.
            val destDir = resolveSafeResourceDir(resourceId) ?: return false

            // A missing folder counts as already deleted, so repeated calls return true.
            if (!destDir.exists()) {
                Log.w(TAG, "deleteFromPublicDirectory: not found for $resourceId")
                return true
            }

            // Kotlin's deleteRecursively keeps going past failures and returns false if any entry
            // stayed, so false may mean a partly emptied folder.
            val result = destDir.deleteRecursively()
            Log.i(TAG, "deleteFromPublicDirectory: $resourceId, result=$result")
            return result
        } catch (e: Exception) {
            Log.e(TAG, "deleteFromPublicDirectory: failed for $resourceId", e)
        }
        return false
    }

    @JvmStatic
    fun prepareDestDir(destDir: File): Boolean {
        if (destDir.exists()) {
            // The delete result is ignored; leftovers are not detected here.
            destDir.deleteRecursively()
        }
        val parent = destDir.parentFile
        if (parent != null && !parent.exists()) {
            try {
                // The second exists check accepts a parent that appeared between the two calls.
                if (!parent.mkdirs() && !parent.exists()) {
                    Log.e(TAG, "prepareDestDir: mkdirs failed for ${parent.absolutePath}")
                    return false
                }
            } catch (e: Exception) {
                Log.e(TAG, "prepareDestDir: mkdirs exception for ${parent.absolutePath}", e)
                return false
            }
            // Only a newly created parent is chmodded; destDir itself is left for copyRecursively
            // to create.
            setPermissions(parent.absolutePath)
        }
        return true
    }

    @JvmStatic
    fun resolveResourcePaths(destDir: File): CopyResult? {
        val rearscreenDir = File(destDir, "rearscreen")
        // rearscreen is the one required part; without it no result is built.
        if (!rearscreenDir.exists()) {
            Log.e(TAG, "resolveResourcePaths: rearscreen not found in ${destDir.absolutePath}")
            return null
        }

        val appIconPath = File(destDir, "app/app_icon.png")
        val previewDir = File(destDir, "preview")

        // The first listed file with the prefix and no "dark" in its name is the light preview,
        // e.g. preview_rearscreen_1.png, while preview_rearscreen_dark.png fills the dark slot.
        // listFiles gives no order, so with several matches any one may be picked, and a missing
        // preview folder yields null for both.
        val previewLightPath = previewDir.listFiles()?.find {
            it.name.startsWith("preview_rearscreen_") && !it.name.contains("dark")
        }
        val previewDarkPath = previewDir.listFiles()?.find {
            it.name.startsWith("preview_rearscreen_") && it.name.contains("dark")
        }

        return CopyResult(
            publicPath = destDir.absolutePath,
            rearscreenPath = rearscreenDir.absolutePath,
            appIconPath = if (appIconPath.exists()) appIconPath.absolutePath else null,
            previewLightPath = previewLightPath?.absolutePath,
            previewDarkPath = previewDarkPath?.absolutePath
        )
    }
}
