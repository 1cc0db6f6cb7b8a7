package com.miui.personalassistant.picker.business.stackedit

/**
 * 圆角堆叠添加卡片启动 Picker 的参数。
 */
object StackAddParams {
    /**
     * 堆叠类型。类型为 Int。
     */
    const val EXTRA_CARD_STYLE = "stack_add_card_style"

    /**
     * 堆叠 id。类型为 Int。
     */
    const val EXTRA_STACK_ID = "stack_add_stack_id"

    const val EXTRA_SKIP_COUNT_LIMIT_RESET = "stack_add_skip_count_limit_reset"

    /**
     * 使用哪种回调方式。类型为 Int。可选。不传递时默认为 CALLBACK_MESSENGER。
     */
    const val EXTRA_CALLBACK_TYPE = "stack_add_callback_type"

    /**
     * 使用 Messenger 的方式添加卡片。
     */
    const val CALLBACK_MESSENGER = 1

    /**
     * 使用 IPC 的方式添加卡片。
     */
    const val CALLBACK_IPC = 2
}
