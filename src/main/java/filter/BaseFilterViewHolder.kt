package filter

import app.picker.filter.ItemViewHolder2

/**
 * The filter popup's row holder is app.picker.filter.ItemViewHolder2 (the holder FilterPopupAdapter
 * takes) under the name the filter package's importers use.
 */
typealias BaseFilterViewHolder = ItemViewHolder2
