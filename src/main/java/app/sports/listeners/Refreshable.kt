package app.sports.listeners

/**
 * A sports page that reloads its data when SportsActivity is recreated.
 */
interface Refreshable {
    fun refresh()
}
