/*
 * Defines fixed strings: three search type values and two key names, "type" and "searchKey".
 */
package com.miui.personalassistant.picker.business.servicedirect

/**
 * 二级页搜索类型常量
 */
object SearchSecondaryPageConstants {
    const val TYPE_SERVICE_DIRECT = "service_direct"
    const val TYPE_SUIT = "suit"
    const val TYPE_APP = "app"
    
    const val KEY_SEARCH_TYPE = "type"
    const val KEY_SEARCH_KEY = "searchKey"
}
