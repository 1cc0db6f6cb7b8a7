package miui.personalassistant.lib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The dialog library's controller side: what a dialog is built from. Callers fill an
 * {@link AlertParams} (through {@link AlertDialog.Builder#params} or the builder's setters) and the
 * builder turns it into an {@link AlertDialog}.
 */
public class AlertController {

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
