package app.zalneza.callback

/**
 * CallbackRegistry 类用于管理和注册回调。
 */
object CallbackRegistry {
    // 使用 LinkedHashMap 存储回调
    private val callbacks = LinkedHashMap<Any, AiCenterCallback<*>>()

    /**
     * 注册一个新的回调并将其与给定的键关联。
     *
     * @param key 回调的键。
     * @param callback 要注册的回调。
     */
    @Synchronized
    fun <T> register(key: Any, callback: AiCenterCallback<T>) {
        // Registering a key again replaces its callback but keeps the key's original insertion
        // order in the LinkedHashMap.
        callbacks[key] = callback
    }
}
