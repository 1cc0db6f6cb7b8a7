// Stand-in for the classic-style popup of miuix's PopupMenu (under the name PopupMenu uses): a PopupImpl.
package miuix.appcompat.widget;

import android.content.Context;

import miuix.internal.widget.PopupImpl;

public class ClassicPopup extends PopupImpl {
    public ClassicPopup(PopupMenu popupMenu, Context context) {
        super(popupMenu, context);
    }
}
