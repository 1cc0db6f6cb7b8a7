package com.miui.home.launcher.assistant.transition.widget.popup;

import android.content.Context;

/**
 * The list window a PopupMenu shows; a prepare-show listener may move it just before it opens.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

    public interface OnPrepareShowListener {
        /** xPos and yPos are the offsets the window would open at. */
        void onPrepareShow(ListPopupWindow listPopupWindow, int xPos, int yPos);
    }

    public ListPopupWindow(Context context) {
        super(context);
    }
}
