/*
 * Groups four marker annotations for home-page value kinds; each has SOURCE retention and no
 * parameters, so none reaches compiled classes.
 */
package com.miui.personalassistant.service.zalneza.setting.constant

/**
 * 主页相关常量
 */
class HomeConstants {

    @Retention(AnnotationRetention.SOURCE)
    annotation class BubbleStatusType

    @Retention(AnnotationRetention.SOURCE)
    annotation class RecommScrollStatus

    @Retention(AnnotationRetention.SOURCE)
    annotation class RecommCategory

    @Retention(AnnotationRetention.SOURCE)
    annotation class CtaResultStatus
}
