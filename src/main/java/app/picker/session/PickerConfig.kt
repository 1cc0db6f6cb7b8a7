package app.picker.session

/**
 * Process-wide state. Each field keeps its value until it is reassigned.
 */
object PickerConfig {
    var retryCount: Int? = 0
    var defaultText: String? = "nothing"
    var source: String? = ""
    var originalSearchText: String? = ""
    var lastSearchText: String? = ""
    /** The filter page's current colour, type and pay selections (size is in defaultText). */
    var lastText: String? = ""
    var pendingText: String? = ""
    var sourceText: String? = ""
}
