package app.report.data

/**
 * The columns of a row the settings search provider reports: one per value each row adds.
 */
object SearchResultColumns {
    @JvmField
    val columns: Array<String> = arrayOf(
        "title",
        "keywords",
        "intentAction",
        "intentTargetPackage",
        "intentTargetClass",
        "extras",
    )
}
