// Stand-in for miuix.popupwidget.widget.x_2: a popup window; i() closes it, and its task b (posted
// by the popup) calls i() on the popup it belongs to (this$0).
package miuix.popupwidget.widget;

import android.content.Context;
import android.widget.PopupWindow;

public class x_2 extends PopupWindow {
    public x_2(Context context) {
        super(context);
    }

    public void i() {
        if (isShowing()) {
            dismiss();
        }
    }

    public static class b implements Runnable {
        public final x_2 this$0;

        public b(x_2 popup) {
            this.this$0 = popup;
        }

        @Override
        public void run() {
            this$0.i();
        }
    }
}
