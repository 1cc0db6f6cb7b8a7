/*
 * Integer action codes that PaletteTask switches on: main color only, or main color plus a palette
 * color.
 */
package com.miui.maml.data.palette;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Enumeration of palette task action types
 */
public class PickActionType {
    public static final int ACTION_GET_MAIN_COLOR = 0;
    public static final int ACTION_GET_PALETTE_COLOR = 1;
    
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
