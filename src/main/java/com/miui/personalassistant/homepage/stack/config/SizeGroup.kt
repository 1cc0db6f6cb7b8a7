/*
 * Four size groups, declared in order from SMALL up to XLARGE.
 */
package com.miui.personalassistant.homepage.stack.config

enum class SizeGroup {
    SMALL,
    
    MEDIUM,
    
    LARGE,
    
    XLARGE
}
