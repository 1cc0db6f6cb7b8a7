/*
 * Holds the state of a single-choice drop-down menu and relays the popup window's dismissal to an
 * optional menu listener.
 */
package miuix.popupwidget.widget;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public final class DropDownSingleChoiceMenu implements DropDownPopupWindow.OnDismissListener {

    public interface OnMenuListener {
        void onDismiss();
        void onItemSelected(DropDownSingleChoiceMenu menu, int position);
    }

    public Context context;
    public DropDownPopupWindow popupWindow;
    public OnMenuListener listener;
    public View anchorView;
    public ArrayList items;
    public int selectedIndex;

    @Override
    public final void onDismiss() {
        // Reads the field once so the null check and the call use the same reference; with no
        // listener, dismissal does nothing.
        OnMenuListener listener = this.listener;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
