/*
 * Holds one animation flag constant, FLAG_HOLDER, equal to 1.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface AnimationFlags {

    public static final int FLAG_HOLDER = 1;
}
