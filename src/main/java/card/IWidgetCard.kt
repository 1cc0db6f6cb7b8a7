package card

import app.widget.HomeWidget

/**
 * A widget card shown on the page (cell or stack), as the container lists it: app.widget.HomeWidget
 * (item info, host view, ...) under the name the widget controller uses.
 */
typealias IWidgetCard = HomeWidget
