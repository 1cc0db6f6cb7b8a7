// Stand-in for the MAML engine's widget-resource helpers (top-level functions of its
// widget.edit package; the engine library is not served by a registry): finding the widgets a
// resource folder holds, building the edit link of a placed widget, fetching a package and its
// rights file, the rights check, cleaning old folders, reading the theme store's download
// broadcast, and whether the theme store's consent was given (a host setting).
@file:JvmName("MamlutilKt")

package com.miui.maml.widget.edit

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import miui.drm.DrmManager
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

private const val TAG = "MamlUtil"

/** The rights file a fetched package comes with; it names the product it grants. */
private const val RIGHT_SUFFIX = ".right"

/** Settings.Global name under which the stand-in reads whether the theme store's consent was given. */
const val THEME_CTA_SETTING = "stand_in_theme_cta_allowed"

private val httpClient by lazy { OkHttpClient() }

/**
 * The widgets of [productId] found under [resDir]: its unpacked folder, else its zip (unpacked
 * first). A span of 0 matches any size; a [version] above 0 must match the package's versionCode.
 */
@JvmOverloads
fun findLocalMamlInfo(
    context: Context?,
    resDir: String?,
    productId: String?,
    x: Int = 0,
    y: Int = 0,
    version: Int = 0,
    extra: String = ""
): List<MamlWidget> {
    if (resDir.isNullOrEmpty() || productId.isNullOrEmpty()) return emptyList()
    val dir = File(resDir, productId)
    val unpacked = if (File(dir, "description.xml").isFile) {
        dir.absolutePath
    } else {
        ParseMamlResource.importMamlResource(productId, File(resDir, "$productId.zip").absolutePath)
    } ?: return emptyList()
    return ParseMamlResource.generateMamlWidget(File(unpacked)).filter {
        (x == 0 || it.xy.first == x) && (y == 0 || it.xy.second == y) &&
            (version <= 0 || it.info.versionCode == version)
    }
}

/** The same search from a context receiver, in the app's default resource folder when [resDir] is null. */
@JvmName("findLocalMamlInfoFor")
fun Context.findLocalMamlInfo(resDir: String?, productId: String?, x: Int = 0, y: Int = 0, version: Int = 0): List<MamlWidget> =
    findLocalMamlInfo(this, resDir ?: File(filesDir, "/maml/res/").absolutePath, productId, x, y, version)

/**
 * The edit link of a placed widget: its query names what the edit page reads (id, type,
 * resourcePath, configPath, reEdit, from, launcherLocalId); a widget with its own edit page keeps
 * that page's address with the same query added.
 */
@JvmOverloads
fun createLink(
    productId: String?,
    type: String?,
    resourcePath: String?,
    configPath: String?,
    reEdit: Boolean,
    from: String = "pa",
    customEditUri: String? = null,
    localId: String? = null
): String {
    val base = if (customEditUri.isNullOrEmpty()) Uri.parse("maml://edit") else Uri.parse(customEditUri)
    val builder = base.buildUpon()
    fun add(key: String, value: String?) {
        if (value != null) builder.appendQueryParameter(key, value)
    }
    add("id", productId)
    add("type", type)
    add("resourcePath", resourcePath)
    add("configPath", configPath)
    add("reEdit", reEdit.toString())
    add("from", from)
    add("launcherLocalId", localId)
    return builder.build().toString()
}

/**
 * Downloads the package of [productId] from [url] into [resDir] as <productId>.zip, with its
 * rights file beside it when the server has one (<url>.right). 0 on success; -1 for a bad
 * request, -2 for a failed download, -3 when the file is smaller than [sizeInKb] says.
 */
fun downloadAndCopyRight(
    context: Context?,
    productId: String?,
    title: String?,
    url: String?,
    versionCode: Int,
    sizeInKb: Int,
    resDir: String?,
    force: Boolean
): Int {
    if (productId.isNullOrEmpty() || url.isNullOrEmpty() || resDir.isNullOrEmpty()) return -1
    val zip = File(resDir, "$productId.zip")
    if (zip.isFile && !force) return 0
    return try {
        File(resDir).mkdirs()
        httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) return -2
            zip.outputStream().use { body.byteStream().copyTo(it) }
        }
        if (sizeInKb > 0 && zip.length() < sizeInKb * 1024L * 9 / 10) {
            zip.delete()
            return -3
        }
        httpClient.newCall(Request.Builder().url(url + RIGHT_SUFFIX).build()).execute().use { response ->
            val body = response.body
            if (response.isSuccessful && body != null) {
                File(resDir, productId + RIGHT_SUFFIX).writeBytes(body.bytes())
            }
        }
        Log.i(TAG, "downloadAndCopyRight: $productId ($title) v$versionCode -> $resDir")
        0
    } catch (e: Exception) {
        Log.e(TAG, "downloadAndCopyRight: $productId", e)
        -2
    }
}

/**
 * Copies the package of [productId] from the app's resource folder (where fetched packages land)
 * into [resDir], with its rights file, and returns the widgets found there; null if there is none.
 */
fun copyMamlResourceAndRight(context: Context, productId: String, resDir: String): List<MamlWidget>? {
    val source = File(File(context.filesDir, "/maml/res/"), "$productId.zip")
    if (!source.isFile) return null
    val target = File(resDir, "$productId.zip")
    if (source.absolutePath != target.absolutePath) {
        source.copyTo(target, overwrite = true)
        val right = File(source.parentFile, productId + RIGHT_SUFFIX)
        if (right.isFile) right.copyTo(File(resDir, productId + RIGHT_SUFFIX), overwrite = true)
    }
    return findLocalMamlInfo(context, resDir, productId)
}

/**
 * The rights check of a package: its rights file must be in [resDir] and name [productId].
 * Without the package or its rights file the check fails.
 */
fun isLegal(context: Context?, productId: String?, resDir: String?): DrmManager.DrmResult {
    if (productId.isNullOrEmpty() || resDir.isNullOrEmpty()) return DrmManager.DrmResult.DRM_ERROR_UNKNOWN
    val right = File(resDir, productId + RIGHT_SUFFIX)
    if (!right.isFile) return DrmManager.DrmResult.DRM_ERROR_RIGHT_FILE_NOT_EXISTS
    val granted = try {
        right.readText().trim()
    } catch (e: Exception) {
        return DrmManager.DrmResult.DRM_ERROR_RIGHT_OBJECT_IS_NULL
    }
    return if (granted == productId) DrmManager.DrmResult.DRM_SUCCESS else DrmManager.DrmResult.DRM_ERROR_ASSET_NOT_MATCH
}

/** Whether [file] is a widget package (a zip, an .mrc or a folder, not a hidden or archive-tool entry). */
fun isAcceptedFile(file: File?): Boolean = file != null && ParseMamlResource.acceptResourceFile(file.parentFile, file.name)

/** Deletes every entry of [dir] whose name (without .zip / .right) is not in [keep]. */
fun cleanMamlResource(context: Context?, keep: List<String>, dir: String?) {
    if (dir.isNullOrEmpty()) return
    File(dir).listFiles()?.forEach { file ->
        val name = file.name.removeSuffix(".zip").removeSuffix(RIGHT_SUFFIX)
        if (name !in keep) {
            Log.i(TAG, "cleanMamlResource: delete ${file.absolutePath}")
            file.deleteRecursively()
        }
    }
}

/**
 * Reads the theme store's download broadcast: product id, version, state (1 parsing, 2 done,
 * 3 failed, -2 consent refused), progress and error; null without a product id.
 */
fun createDownloadStatus(intent: Intent?): MamlDownloadStatus? {
    val id = intent?.getStringExtra("id")
    if (id.isNullOrEmpty()) return null
    return MamlDownloadStatus(
        id,
        intent.getIntExtra("mamlVersion", 0),
        intent.getIntExtra("state", 0),
        intent.getIntExtra("progress", 0),
        intent.getStringExtra("errorMsg")
    )
}

/** Whether the theme store's consent was given; the host keeps it, the stand-in reads a setting. */
fun isCtaAllowed(context: Context?): Boolean =
    context != null && Settings.Global.getInt(context.contentResolver, THEME_CTA_SETTING, 0) == 1
