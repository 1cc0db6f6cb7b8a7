// Stand-in for miuix.popupwidget.widget.PopupView: the content panel of a popup; dismissing removes it from its parent.
package miuix.popupwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public class PopupView extends FrameLayout {
    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnPreDismissListener {
        void a();
    }

    /** The popup material. */
    public static final MaterialDayNightToken I = new MaterialDayNightToken(new MaterialToken(10), new MaterialToken(10));

    private OnDismissListener mDismiss;
    private OnPreDismissListener mPreDismiss;

    public PopupView(Context context) {
        super(context);
    }

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismiss = listener;
    }

    public void setOnPreDismissListener(OnPreDismissListener listener) {
        mPreDismiss = listener;
    }

    /** Dismisses the popup: pre-dismiss listener, removal from the parent, dismiss listener. */
    public void d() {
        if (mPreDismiss != null) {
            mPreDismiss.a();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mDismiss != null) {
            mDismiss.onDismiss();
        }
    }
}
