/*
 * Declares an enum with exactly two constants, GRID and RTK, in that order.
 */
package com.miui.personalassistant.stat;

public enum TrackValues$Area {
    GRID,
    RTK
}
