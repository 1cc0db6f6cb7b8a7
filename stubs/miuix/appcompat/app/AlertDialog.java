// Stand-in for miuix.appcompat.app.AlertDialog: a real androidx AlertDialog (title, message, view, list, buttons).
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The message text view; it exists once the dialog has been shown. */
    public TextView getMessageView() {
        return findViewById(android.R.id.message);
    }

    /** Deferred dismissal posted by callers. */
    public static void b(AlertDialog dialog) {
        dialog.dismiss();
    }

    /** Deferred cancellation posted by callers. */
    public static void c(AlertDialog dialog) {
        dialog.cancel();
    }

    /** Deferred focus of a view inside the dialog, with the soft keyboard shown for it. */
    public static void e(AlertDialog dialog, View view) {
        if (dialog.isShowing() && view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private CharSequence mTitle;
        private View mCustomTitle;
        private CharSequence mMessage;
        private Drawable mIcon;
        private int mIconId;
        private View mView;
        private int mViewLayoutId;
        private final CharSequence[] mButtonText = new CharSequence[3];
        private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
        private boolean mCancelable = true;
        private DialogInterface.OnCancelListener mOnCancel;
        private DialogInterface.OnDismissListener mOnDismiss;
        private DialogInterface.OnKeyListener mOnKey;
        private DialogInterface.OnShowListener mOnShow;
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mItemListener;
        /** With a single-choice list: the checked row (-1 none); a click checks a row and keeps the dialog. */
        private boolean mSingleChoice;
        private int mCheckedItem = -1;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Context getContext() {
            return mContext;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setCustomTitle(View view) {
            mCustomTitle = view;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setIcon(int iconId) {
            mIconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setView(int layoutResId) {
            mViewLayoutId = layoutResId;
            return this;
        }

        private Builder button(int index, CharSequence text, DialogInterface.OnClickListener listener) {
            mButtonText[index] = text;
            mButtonListener[index] = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(0, text, listener);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(1, text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(2, text, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(mContext.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancel = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismiss = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            mOnShow = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mOnKey = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items), listener);
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mItemListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, items), listener);
            mSingleChoice = true;
            mCheckedItem = checkedItem;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(mContext, mTheme);
            if (mCustomTitle != null) {
                dialog.setCustomTitle(mCustomTitle);
            } else if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mIcon != null) {
                dialog.setIcon(mIcon);
            } else if (mIconId != 0) {
                dialog.setIcon(mIconId);
            }
            if (mAdapter != null) {
                ListView list = new ListView(dialog.getContext());
                list.setAdapter(mAdapter);
                if (mSingleChoice) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    if (mCheckedItem >= 0) {
                        list.setItemChecked(mCheckedItem, true);
                    }
                }
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (mItemListener != null) {
                        mItemListener.onClick(dialog, position);
                    }
                    if (!mSingleChoice) {
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            } else if (mView != null) {
                dialog.setView(mView);
            } else if (mViewLayoutId != 0) {
                dialog.setView(View.inflate(dialog.getContext(), mViewLayoutId, null));
            }
            int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
            for (int i = 0; i < 3; i++) {
                if (mButtonText[i] != null) {
                    dialog.setButton(which[i], mButtonText[i], mButtonListener[i]);
                }
            }
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(mOnCancel);
            dialog.setOnDismissListener(mOnDismiss);
            if (mOnShow != null) {
                dialog.setOnShowListener(mOnShow);
            }
            if (mOnKey != null) {
                dialog.setOnKeyListener(mOnKey);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /** The builder under its short names (a = create, y/u/z = title, j/h/k = message, ...). */
    public static class a_2 extends Builder {
        public a_2(Context context) {
            super(context);
        }

        public a_2(Context context, int themeResId) {
            super(context, themeResId);
        }

        public AlertDialog a() {
            return create();
        }

        public a_2 B(View view) {
            setView(view);
            return this;
        }

        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a_2 d(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        /** The library's no-argument look option; the platform dialog has no counterpart, so the dialog is unchanged. */
        public a_2 e() {
            return this;
        }

        /** Another no-argument look option of the library; the platform dialog has no counterpart either, so the dialog is unchanged. */
        public a_2 c() {
            return this;
        }

        /** A cancel button (the platform's "Cancel" label) with the given listener. */
        public a_2 o(DialogInterface.OnClickListener listener) {
            setPositiveButton(android.R.string.cancel, listener);
            return this;
        }

        public a_2 g(int iconId) {
            setIcon(iconId);
            return this;
        }

        public a_2 h(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a_2 j(int messageId) {
            setMessage(messageId);
            return this;
        }

        public a_2 j(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public a_2 k(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a_2 m(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public a_2 n(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public a_2 n(DialogInterface.OnDismissListener listener) {
            setOnDismissListener(listener);
            return this;
        }

        public a_2 p(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public a_2 p(DialogInterface.OnCancelListener listener) {
            setOnCancelListener(listener);
            return this;
        }

        public a_2 q(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a_2 s(DialogInterface.OnKeyListener listener) {
            setOnKeyListener(listener);
            return this;
        }

        public a_2 u(int titleId) {
            setTitle(titleId);
            return this;
        }

        public a_2 u(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a_2 v(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public a_2 y(int titleId) {
            setTitle(titleId);
            return this;
        }

        public a_2 z(CharSequence title) {
            setTitle(title);
            return this;
        }

        public AlertDialog C() {
            return show();
        }

        public a_2 q(DialogInterface.OnCancelListener listener) {
            setOnCancelListener(listener);
            return this;
        }

        public a_2 a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public a_2 a(CharSequence[] items, DialogInterface.OnClickListener listener) {
            setItems(items, listener);
            return this;
        }

        public a_2 a(DialogInterface.OnCancelListener listener) {
            setOnCancelListener(listener);
            return this;
        }

        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }
    }

    /** Dismisses the dialog at once, without its exit animation (the stand-in has none). */
    public void dismissWithoutAnimation() {
        dismiss();
    }
}
