package countlimit

/**
 * Whether the widget count limit has been started for the home page: the cold-launch setup sets it
 * once it restarts the count.
 */
object CountLimitState {
    @Volatile
    @JvmField
    var started = false
}
