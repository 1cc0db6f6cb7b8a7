package app.backscreen.widget

/**
 * 解析后的文件路径
 */
data class ResolvedPaths(
    val rearscreenPath: String,
    val appIconPath: String,
    val previewLightPath: String,
    val previewDarkPath: String
)
