/*
 * Declares a package-private class whose only member is an empty public constructor.
 */
package com.miui.personalassistant.utils;

class ActivityUtils {
    public ActivityUtils() {
    }
}
