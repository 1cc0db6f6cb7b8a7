package detailparser

import android.content.Context
import app.backscreen.BackScreenCardParser
import com.miui.maml.widget.edit.BaseConfig
import com.miui.maml.widget.edit.MamlWidget
import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo
import com.miui.personalassistant.backscreen.detail.model.CardSource
import org.w3c.dom.Document
import javax.xml.parsers.DocumentBuilderFactory

/**
 * The detail page's card loader: edit configs of a card's rearscreen package, card info from a
 * parsed widget, localized names from description.xml, and a downloaded MTZ unpacked and parsed.
 * The parsing itself is [BackScreenCardParser]'s.
 */
class PresetLoader(val context: Context) {

    /** The localized app names and descriptions of a card, keyed by locale. */
    data class ParsedDescription(
        val appNames: Map<String, String>,
        val descriptions: Map<String, String>
    )

    /** What a downloaded MTZ gave: where it was unpacked, its rearscreen package and texts. */
    data class DownloadedCard(
        val editConfigs: List<BaseConfig>?,
        val mtzUnzipPath: String?,
        val rearscreenPath: String?,
        val appNameMap: Map<String, String>,
        val descMap: Map<String, String>
    )

    /** The edit configs of the rearscreen package at [rearscreenPath]; null if it has none. */
    fun loadEditConfigs(rearscreenPath: String?): List<BaseConfig>? {
        if (rearscreenPath.isNullOrEmpty()) return null
        return BackScreenCardParser.loadVarConfig(rearscreenPath)
    }

    fun createCardInfo(
        widget: MamlWidget,
        resourceId: String,
        unzipPath: String,
        fileSize: Long,
        source: CardSource
    ): BackScreenCardInfo = BackScreenCardParser.buildCardInfo(widget, resourceId, unzipPath, fileSize, source)

    fun parseLocalizedNames(document: Document, tagName: String): Map<String, String> =
        BackScreenCardParser.parseLocalizedTexts(document, tagName)

    /** Unpacks and parses the MTZ at [mtzPath] for [resourceId]; null when that fails. */
    fun parseDownloaded(mamlVersion: Int, mtzPath: String, resourceId: String): DownloadedCard? {
        val info = BackScreenCardParser(context).parseMtzFile(mamlVersion, mtzPath, resourceId) ?: return null
        return DownloadedCard(info.editConfigs, info.mtzUnzipPath, info.rearscreenPath, info.appNameMap, info.descMap)
    }

    companion object {
        @JvmField
        val documentBuilderFactory: DocumentBuilderFactory = BackScreenCardParser.documentBuilderFactory
    }
}
