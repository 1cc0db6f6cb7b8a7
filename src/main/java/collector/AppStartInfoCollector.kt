package collector

/** Start-up facts the picker home reports, such as whether its page is on screen. */
object AppStartInfoCollector {
    @Volatile
    @JvmStatic
    var pageVisible = false
}
