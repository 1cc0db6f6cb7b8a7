package shadow

import ui.radius.CornerRadiusSetter

/**
 * A view whose corner radius can be set from outside (PickerOs2RadiusUtil): ui.radius.CornerRadiusSetter
 * under the name the views' importers use.
 */
typealias AccessibleViewGroup = CornerRadiusSetter
