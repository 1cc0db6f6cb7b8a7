package com.miui.personalassistant.service.shopping.model.bean

/**
 * One row of the shopping settings list: the title, the app switches (group 1) and the actions
 * (group 2). The group id is the row's view type and card group in the settings adapters.
 */
open class ShoppingBaseItem(open val groupId: Int)
