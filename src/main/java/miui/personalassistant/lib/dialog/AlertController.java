package miui.personalassistant.lib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * The dialog library's controller side: what a dialog is built from. Callers fill an
 * {@link AlertParams} (through {@link AlertDialog.Builder#params} or the builder's setters) and the
 * builder turns it into an {@link AlertDialog}.
 */
public class AlertController {
    public final Context context;
    /** The dialog this controller belongs to. */
    public final AlertDialog dialog;
    /** The dialog's window; its views (the check box is android.R.id.checkbox) are found through it. */
    public final Window window;
    /** The view shown in the dialog's body (custom view, list or check box); null when there is none. */
    public View contentView;
    /** Mirrors the dialog's setCancelable / setCanceledOnTouchOutside. */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /** The state of the check box, kept up to date as it is ticked; callers may also store it here. */
    public boolean checkBoxChecked;

    // IME handling (WindowInsetsListener, ImeAnimationCallback, InsetsCheckRunnable).
    public final Context mContext;
    public final Window mWindow;
    /** The panel that is lifted above the IME; set by whoever installs the IME listeners. */
    public View mDialogPanel;
    /** Room between the panel's bottom and the window's bottom, less any current lift. */
    public int mPanelAndImeMargin;
    public boolean mSkipImeCheck;
    public boolean mImeCheckEnabled = true;
    public boolean mImeAnimationEnded = true;
    public boolean mDebugEnabled;
    public boolean mFixedPosition;

    public AlertController(Context context, AlertDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.mContext = context;
        this.mWindow = window;
    }

    /** Distance from the panel's bottom edge (untranslated) to the bottom of the window's decor view. */
    public float getPanelBottomMargin() {
        View decor = mWindow.getDecorView();
        int[] panel = new int[2];
        int[] root = new int[2];
        mDialogPanel.getLocationInWindow(panel);
        decor.getLocationInWindow(root);
        float panelBottom = panel[1] - mDialogPanel.getTranslationY() + mDialogPanel.getHeight();
        return root[1] + decor.getHeight() - panelBottom;
    }

    /** Whether the dialog's window is a freeform (floating) window. */
    public boolean isFreeformWindow() {
        String config = mContext.getResources().getConfiguration().toString();
        return config.contains("mWindowingMode=freeform");
    }

    public void translateDialogPanel(int translationY) {
        if (mDebugEnabled) {
            android.util.Log.d("AlertController", "translateDialogPanel " + translationY);
        }
        mDialogPanel.setTranslationY(translationY);
    }

    /** Keeps the panel clear of the system bars: their insets become the decor view's padding. */
    public void handleWindowInsets(WindowInsets windowInsets) {
        android.graphics.Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars());
        mWindow.getDecorView().setPadding(bars.left, bars.top, bars.right, 0);
    }

    /** Everything a dialog shows; null or empty entries are left out of the dialog. */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public View customTitleView;
        public CharSequence message;
        public View view;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        /** A plain list in place of the message's body; a tap reports the index and closes the dialog. */
        public CharSequence[] items;
        public DialogInterface.OnClickListener onClickListener;
        /** A check box under the message, shown when the message text is given. */
        public CharSequence checkBoxMessage;
        public boolean isChecked;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;

        public AlertParams(Context context) {
            this.context = context;
        }
    }
}
