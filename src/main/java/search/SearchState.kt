package search

/**
 * Whether a search is running; the posted end-of-search task clears it.
 */
class SearchState {
    @JvmField
    var isSearching = false
}
