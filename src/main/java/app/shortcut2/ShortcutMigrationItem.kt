package app.shortcut2

/**
 * 快捷方式迁移元数据 — 来自 shortcut_migration.json 的 apps[] 条目。
 *
 * 每个条目描述一个快捷方式从旧 ID 到 productId 的映射关系。
 */
data class ShortcutMigrationItem(
    /** 序号 */
    val index: Int,
    /** 迁移前旧 ID */
    val oldId: String,
    /** 迁移后 productId */
    val productId: String,
    /** 快捷方式名称 */
    val name: String,
    /** 所属应用包名 */
    val appPackage: String,
    /** 接入方式编码 */
    val implUniqueCode: String,
    /** MAML 下载地址 */
    val mamlDownloadUrl: String,
    /** 本地资源（可为空） */
    val localResource: String?,
    /** 应用下载地址 */
    val appDownloadUrl: String?,
    /** 快捷方式 contentCode */
    val contentCode: String?,
    /**
     * 应用副本类型。
     *
     * 为 1 时旧 ID 会追加 #clone 用于映射匹配。
     */
    val appCloneType: Int
)
