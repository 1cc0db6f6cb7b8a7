/*
 * Wraps one annotation type whose SOURCE retention keeps it out of compiled classes.
 */
package com.miui.personalassistant.service.zalneza.setting.cloud

class CloudConfigConstants {

    /**
     * 云控配置拉取环境
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CloudEnv
}
