// Stand-in for miuix.appcompat.widget.HyperPopupWindow: a popup menu window whose list view (V)
// announces itself to accessibility once shown.
package miuix.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class HyperPopupWindow extends PopupWindow {
    public View V;

    public HyperPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        V = contentView;
    }
}
