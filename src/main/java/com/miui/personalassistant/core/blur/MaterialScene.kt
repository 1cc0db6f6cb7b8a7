package com.miui.personalassistant.core.blur

/**
 * 材质使用场景枚举。
 */
enum class MaterialScene {
    WIDGET,             // 卡片容器
    SEARCH_BAR,         // 搜索栏
    PICKER_ENTRY_BTN,   // 选择器入口按钮
    STACK_EXPAND_BTN,   // 展开按钮
    PICKER_DRAWER,      // 选择器抽屉底板
    PICKER_SEARCH_BAR,  // 选择器搜索栏
}
