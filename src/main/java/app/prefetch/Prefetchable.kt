package app.prefetch

/**
 * 异步预热类
 */
interface Prefetchable {
    /**
     * 已缓存
     */
    fun isPrefetched(): Boolean
}
