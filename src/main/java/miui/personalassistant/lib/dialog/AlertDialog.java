package miui.personalassistant.lib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

/**
 * The app's dialog: an androidx AlertDialog built from {@link AlertController.AlertParams}
 * (title or custom title, message, custom view or list, check box, three buttons, listeners).
 */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {
    /** What the dialog shows and how it may be closed; click listeners read it through the dialog. */
    public final AlertController alert;

    protected AlertDialog(Context context) {
        this(context, 0);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        alert = new AlertController(getContext(), this, getWindow());
    }

    /** The state of the check box; false when the dialog has none. */
    public boolean isChecked() {
        return alert.checkBoxChecked;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        alert.cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        alert.canceledOnTouchOutside = cancel;
        // As in Dialog: cancelling on an outside touch makes the dialog cancelable.
        if (cancel) {
            alert.cancelable = true;
        }
    }

    public static class Builder {
        public final AlertController.AlertParams params;
        private final int mThemeResId;

        public Builder(Context context) {
            this(context, 0);
        }

        /** themeResId: the dialog's theme (an AppCompat dialog theme), or 0 for the context's default. */
        public Builder(Context context, int themeResId) {
            params = new AlertController.AlertParams(context);
            mThemeResId = themeResId;
        }

        public Context getContext() {
            return params.context;
        }

        public Builder setTitle(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setCustomTitle(View view) {
            params.customTitleView = view;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setView(View view) {
            params.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(params.context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            params.items = items;
            params.onClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.onDismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            params.onKeyListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertController.AlertParams p = params;
            final AlertDialog dialog = new AlertDialog(p.context, mThemeResId);
            if (p.customTitleView != null) {
                dialog.setCustomTitle(p.customTitleView);
            } else if (p.title != null) {
                dialog.setTitle(p.title);
            }
            if (p.message != null) {
                dialog.setMessage(p.message);
            }
            if (p.items != null) {
                ListView list = new ListView(dialog.getContext());
                list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, p.items));
                list.setOnItemClickListener(new ItemClickListener(p, dialog.alert));
                dialog.alert.contentView = list;
            } else if (p.view != null) {
                dialog.alert.contentView = p.view;
            } else if (p.checkBoxMessage != null) {
                CheckBox checkBox = new CheckBox(dialog.getContext());
                checkBox.setId(android.R.id.checkbox);
                checkBox.setText(p.checkBoxMessage);
                checkBox.setChecked(p.isChecked);
                dialog.alert.checkBoxChecked = p.isChecked;
                checkBox.setOnCheckedChangeListener((button, checked) -> dialog.alert.checkBoxChecked = checked);
                dialog.alert.contentView = checkBox;
            }
            if (dialog.alert.contentView != null) {
                dialog.setView(dialog.alert.contentView);
            }
            if (p.positiveButtonText != null) {
                dialog.setButton(BUTTON_POSITIVE, p.positiveButtonText, p.positiveButtonListener);
            }
            if (p.negativeButtonText != null) {
                dialog.setButton(BUTTON_NEGATIVE, p.negativeButtonText, p.negativeButtonListener);
            }
            if (p.neutralButtonText != null) {
                dialog.setButton(BUTTON_NEUTRAL, p.neutralButtonText, p.neutralButtonListener);
            }
            dialog.setCancelable(p.cancelable);
            dialog.setCanceledOnTouchOutside(p.cancelable);
            dialog.setOnCancelListener(p.onCancelListener);
            dialog.setOnDismissListener(p.onDismissListener);
            if (p.onKeyListener != null) {
                dialog.setOnKeyListener(p.onKeyListener);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
