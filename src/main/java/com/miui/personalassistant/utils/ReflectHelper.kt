/*
 * Reflection helpers that log and return null instead of throwing. The object also holds the
 * process-wide cachedPermissionState used by PreloadInstallCallback.
 */
package com.miui.personalassistant.utils

import android.util.Log
import java.lang.reflect.Method

object ReflectHelper {
    /**
     * Stays -2 until PreloadInstallCallback stores a checkSelfPermission result, and that result
     * is reused from then on.
     */
    @JvmField
    var cachedPermissionState: Int = -2

    @JvmStatic
    fun invokeStatic(cls: Class<*>?, statement: String?, parameterTypes: Array<Class<*>>?, vararg args: Any?): Any? {
        if (cls == null) return null
        return try {
            val method: Method = cls.getDeclaredMethod(statement, *(parameterTypes ?: arrayOf()))
            method.isAccessible = true
            method.invoke(null, *args)
        } catch (ex: Exception) {
            Log.e("ReflectUtil", "Failed to call static method:$statement", ex)
            null
        }
    }

    @JvmStatic
    fun findClass(className: String): Class<*>? {
        return try {
            Class.forName(className)
        } catch (ex: Exception) {
            Log.e("ReflectUtil", "Cant find class $className", ex)
            null
        }
    }
}
