/*
 * Holds one compile-time boolean flag, DBG, which is set true.
 */
package com.miui.personalassistant.config;

public class Debug {
    public static final boolean DBG = true;
}
