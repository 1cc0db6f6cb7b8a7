// Stand-in for the new-style popup of miuix's PopupMenu (under the name PopupMenu uses): a PopupImpl.
package miuix.appcompat.widget;

import android.content.Context;

import miuix.internal.widget.PopupImpl;

public class OverlayMessengerAdapter extends PopupImpl {
    public OverlayMessengerAdapter(PopupMenu popupMenu, Context context) {
        super(popupMenu, context);
    }
}
