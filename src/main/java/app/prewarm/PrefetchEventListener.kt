package app.prewarm

/**
 * The prefetch event listener is app.prefetch.PrefetchEventCallback (start 1, finish 2, cancel 3)
 * under the name this package's prefetchers use.
 */
typealias PrefetchEventListener = app.prefetch.PrefetchEventCallback
