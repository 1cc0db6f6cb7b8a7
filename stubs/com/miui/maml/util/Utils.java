// Stand-in for the MAML library's com.miui.maml.util.Utils: the empty-text check and the collection request its files call.
package com.miui.maml.util;

public final class Utils {
    private Utils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Asks the runtime to collect garbage (the engine calls it after releasing a scene). */
    public static void triggerGC() {
        Runtime.getRuntime().gc();
    }

    /** The number held by the variable [name] (0 when it has none). */
    public static double getVariableNumber(String name, com.miui.maml.data.Variables vars) {
        return vars.getDouble(name);
    }
}
