/*
 * Lists the form factors a stack can expand in; isQ18 treats every value other than PHONE as a Q18
 * form.
 */
package com.miui.personalassistant.homepage.stack.config

/**
 * 栈展开态枚举类：包含手机和Q18形态
 */
enum class StackExpandFormFactor {
    /** 普通手机形态 */
    PHONE,
    /** Q18内折竖屏 */
    Q18_INNER_PORTRAIT,
    /** Q18内折横屏 */
    Q18_INNER_LANDSCAPE,
    /** Q18外屏 */
    Q18_OUTER_SCREEN;

    /** 判断当前形态是否为Q18（内折或外屏） */
    fun isQ18(): Boolean = this != PHONE

    companion object
}
