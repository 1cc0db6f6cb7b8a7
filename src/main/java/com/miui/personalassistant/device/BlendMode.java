/*
 * Blend modes, each carrying an integer code stored in mode.
 */
package com.miui.personalassistant.device;

enum BlendMode {
    CLEAR(-1),
    LUMINOSITY(28),
    LUMINOSITY_WORKAROUND(29),
    OVERLAY(15);

    int mode;

    BlendMode(int m) {
        mode = m;
    }
}
