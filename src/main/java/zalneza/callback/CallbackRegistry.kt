package zalneza.callback

object CallbackRegistry {
    /**
     * 存储注册的回调对象，键为注册者对象，值为对应的回调实例
     */
    @JvmField
    val callbacks = LinkedHashMap<Any, ResultCallback<*>>()

    /**
     * 注册回调实例
     *
     * @param registrant 注册者对象
     * @param callback 要注册的回调实例
     * @param T 回调实例的具体类型
     */
    @Synchronized
    fun <T : Any> register(registrant: Any, callback: ResultCallback<T>) {
        // A second registration by the same registrant replaces its earlier callback.
        callbacks[registrant] = callback
    }
}
