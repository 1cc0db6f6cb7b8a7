/*
 * Integer constants for two action modes: BIZ is 1 and CARD is 2.
 */
package com.xiaomi.smsunderstand;

public class ActionMode {
    public static final int BIZ = 1;
    public static final int CARD = 2;
}
