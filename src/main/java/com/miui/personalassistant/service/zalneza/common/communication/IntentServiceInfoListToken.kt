package com.miui.personalassistant.service.zalneza.common.communication

import com.google.gson.reflect.TypeToken
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo

// 需要定义一个类型令牌来指定泛型类型
class IntentServiceInfoListToken : TypeToken<ArrayList<IntentServiceInfo?>?>()
