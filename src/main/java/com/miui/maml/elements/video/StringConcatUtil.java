/*
 * Builds a StringBuilder in fixed order: base, userWord, tryTo, the flag as "true" or "false",
 * then suggestion.
 */
package com.miui.maml.elements.video;

public final class StringConcatUtil {

    public static StringBuilder concatParts(String base, String userWord, String tryTo, String suggestion, boolean flag) {
        return new StringBuilder(base).append(userWord).append(tryTo).append(flag).append(suggestion);
    }
}
