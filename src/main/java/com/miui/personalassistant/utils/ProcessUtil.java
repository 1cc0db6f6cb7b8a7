/*
 * Asks the system process manager, loaded by reflection, to begin scheduling the assistant's
 * threads for either the launcher process or the assistant's own process.
 */
package com.miui.personalassistant.utils;

import android.util.Log;

public final class ProcessUtil {
    public static void beginSchedThreads(boolean inHomeProcess) {
        String procName = inHomeProcess ? "com.miui.home" : "com.miui.personalassistant";
        Log.i("ProcessUtil", "beginSchedPersonalAssistantThreads procName = ".concat(procName));
        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
        Class<?> processManagerClass = null;
        try {
            processManagerClass = systemClassLoader.loadClass("miui.process.ProcessManager");
        } catch (ClassNotFoundException ignored) {
            // ProcessManager is not available on this system
        }
        // When the class does not exist on this system, the call is skipped silently and the
        // method does nothing.
        if (processManagerClass != null) {
            ReflectUtils.invokeStaticMethod(processManagerClass, "beginSchedPersonalAssistantThreads", procName);
        }
    }
}
