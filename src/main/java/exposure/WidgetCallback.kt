package exposure

import exposure.info.ViewExposureCallback

/**
 * Told when a list item has come into view (onViewHolderExposed): exposure.info.ViewExposureCallback
 * under the name the widget lists' importers use.
 */
typealias WidgetCallback = ViewExposureCallback
