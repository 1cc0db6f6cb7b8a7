/*
 * Turns a downloaded MTZ package into a BackScreenCardInfo. parseMtzFile copies the package to a
 * per-card ZIP path and clears the old extracted folder beside it. ParseMamlResource then imports
 * and unpacks it, and the first MamlWidget produced goes to buildCardInfo. buildCardInfo reads the
 * unpacked folder itself: the inner "rearscreen" file gives the edit variable config and
 * description.xml gives bindAppVersion. Each failure along the way is logged and becomes null, or
 * a 0 or null field, instead of an exception reaching the caller.
 */
package app.backscreen

import android.content.Context
import android.util.Log
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.ParseMamlResource
import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo
import com.miui.personalassistant.backscreen.detail.model.CardSource
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.widget.ZipVarConfigModel
import java.io.File
import java.util.Locale
import java.util.LinkedHashMap
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document

/**
 * 负责 MTZ → [BackScreenCardInfo] 的解析。
 */
class BackScreenCardParser(
    val context: Context
) {
    /**
     * Stateless helpers that need no parser instance; parseMtzFile ends in buildCardInfo, and the
     * only object kept between calls is the XML factory below.
     */
    companion object {
        private const val TAG = "BSDetailPresetParser"

        /** 缓存 DocumentBuilderFactory 实例，避免重复创建 */
        @JvmField
        val documentBuilderFactory: DocumentBuilderFactory = DocumentBuilderFactory.newInstance().apply {
            // 禁止 DOCTYPE 声明以防外部实体注入；解析器不支持该特性时忽略
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        }

        /** 从 DOM 文档中解析本地化文本（如 title / description） */
        @JvmStatic
        fun parseLocalizedTexts(doc: Document, tagName: String): LinkedHashMap<String, String> {
            val nodes = doc.getElementsByTagName(tagName)
            val map = linkedMapOf<String, String>()
            for (i in 0 until nodes.length) {
                val node = nodes.item(i)
                // Nodes with no locale attribute, an empty locale or blank text are skipped.
                val locale = node.attributes?.getNamedItem("locale")?.textContent
                val value = node.textContent?.trim()
                if (!locale.isNullOrEmpty() && !value.isNullOrEmpty()) {
                    // A repeated locale overwrites the earlier text but keeps the earlier key's
                    // place in the map, because putting an existing key into a LinkedHashMap does
                    // not reorder it.
                    map[locale] = value
                }
            }
            return map
        }

        /** 加载魔趣卡片的变量配置 */
        @JvmStatic
        fun loadVarConfig(resZipPath: String) = try {
            // Whatever the config loader returns passes through unchanged; only a thrown Exception
            // is turned into null.
            ZipVarConfigModel.acquireFenriLiaConfigSync(resZipPath)
        } catch (e: Exception) {
            Log.e(TAG, "parseVarConfig: error for $resZipPath", e)
            null
        }

        /**
         * 从 MamlWidget 和解压后的 MTZ 目录中组装完整的 [BackScreenCardInfo]。
         * fileSize 参数除以 1024 转为 KB 写入 [BackScreenCardInfo.cardSize]。
         *
         * 职责：
         * 1. 提取本地化 title / desc（当前 locale > 第一个可用值）
         * 2. 从 description.xml 解析 bindAppVersion
         * 3. 同步加载 FenriLiaConfig（仅当 rearscreen ZIP 存在）
         * 4. 将 fileSize 转为 cardSize(KB) 统一写入模型
         */
        @JvmStatic
        fun buildCardInfo(
            widget: MamlWidget,
            resourceId: String,
            mtzDir: String,
            fileSize: Long,
            source: CardSource
        ): BackScreenCardInfo {
            val info = widget.info

            Log.i(TAG, "parseMtzViaSdk: previewPath='${widget.previewPath}', darkPreviewPath='${widget.darkPreviewPath}'")

            // Lookup key in language_COUNTRY form, for example zh_CN. A default locale with no
            // country gives a key such as "en_", which matches only if the maps use that exact
            // key.
            val currentLocale = "${Locale.getDefault().language}_${Locale.getDefault().country}"
            // Missing maps become empty, so the name and description fall back to an empty string
            // instead of failing.
            val titleMap = info.titleMap ?: emptyMap()
            val descMap = info.descMap ?: emptyMap()

            // 内部 rearscreen ZIP（卡片渲染内容压缩包），用于同步加载 FenriLiaConfig
            val rearscreenFile = File(mtzDir, "rearscreen")
            // Only a regular file counts. A directory named rearscreen leaves both the edit config
            // and rearscreenPath null.
            val varConfigZipPath = if (rearscreenFile.exists() && rearscreenFile.isFile) {
                rearscreenFile.absolutePath
            } else null
            val fenriLiaConfigs = if (varConfigZipPath != null) {
                loadVarConfig(varConfigZipPath)
            } else {
                Log.w(TAG, "parseMtzViaSdk: inner zip not found in $mtzDir")
                null
            }

            // 从 description.xml 读取 bindAppVersion，缺失或出错时为 0
            val bindAppVersion = File(mtzDir, "description.xml")
                .takeIf { it.exists() && it.isFile }
                ?.let { file ->
                    try {
                        // A new builder is made per call and only the factory is kept. The first
                        // bindAppVersion element wins, and text that is not an integer gives 0,
                        // the same as a missing element or file.
                        val doc = documentBuilderFactory.newDocumentBuilder().parse(file)
                        doc.getElementsByTagName("bindAppVersion").item(0)
                            ?.textContent?.toIntOrNull() ?: 0
                    } catch (e: Exception) {
                        Log.e(TAG, "parseBindAppVersion: error for $mtzDir", e)
                        0
                    }
                } ?: 0

            // Name and description prefer the current-locale entry, then the map's first value,
            // then an empty string. The size uses integer division: 2,500 bytes becomes 2 KB, and
            // anything under 1,024 bytes becomes 0.
            return BackScreenCardInfo(
                resourceId = resourceId,
                appName = titleMap[currentLocale] ?: titleMap.values.firstOrNull() ?: "",
                appNameMap = titleMap,
                desc = descMap[currentLocale] ?: descMap.values.firstOrNull() ?: "",
                descMap = descMap,
                previewLightPath = widget.previewPath,
                previewDarkPath = widget.darkPreviewPath,
                appIcon = widget.appIconPath,
                canEdit = widget.editable,
                customEditLink = !widget.customEditLink.isNullOrEmpty(),
                packageName = info.bindApp,
                bindAppVersion = bindAppVersion,
                mtzSizeInKb = fileSize / 1024,
                editConfigs = fenriLiaConfigs,
                rearscreenPath = varConfigZipPath,
                mtzUnzipPath = mtzDir,
                source = source
            )
        }
    }

    /** MTZ 多语言信息（应用名 + 描述） */
    data class MultiLanguageInfo(
        val appNameMap: Map<String, String>,
        val descMap: Map<String, String>
    )

    /**
     * 使用魔趣 SDK 解析 MTZ 文件并返回解析后的 [BackScreenCardInfo]。
     *
     * 通过 [MaMlWidgetCompat] 获取目标路径并复制 MTZ 文件，
     * 再用 [ParseMamlResource.importMamlResource] 导入、[ParseMamlResource.generateMamlWidget] 解析。
     */
    fun parseMtzFile(userId: Int, mtzFilePath: String, resourceId: String): BackScreenCardInfo? {
        val context = this.context
        /**
         * The card name depends only on resourceId, so parsing the same resource again reuses and
         * overwrites the same ZIP path and extract folder.
         */
        val cardName = "back_screen_card_$resourceId"
        return try {
            val mtzFile = File(mtzFilePath)
            if (!mtzFile.exists() || !mtzFile.isFile) {
                Log.e(TAG, "parseMtzViaSdk: mtz file not found: $mtzFilePath")
                return null
            }

            // 目标 ZIP 路径，version 路径为空时使用默认路径
            val versionMTZPath = MaMlWidgetCompat.getVersionResZipPath(userId, cardName, context)!!
            // An empty version path falls back to the default ZIP path for this card name.
            val targetZipPath = if (versionMTZPath.length > 0) versionMTZPath else MaMlWidgetCompat.getResZipPath(context, cardName)

            val targetZipFile = File(targetZipPath)
            // Creates any missing parent folders so the copy below can write the file.
            targetZipFile.parentFile?.mkdirs()

            // 复制 mtz 文件到目标 ZIP 路径
            File(mtzFilePath).copyTo(targetZipFile, true)

            // 清理 ZIP 同级目录下的旧解压目录
            val extractDir = File(targetZipFile.parent, cardName)
            // Removes the folder named after the card next to the ZIP, so files from an earlier
            // import of the same card are not left behind.
            if (extractDir.exists() && extractDir.isDirectory) {
                extractDir.deleteRecursively()
            }

            // A null or empty directory path means the import failed, and the method returns null.
            val resDir = ParseMamlResource.importMamlResource(cardName, targetZipPath)

            if (resDir.isNullOrEmpty()) {
                Log.e(TAG, "parseMtzViaSdk: importMamlResource failed for $cardName")
                return null
            }

            val widgets = ParseMamlResource.generateMamlWidget(File(resDir))
            if (widgets.isEmpty()) {
                Log.e(TAG, "parseMtzViaSdk: generateMamlWidget returned empty for $cardName")
                return null
            }

            // Only the first widget is used; any other widgets from the same package are ignored.
            val widget = widgets[0]
            // The size comes from the source MTZ file, not the copied ZIP. Every package parsed
            // here is marked as a cloud source.
            return buildCardInfo(widget, resourceId, resDir, mtzFile.length(), CardSource.CLOUD)
        } catch (e: Exception) {
            Log.e(TAG, "parseMtzViaSdk: exception for $mtzFilePath", e)
            // Any exception from the copy, the import or the model building yields null instead of
            // propagating.
            null
        }
    }
}
