package com.miui.personalassistant.travelservice.focusnotification

/**
 * 旅行数据绑定器基类
 */
abstract class TravelDataBinderBase<T>
