package report

/** The widget providers' other name for a [ClickReport]. */
typealias ClickTracker = ClickReport
