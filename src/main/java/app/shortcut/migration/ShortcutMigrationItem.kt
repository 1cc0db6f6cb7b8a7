/*
 * Holds one parsed entry of the migration table; the three nullable fields are null when the JSON
 * entry omits them or gives an empty string.
 */
package app.shortcut.migration

data class ShortcutMigrationItem(
    val index: Int,
    val oldId: String,
    val productId: String,
    val name: String,
    val appPackage: String,
    val implUniqueCode: String,
    val mamlDownloadUrl: String,
    val localResource: String?,
    val appDownloadUrl: String?,
    val contentCode: String?
)
