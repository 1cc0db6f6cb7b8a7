// Stand-in for the MAML engine's ParseMamlResource (imports a widget theme package and reads what
// it holds; the engine library is not served by a registry). A package is a zip whose root holds
// description.xml (id, versionCode, typeTag, title, ...) and one theme per size ("4x2", "2x2",
// ...): a folder with an optional preview.png / preview_dark.png, or a zip ("2x2.zip", the form
// the edit page reads var_config.xml from); icon.png at the root is the app icon.
package com.miui.maml.widget.edit

import android.util.Log
import android.util.Pair
import org.w3c.dom.Element
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import javax.xml.parsers.DocumentBuilderFactory

object ParseMamlResource {
    private const val TAG = "ParseMamlResource"
    private val SIZE = Regex("(\\d+)x(\\d+)")

    /** Unzips [zipPath] next to itself into a folder named [name]; returns that folder, or null. */
    @JvmStatic
    fun importMamlResource(name: String?, zipPath: String?): String? {
        if (name.isNullOrEmpty() || zipPath.isNullOrEmpty()) return null
        val zip = File(zipPath)
        if (!zip.isFile) {
            Log.w(TAG, "importMamlResource: no zip at $zipPath")
            return null
        }
        val target = File(zip.parentFile, name)
        return try {
            target.mkdirs()
            ZipInputStream(zip.inputStream().buffered()).use { input ->
                while (true) {
                    val entry = input.nextEntry ?: break
                    val out = File(target, entry.name)
                    // Entries that would land outside the target folder are skipped.
                    if (!out.canonicalPath.startsWith(target.canonicalPath)) continue
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        FileOutputStream(out).use { input.copyTo(it) }
                    }
                }
            }
            target.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "importMamlResource: $zipPath", e)
            null
        }
    }

    /** The widgets an unpacked package folder holds, one per size folder; empty if none. */
    @JvmStatic
    fun generateMamlWidget(dir: File): List<MamlWidget> {
        val desc = File(dir, "description.xml")
        if (!desc.isFile) return emptyList()
        val resource = try {
            parseDescription(desc)
        } catch (e: Exception) {
            Log.e(TAG, "generateMamlWidget: bad description in $dir", e)
            return emptyList()
        }
        val icon = File(dir, "icon.png")
        val darkIcon = File(dir, "icon_dark.png")
        val sizes = dir.listFiles()?.filter {
            it.isDirectory && SIZE.matches(it.name) || it.isFile && it.extension == "zip" && SIZE.matches(it.nameWithoutExtension)
        }?.sortedBy { it.name } ?: emptyList()
        return sizes.map { sizeDir ->
            val (x, y) = SIZE.matchEntire(if (sizeDir.isFile) sizeDir.nameWithoutExtension else sizeDir.name)!!.destructured
            val preview = File(sizeDir, "preview.png")
            val darkPreview = File(sizeDir, "preview_dark.png")
            MamlWidget(
                resource,
                Pair(x.toInt(), y.toInt()),
                sizeDir.absolutePath,
                if (preview.isFile) preview.absolutePath else "",
                if (darkPreview.isFile) darkPreview.absolutePath else null,
                resource.editable,
                null,
                if (icon.isFile) icon.absolutePath else "",
                if (darkIcon.isFile) darkIcon.absolutePath else null,
            )
        }
    }

    @JvmStatic
    fun isAcceptedFileName(file: File?, name: String?): Boolean =
        name != null && !name.startsWith(".") && !name.startsWith("__MACOSX")

    @JvmStatic
    fun acceptResourceFile(file: File?, name: String?): Boolean =
        isAcceptedFileName(file, name) && (name!!.endsWith(".zip") || name.endsWith(".mrc") || File(file, name).isDirectory)

    private fun parseDescription(desc: File): MamlResource {
        val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(desc).documentElement
        fun text(tag: String): String? = (root.getElementsByTagName(tag).item(0) as? Element)?.textContent?.trim()
        fun localized(tag: String): Map<String, String>? {
            val nodes = root.getElementsByTagName(tag)
            val map = HashMap<String, String>()
            for (i in 0 until nodes.length) {
                val e = nodes.item(i) as Element
                val lang = e.getAttribute("locale")
                if (lang.isNotEmpty()) map[lang] = e.textContent.trim()
            }
            return map.ifEmpty { null }
        }
        return MamlResource(
            id = text("id") ?: desc.parentFile!!.name,
            versionCode = text("versionCode")?.toIntOrNull() ?: 0,
            typeTag = text("typeTag") ?: "",
            title = text("title") ?: desc.parentFile!!.name,
            desc = text("description"),
            titleMap = localized("title"),
            descMap = localized("description"),
            authorMap = localized("author"),
            designerMap = localized("designer"),
            editable = text("editable")?.toBoolean() ?: true,
            isCustomEdit = text("customEdit")?.toBoolean() ?: false,
            widgetCategory = text("widgetCategory"),
            autoTheme = text("autoTheme")?.toBoolean() ?: false,
            bindApp = text("bindApp"),
            bindAction = text("bindAction"),
            bindAppPermission = text("bindAppPermission"),
        )
    }
}
