/*
 * Lets an implementer claim a navigation by id, fragment and arguments; by default nothing is
 * intercepted.
 */
package com.miui.personalassistant.picker.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface NavigationInterceptor {

    default boolean isInterceptNavigate(int navigationId, Fragment fragment, Bundle args) {
        return false;
    }

}
