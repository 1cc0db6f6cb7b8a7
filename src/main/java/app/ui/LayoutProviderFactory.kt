/*
 * Creates optional layouts for the head, error, content, empty, loading and permission-grant
 * states.
 */
package app.ui

interface LayoutProviderFactory {
    fun onCreateHeadLayout():ViewLayout?
    fun onCreateErrorLayout():ViewLayout?
    fun onCreateContentLayout():ContentLayout?
    fun onCreateEmptyLayout():ViewLayout?
    fun onCreateLoadingLayout():ViewLayout?
    fun onCreatePermissionGrantLayout():ViewLayout?
}
