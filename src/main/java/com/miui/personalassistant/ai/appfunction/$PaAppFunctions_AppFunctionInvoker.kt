/*
 * Routes app-function calls to PaAppFunctions by function id. unsafeInvoke matches the id against
 * seven branches, and each branch creates a fresh PaAppFunctions and reads arguments out of the
 * parameters map by snake_case keys with casts. It then calls the matching manage method with
 * named arguments and returns that method's result unchanged. supportedFunctionIds lists the same
 * seven ids, so adding or renaming a function means changing the set and adding a branch together.
 * An id that matches no branch throws AppFunctionFunctionNotFoundException.
 */
package com.miui.personalassistant.ai.appfunction

import android.util.Log
import androidx.appfunctions.AppFunctionFunctionNotFoundException
import androidx.appfunctions.AppFunctionContext
import invoker.FunctionInvoker

/**
 * Takes no constructor arguments and holds only the fixed id set.
 */
class `$PaAppFunctions_AppFunctionInvoker`(
 ) : FunctionInvoker {

    /**
     * Each entry is the class name, a '#' and the method name, and each must match a when branch
     * in unsafeInvoke character for character.
     */
    override val supportedFunctionIds: Set<String> =
        setOf(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageExpress",
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#managePaSettings",
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageShortcut",
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageSports",
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageStock",
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget",
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidgetStack"
        )

    /**
     * Map keys differ from the Kotlin parameter names, so a value stored under a wrong key is read
     * as null for an optional argument. The casts are checked at runtime: a value of the wrong
     * type throws ClassCastException. A missing or null "action" also throws, because it is cast
     * to non-null String.
     */
    override suspend fun unsafeInvoke(
         appFunctionContext: AppFunctionContext,
         functionIdentifier: String,
         parameters: Map<String, Any?>
    ): Any? {
        when (functionIdentifier) {
            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageExpress" -> {
                val appContext = appFunctionContext.context.applicationContext
                val factory =
                    appContext as? androidx.appfunctions.service.a_2.a_3
                factory?.a()
                Log.d("AppFunctions", "Unable to find custom factory for [" + PaAppFunctions::class.java.toString() + "]")
                // A new PaAppFunctions is built for each call, so no instance state carries over
                // between invocations.
                val appFunctions = PaAppFunctions()

        // "action" is the only required argument in every branch. The optional reads that follow
        // become null when their key is absent.
        val action = parameters["action"] as String
        val trackingNumber = parameters["tracking_number"] as String?
        val companyCode = parameters["company_code"] as String?
        val companyName = parameters["company_name"] as String?
        val keyword = parameters["keyword"] as String?
        val expressId = parameters["express_id"] as String?

                val result = appFunctions.manageExpress(
                    appFunctionContext = appFunctionContext,
                    action = action,
                    trackingNumber = trackingNumber,
                    companyCode = companyCode,
                    companyName = companyName,
                    keyword = keyword,
                    expressId = expressId
                )

                // The manage method's return value goes back as Any? with no wrapping or
                // conversion.
                return result
            }

            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#managePaSettings" -> {
                val appContext = appFunctionContext.context.applicationContext
                val factory =
                    appContext as? androidx.appfunctions.service.a_2.a_3
                factory?.a()
                Log.d("AppFunctions", "Unable to find custom factory for [" + PaAppFunctions::class.java.toString() + "]")
                val appFunctions = PaAppFunctions()

        val action = parameters["action"] as String
        // "setting_value" is passed to the parameter named value, so the map key and the Kotlin
        // name differ here.
        val settingKey = parameters["setting_key"] as String?
        val settingValue = parameters["setting_value"] as String?

                val result = appFunctions.managePaSettings(
                    appFunctionContext = appFunctionContext,
                    action = action,
                    settingKey = settingKey,
                    value = settingValue
                )

                return result
            }

            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageShortcut" -> {
                val appContext = appFunctionContext.context.applicationContext
                val factory =
                    appContext as? androidx.appfunctions.service.a_2.a_3
                factory?.a()
                Log.d("AppFunctions", "Unable to find custom factory for [" + PaAppFunctions::class.java.toString() + "]")
                val appFunctions = PaAppFunctions()

        val action = parameters["action"] as String
        // "shortcut_ids" is read as a single String and passed to the order parameter.
        val shortcutId = parameters["shortcut_id"] as String?
        val shortcutIds = parameters["shortcut_ids"] as String?
        val category = parameters["category"] as String?

                val result = appFunctions.manageShortcut(
                    appFunctionContext = appFunctionContext,
                    action = action,
                    shortcutId = shortcutId,
                    order = shortcutIds,
                    category = category
                )

                return result
            }

            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageSports" -> {
                val appContext = appFunctionContext.context.applicationContext
                val factory =
                    appContext as? androidx.appfunctions.service.a_2.a_3
                factory?.a()
                Log.d("AppFunctions", "Unable to find custom factory for [" + PaAppFunctions::class.java.toString() + "]")
                val appFunctions = PaAppFunctions()

        val action = parameters["action"] as String
        // "team_name" and "league_name" go to the parameters team and league, while the id keys
        // keep their names.
        val teamId = parameters["team_id"] as String?
        val teamName = parameters["team_name"] as String?
        val leagueId = parameters["league_id"] as String?
        val leagueName = parameters["league_name"] as String?
        val date = parameters["date"] as String?

                val result = appFunctions.manageSports(
                    appFunctionContext = appFunctionContext,
                    action = action,
                    teamId = teamId,
                    team = teamName,
                    leagueId = leagueId,
                    league = leagueName,
                    date = date
                )

                return result
            }

            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageStock" -> {
                val appContext = appFunctionContext.context.applicationContext
                val factory =
                    appContext as? androidx.appfunctions.service.a_2.a_3
                factory?.a()
                Log.d("AppFunctions", "Unable to find custom factory for [" + PaAppFunctions::class.java.toString() + "]")
                val appFunctions = PaAppFunctions()

        val action = parameters["action"] as String
        // "alert_price" is read as String like the others, so a numeric value stored under that
        // key throws ClassCastException instead of being converted.
        val stockCode = parameters["stock_code"] as String?
        val stockName = parameters["stock_name"] as String?
        val market = parameters["market"] as String?
        val alertPrice = parameters["alert_price"] as String?
        val alertType = parameters["alert_type"] as String?

                val result = appFunctions.manageStock(
                    appFunctionContext = appFunctionContext,
                    action = action,
                    stockCode = stockCode,
                    stockName = stockName,
                    market = market,
                    alertPrice = alertPrice,
                    alertType = alertType
                )

                return result
            }

            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget" -> {
                val appContext = appFunctionContext.context.applicationContext
                val factory =
                    appContext as? androidx.appfunctions.service.a_2.a_3
                factory?.a()
                Log.d("AppFunctions", "Unable to find custom factory for [" + PaAppFunctions::class.java.toString() + "]")
                val appFunctions = PaAppFunctions()

        // span_x, span_y and version are cast to Int?, unlike the string keys. For example, span_x
        // stored as the Int 2 passes, while the String "2" or a Long throws ClassCastException.
        val action = parameters["action"] as String
        val widgetName = parameters["widget_name"] as String?
        val widgetId = parameters["widget_id"] as String?
        val widgetType = parameters["widget_type"] as String?
        val productId = parameters["product_id"] as String?
        val size = parameters["size"] as String?
        val keyword = parameters["keyword"] as String?
        val widgetIds = parameters["widget_ids"] as String?
        val target = parameters["target"] as String?
        val mtzUrl = parameters["mtz_url"] as String?
        val mtzPath = parameters["mtz_path"] as String?
        val spanX = parameters["span_x"] as Int?
        val spanY = parameters["span_y"] as Int?
        val version = parameters["version"] as Int?
        val title = parameters["title"] as String?
        val confirmDuplicate = parameters["confirm_duplicate"] as String?

                val result = appFunctions.manageWidget(
                    appFunctionContext = appFunctionContext,
                    action = action,
                    widgetName = widgetName,
                    widgetId = widgetId,
                    widgetType = widgetType,
                    productId = productId,
                    size = size,
                    keyword = keyword,
                    widgetIds = widgetIds,
                    target = target,
                    mtzUrl = mtzUrl,
                    mtzPath = mtzPath,
                    spanX = spanX,
                    spanY = spanY,
                    version = version,
                    title = title,
                    confirmDuplicate = confirmDuplicate
                )

                return result
            }

            "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidgetStack" -> {
                val appContext = appFunctionContext.context.applicationContext
                val factory =
                    appContext as? androidx.appfunctions.service.a_2.a_3
                factory?.a()
                Log.d("AppFunctions", "Unable to find custom factory for [" + PaAppFunctions::class.java.toString() + "]")
                val appFunctions = PaAppFunctions()

        val action = parameters["action"] as String
        // "widget_ids" is cast to List<String>?, but generic element types are erased, so the cast
        // only checks that the value is a List. A non-String element fails only when
        // manageWidgetStack uses it. "enabled" is passed on as smartRotate.
        val stackId = parameters["stack_id"] as String?
        val widgetId = parameters["widget_id"] as String?
        val widgetIds = parameters["widget_ids"] as List<String>?
        val enabled = parameters["enabled"] as String?

                val result = appFunctions.manageWidgetStack(
                    appFunctionContext = appFunctionContext,
                    action = action,
                    stackId = stackId,
                    widgetId = widgetId,
                    widgetIds = widgetIds,
                    smartRotate = enabled
                )

                return result
            }

            else -> {
                // The message carries the unmatched id, and an empty id ends up here too.
                throw AppFunctionFunctionNotFoundException("Unable to find $functionIdentifier")
            }
        }
    }
}
