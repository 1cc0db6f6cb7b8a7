/*
 * Four outcomes of a product load: refresh or load-more, each empty or not.
 */
package shopping2

sealed class PageState2 {
    object EmptyRefresh : PageState2()

    object Refreshed : PageState2()

    object EmptyLoadMore : PageState2()

    object LoadedMore : PageState2()
}
