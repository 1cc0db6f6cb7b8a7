package attrs;

import com.miui.personalassistant.R;

/**
 * Attribute ids read by PopupMenu: slot 0 is the theme its menu is built with, taken from the
 * style that miuiPopupMenuStyle names.
 */
public final class Styleables {
    public static final int[] POPUP_MENU = {R.attr.popupMenuTheme};

    private Styleables() {
    }
}
