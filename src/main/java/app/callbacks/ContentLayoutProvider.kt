/*
 * Supplies the layout factories a page uses for its content, empty, error, head, loading and
 * permission-grant states, and each of them may return null.
 */
package app.callbacks

interface ContentLayoutProvider {
    fun onCreateContentLayout(): RecyclerContentLayout?
    fun onCreateEmptyLayout(): ViewLayoutFactory?
    fun onCreateErrorLayout(): ViewLayoutFactory?
    fun onCreateHeadLayout(): ViewLayoutFactory?
    fun onCreateLoadingLayout(): ViewLayoutFactory?
    fun onCreatePermissionGrantLayout(): ViewLayoutFactory?
}
