// Stand-in for the MAML engine's ParseEditMamlConfig (reads the edit items a widget package offers
// from its var_config.xml; the engine library is not served by a registry). The stand-in reads a
// plain layout: one element per item under the root, its tag naming the item type and its
// attributes the item's fields; list values are comma separated. Types: Color (values),
// ColorGroup (uiType, Color children), TextSize (def, from, to), AlignStyle (def, from, to),
// OnOff / HyperMaterialOnOff (defaultOn), DropDown (values, uiType, default), ImageSelect
// (values, width, height, uiType), ImagePick, DateSet (defaultValue, repeatName, repeat) and
// EditText (values, editable, minLength, maxLength, hint), Intent (action, packageName, className, uri,
// flags, requestCode, returnValue, valueType, defaultValue, uiType: a link to the owning app's own
// edit page). Every item has name, displayTitle and
// group; elements of other types are skipped.
package com.miui.maml.widget.edit

import android.util.Log
import org.w3c.dom.Element
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

object ParseEditMamlConfig {
    private const val TAG = "ParseEditMamlConfig"

    /** The items of [input], in file order; null when it is no readable XML. */
    @JvmStatic
    fun parseVarXml(input: InputStream): List<BaseConfig>? {
        val root = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).documentElement
        } catch (e: Exception) {
            Log.e(TAG, "parseVarXml: not readable", e)
            return null
        } ?: return null
        return children(root).mapNotNull { parseItem(it) }
    }

    private fun children(element: Element): List<Element> {
        val nodes = element.childNodes
        return (0 until nodes.length).mapNotNull { nodes.item(it) as? Element }
    }

    private fun Element.text(name: String): String? = getAttribute(name).ifEmpty { null }

    private fun Element.int(name: String, def: Int = 0): Int = text(name)?.toIntOrNull() ?: def

    private fun Element.bool(name: String, def: Boolean): Boolean = text(name)?.toBooleanStrictOrNull() ?: def

    private fun Element.list(name: String): List<String> =
        text(name)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    private fun parseItem(e: Element): BaseConfig? {
        val name = e.text("name") ?: return null
        val title = e.text("displayTitle")
        val group = e.int("group")
        return when (e.tagName) {
            "Color" -> ColorConfig(name, title, null, group, e.list("values"))
            "ColorGroup" -> ColorGroupConfig(name, title, null, group, e.int("uiType"),
                children(e).mapNotNull { parseItem(it) as? ColorConfig })
            "TextSize" -> TextSizeConfig(name, title, null, group, e.int("def"), e.int("from"), e.int("to"))
            "AlignStyle" -> AlignStyleConfig(name, title, null, group, e.int("def"), e.int("from"), e.int("to", 5))
            "OnOff" -> OnOffConfig(name, title, null, group, e.bool("defaultOn", true))
            "HyperMaterialOnOff" -> HyperMaterialOnOffConfig(name, title, null, group, e.bool("defaultOn", true))
            "DropDown" -> DropDownConfig(name, title, null, group, e.list("values"), null, e.int("uiType"), e.int("default"))
            "ImageSelect" -> ImageSelectConfig(name, title, null, group, e.list("values"), null,
                e.int("width"), e.int("height"), e.int("uiType"))
            "ImagePick" -> ImagePickConfig(name, title, null, group)
            "DateSet" -> DateSetConfig(name, title, null, group, e.text("defaultValue")?.toLongOrNull() ?: 0L,
                e.text("repeatName"), e.int("repeat"))
            "EditText" -> EditTextConfig(name, title, null, group, e.list("values"), e.bool("editable", true),
                e.int("minLength"), e.int("maxLength"), e.text("hint") ?: "")
            "Intent" -> IntentConfig(name, title, null, group, e.text("action"), e.text("packageName"),
                e.text("className"), e.text("uri"), e.int("flags"), e.int("requestCode"), e.list("returnValue"),
                e.list("valueType"), e.list("defaultValue"), null, e.int("uiType"))
            else -> null
        }
    }
}
