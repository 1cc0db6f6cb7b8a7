package com.miui.personalassistant.service.shopping.model.bean

/**
 * One row of the shopping settings list: the title, the app switches (group 1) and the actions
 * (group 2). The group id is the row's view type and card group in the settings adapters.
 * Each row overrides it with a field of its own, so this one is transient (Gson reads rows).
 */
open class ShoppingBaseItem(@Transient open val groupId: Int)
