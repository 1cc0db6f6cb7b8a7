@file:JvmName("ExpressHttpServiceKt")

package com.miui.personalassistant.service.express.request

const val EXPRESS_LIST = "/cpa/express/v2/getList"
