/*
 * Public entry that starts the SDK: it passes the application context, the token getter and an
 * optional logger (CloudLogImpl by default) to CloudConfigManager.init.
 */
package com.xiaomi.cloudconfigsdk

import android.content.Context

import com.xiaomi.cloudconfigsdk.api.TokenGetterApi
import com.xiaomi.cloudconfigsdk.log.CloudLogImpl
import com.xiaomi.cloudconfigsdk.log.ICloudLog

import kotlin.jvm.JvmOverloads

object CloudConfigInitial {

    @JvmOverloads
    fun init(context: Context, tokenGetterApi: TokenGetterApi, log: ICloudLog? = CloudLogImpl()) {
        CloudConfigManager.init(context.applicationContext, tokenGetterApi, log)
    }
}
