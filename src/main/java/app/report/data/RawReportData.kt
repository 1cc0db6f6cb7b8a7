/*
 * Holds raw report fields with value equality over title, keyWords, intentTargetClass and
 * extraMap. toString also prints an empty intent action and a fixed target package, which are not
 * stored as fields.
 */
package app.report.data

class RawReportData(
    val title: String,
    val keyWords: String,
    val intentTargetClass: String?,
    val extraMap: HashMap<String, String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RawReportData) return false
        return title == other.title && keyWords == other.keyWords &&
            intentTargetClass == other.intentTargetClass && extraMap == other.extraMap
    }

    /**
     * This mixes the same four fields that equals compares, so equal objects always get equal
     * hashes. A null intentTargetClass contributes 0.
     */
    override fun hashCode(): Int {
        // the fixed intentAction ("") and intentTargetPackage values are folded into the constant
        var result = title.hashCode() * 31
        result = ((keyWords.hashCode() + result) * 961 - 259844499) * 31
        result = (result + (intentTargetClass?.hashCode() ?: 0)) * 31
        return extraMap.hashCode() + result
    }

    override fun toString(): String =
        "RawData(title=" + title + ", keyWords=" + keyWords +
            ", intentAction=, intentTargetPackage=com.miui.personalassistant, intentTargetClass=" + intentTargetClass +
            ", extraMap=" + extraMap + ")"
}
