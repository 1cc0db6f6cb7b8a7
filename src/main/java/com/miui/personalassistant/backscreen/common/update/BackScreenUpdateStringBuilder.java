/*
 * Joins prefix, firstFlag, middle, secondFlag and suffix into a new StringBuilder in that order,
 * with each flag printed as true or false.
 */
package com.miui.personalassistant.backscreen.common.update;

public final class BackScreenUpdateStringBuilder {
    public static StringBuilder concatWithFlags(String prefix, String middle, String suffix, boolean firstFlag, boolean secondFlag) {
        return new StringBuilder(prefix).append(firstFlag).append(middle).append(secondFlag).append(suffix);
    }
}
