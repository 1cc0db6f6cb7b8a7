package render

/**
 * Told when a list view draws its children: stage 0 before they are drawn, 1 after.
 */
fun interface RenderListener {
    fun onRender(stage: Int)
}
