/*
 * Holds seven compile-time constant IDs, one for each @AppFunction method in PaAppFunctions, so
 * callers can name a function without building the string at runtime.
 */
package com.miui.personalassistant.ai.appfunction

/**
 * 静态 app function ID，每个 @AppFunction 都有一个。
 * 格式：com.miui.personalassistant.ai.appfunction.PaAppFunctions#methodName
 */
object PaAppFunctionsIds {
    const val MANAGE_WIDGET_ID = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget"
    /**
     * The text after '#' matches the key that createRouter registers and routeAndWrap looks up.
     * For example, "manageWidgetStack" here names the handler that IxnoVanStackHandler serves.
     */
    const val MANAGE_WIDGET_STACK_ID = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidgetStack"
    const val MANAGE_PA_SETTINGS_ID = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#managePaSettings"
    const val MANAGE_EXPRESS_ID = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageExpress"
    const val MANAGE_SHORTCUT_ID = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageShortcut"
    const val MANAGE_STOCK_ID = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageStock"
    const val MANAGE_SPORTS_ID = "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageSports"
}
