/*
 * Keeps the user's preferred metro app package in preferences and mirrors it to a content provider
 * of another package. getAndUpdateMetroApp reads the stored package and drops it if it is no
 * longer installed. It returns the result at once and saves it in the background through
 * saveOftenMetroApp, which writes the data store and then makes a blocking provider call. The two
 * "more" getters read a second stored package and resolve its icon and its label.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.os.Bundle
import android.util.Log


import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.metro_code.entity.UserSelectMetroApp
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.JsonUtils

import prefs.DataStoreWriter

import kotlinx.coroutines.launch

import android.graphics.drawable.Drawable

object MetroHelper {
    fun getAndUpdateMetroApp(): UserSelectMetroApp {
        val app = PreferenceUtils.sharedPreferences.getString("key_often_metro_app", "") ?: ""
        // A stored package that has since been uninstalled yields an empty filter. For example,
        // the result is then UserSelectMetroApp(0, "") and the empty value is written back.
        val filter =
            if (app.isNotEmpty() && !AppInstallChecker.isAppInstalled(AppContextHolder.getAppContext(), app)) {
                ""
            } else {
                app
            }

        //异步保存并同步给AiReco
        AppCoroutineScopes.ioScope.launch {
            saveOftenMetroApp(filter)
        }
        return UserSelectMetroApp(if (filter.isEmpty()) 0 else 1, filter)
    }

    fun getMetroAppMoreIcon(): Drawable {
        val context = PAApplication.get()
        val value = PreferenceUtils.sharedPreferences.getString("key_metro_app_more", "") ?: ""

        //优先按照appicon规范提取,否则走原生提取
        return AppWidgetUtil.getAppIcon(value, context.packageManager) ?: context.packageManager.getApplicationIcon(value)
    }

    fun getMetroAppMoreName(): String {
        val context = PAApplication.get()
        val value = PreferenceUtils.sharedPreferences.getString("key_metro_app_more", "") ?: ""
        val packageManager = context.packageManager
        val name: String? = try {
            AppWidgetUtil.getAppLabel(value, packageManager)
        } catch (e: Exception) {
            Log.e("PackageUtils", "getPackageName error for " + value)
            null
        }
        // Any lookup failure is logged and turned into an empty name.
        return name ?: ""
    }


    fun saveOftenMetroApp(pkg: String) {
        // The local write always happens, even when the provider package is absent and the method
        // returns early below.
        DataStoreWriter.putString("key_often_metro_app", pkg)
        val metroApp = UserSelectMetroApp(if (pkg.isEmpty()) 0 else 1, pkg)

        //check zalneza whether installed
        if (!PackageUtils2.isPackageInstalled(PAApplication.get(), "com.xiaomi.aicr")) {
            return
        }

        try {
            val bundle = Bundle()
            bundle.putString("data", JsonUtils.gson.toJson(metroApp))
            AppLog.info("ZalneZa_AppMsgBridge", "saveMetroApp value=" + bundle.getString("data"))
            val result = PAApplication.get().contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider",
                "saveUserSelectMetroApp",
                null,
                bundle
            )

            // A null reply from the provider is logged as code -1 with an empty message.
            val code = result?.getInt("code") ?: -1
            val message = result?.getString("message")?:""
            AppLog.info("ZalneZa_AppMsgBridge", "saveMetroApp $metroApp code:$code message:$message")
        } catch (e: Exception) {
            AppLog.errorWithException("ZalneZa_AppMsgBridge", "saveMetroApp fail", e)
        }
    }

}
