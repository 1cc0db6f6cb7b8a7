package hotword

/**
 * A hot word shown in the search page's hot word lists; name is the text shown for it (null shows
 * nothing).
 */
interface HotWordItem {
    val name: String?
}
