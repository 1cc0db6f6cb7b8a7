package miui.personalassistant.lib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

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

    public AlertController(Context context, AlertDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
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
