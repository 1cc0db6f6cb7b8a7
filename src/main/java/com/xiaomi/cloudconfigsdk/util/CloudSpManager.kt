/*
 * Hands out CloudSpUtil wrappers for three fixed store names, and each getter builds a new wrapper
 * per call. initSp asks SpUltraHelper for all three stores once and discards the results.
 */
package com.xiaomi.cloudconfigsdk.util

import android.content.Context

/**
 * <pre>
 *     desc   : 用于生产CloudSp类
 * </pre>
 */
object CloudSpManager {
    private const val sp_cloud_version = "cloud_torranor_version"
    private const val sp_cloud_server_version = "cloud_torranor_version_server"
    private const val sp_cloud_app_info = "cloud_app_config_info"
    
    fun getCloudSp(context: Context): SPApi{
        return CloudSpUtil(context, sp_cloud_version)
    }
    fun getCloudServerSp(context: Context): SPApi{
        return CloudSpUtil(context, sp_cloud_server_version)
    }
    fun getCloudAppSp(context: Context): SPApi{
        return CloudSpUtil(context, sp_cloud_app_info)
    }

    fun initSp(context: Context){
        SpUltraHelper.getSharedPreferences(context,sp_cloud_version)
        SpUltraHelper.getSharedPreferences(context,sp_cloud_server_version)
        SpUltraHelper.getSharedPreferences(context,sp_cloud_app_info)
    }
  
    
}
