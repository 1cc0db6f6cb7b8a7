/*
 * Appends a double, then a separator string, to a shared builder and returns the builder's whole
 * accumulated text.
 */
package com.miui.personalassistant.homepage.cell.view;

public final class AppendUtils {
    public static String appendAndGet(StringBuilder roundFloat, double yOffset, String comma) {
        roundFloat.append(yOffset);
        roundFloat.append(comma);
        return roundFloat.toString();
    }
}
