package lifecycle

/** The home page's lifecycle as a card controller follows it (the scroll layout hands it on). */
interface CardLifecycle {
    fun onEnter(isFirstEnter: Boolean)
    fun onResume()
    fun onPause()
    fun onLeave()
    fun onDestroy()
}
