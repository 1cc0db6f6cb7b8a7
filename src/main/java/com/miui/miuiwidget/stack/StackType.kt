package com.miui.miuiwidget.stack

/**
 * 堆叠类型枚举。
 *
 * - [STACK_TYPE_NORMAL]：普通堆叠。
 * - [STACK_TYPE_SERVICE_DELIVERY]：服务投递堆叠。
 * - [STACK_TYPE_MAML]：MAML 堆叠。
 */
enum class StackType {
    STACK_TYPE_NORMAL,
    /**
     * Declaration order fixes each constant's ordinal value.
     */
    STACK_TYPE_SERVICE_DELIVERY,
    STACK_TYPE_MAML,
}
