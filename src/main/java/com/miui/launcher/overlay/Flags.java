/*
 * Integer bit-flag constants: NULL has no bits set, and ANIM is bit zero (value 1).
 */
package com.miui.launcher.overlay;

public class Flags
{
    public static final int	NULL = 0;
	
	public static final int ANIM = 1 << 0;
}
