// Stand-in for miuix.theme.token.BlendModeToken: blend modes with the numbers the blur layer takes (platform BlendMode ordinals).
package miuix.theme.token;

import android.graphics.BlendMode;

public enum BlendModeToken {
    SRC_OVER(BlendMode.SRC_OVER.ordinal()),
    OVERLAY(BlendMode.OVERLAY.ordinal()),
    COLOR_DODGE(BlendMode.COLOR_DODGE.ordinal()),
    COLOR_BURN(BlendMode.COLOR_BURN.ordinal()),
    HARD_LIGHT(BlendMode.HARD_LIGHT.ordinal()),
    SOFT_LIGHT(BlendMode.SOFT_LIGHT.ordinal()),
    LUMINOSITY(BlendMode.LUMINOSITY.ordinal()),
    PLUS_LIGHTER(BlendMode.PLUS.ordinal()),
    PLUS_DARKER(BlendMode.DARKEN.ordinal());

    public final int value;

    BlendModeToken(int value) {
        this.value = value;
    }
}
