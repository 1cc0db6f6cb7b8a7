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
}
